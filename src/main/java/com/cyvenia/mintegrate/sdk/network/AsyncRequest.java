package com.cyvenia.mintegrate.sdk.network;

public class AsyncRequest {
    public interface ResultCallback {}
}
