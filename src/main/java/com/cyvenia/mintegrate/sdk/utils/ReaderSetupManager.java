package com.cyvenia.mintegrate.sdk.utils;

public class ReaderSetupManager {
    public enum State {}
}
