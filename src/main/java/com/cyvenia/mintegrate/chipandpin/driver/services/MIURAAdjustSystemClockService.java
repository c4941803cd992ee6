package com.cyvenia.mintegrate.chipandpin.driver.services;

public class MIURAAdjustSystemClockService {
}
