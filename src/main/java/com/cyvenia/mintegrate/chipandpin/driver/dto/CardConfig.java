package com.cyvenia.mintegrate.chipandpin.driver.dto;

public class CardConfig {
}
