package com.cyvenia.mintegrate.core.proxy;

/**
 * Marker type identifying the receipt fetch call to the dispatcher.
 *
 */
public interface ReceiptTarget {}
