package com.cyvenia.mintegrate.chipandpin.driver.util;

public class StringEncoder {
}
