package com.cyvenia.mintegrate.chipandpin.driver.services;

public class MIURAVerifyMACService {
    public interface MiuraVerifyMacServiceListener {}
}
