package com.cyvenia.mintegrate.chipandpin.driver.services;

public class MIURARemoteKeyInjectionService {
    public interface MIURARemoteKeyInjectionListener {}
}
