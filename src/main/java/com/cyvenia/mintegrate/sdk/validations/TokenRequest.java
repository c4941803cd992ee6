package com.cyvenia.mintegrate.sdk.validations;

public class TokenRequest {
    public interface TokenListener {}
}
