package com.cyvenia.mintegrate.sdk.handlers;

public class RemoteKeyInjector {
    public interface KeyInjectionCallback {}
}
