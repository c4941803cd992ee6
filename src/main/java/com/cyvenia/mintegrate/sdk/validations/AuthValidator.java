package com.cyvenia.mintegrate.sdk.validations;

public class AuthValidator {
    public interface AuthListener {}
}
