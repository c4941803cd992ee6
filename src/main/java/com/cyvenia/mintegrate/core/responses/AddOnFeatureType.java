package com.cyvenia.mintegrate.core.responses;

/**
 * Add-on features a payment can report on.
 */
public enum AddOnFeatureType {
    Tipping
}
