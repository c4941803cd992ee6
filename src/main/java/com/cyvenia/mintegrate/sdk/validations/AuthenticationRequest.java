package com.cyvenia.mintegrate.sdk.validations;

public class AuthenticationRequest {
    public interface AuthenticationListener {}
}
