package com.cyvenia.mintegrate.sdk.validations;

public class UserActivationRequest {
    public interface ActivationListener {}
}
