package com.cyvenia.mintegrate.sdk.validations;

public class UpdateStatusRequest {
    public interface UpdateStatusListener {}
}
