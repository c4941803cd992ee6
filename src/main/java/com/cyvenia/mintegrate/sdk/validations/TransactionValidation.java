package com.cyvenia.mintegrate.sdk.validations;

public class TransactionValidation {
}
