package com.cyvenia.mintegrate.sdk.validations;

public class LoginAuthRequest {
    public interface LoginAuthListener {}
}
