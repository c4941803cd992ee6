package com.cyvenia.mintegrate.sdk.validations.mock;

public class MockClient {
}
