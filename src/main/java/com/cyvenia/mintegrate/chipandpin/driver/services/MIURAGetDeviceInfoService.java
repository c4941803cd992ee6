package com.cyvenia.mintegrate.chipandpin.driver.services;

public class MIURAGetDeviceInfoService {
    public interface MIURADeviceInfoServiceListener {}
}
