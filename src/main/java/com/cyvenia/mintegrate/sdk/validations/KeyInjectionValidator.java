package com.cyvenia.mintegrate.sdk.validations;

public class KeyInjectionValidator {
    public interface KeyInjectionListener {}
}
