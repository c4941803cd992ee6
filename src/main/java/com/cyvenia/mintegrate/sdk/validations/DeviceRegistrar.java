package com.cyvenia.mintegrate.sdk.validations;

public class DeviceRegistrar {
    public interface RegistrationListener {}
}
