package com.cyvenia.mintegrate.chipandpin.driver.services;

public class MIURATippingService {
    public interface MIURATippingListener {}
}
