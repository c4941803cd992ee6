package com.cyvenia.mintegrate.sdk.validations;

public class SettingsRequest {
    public interface SettingsListener {}
}
