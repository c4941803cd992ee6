package com.cyvenia.mintegrate.core.proxy;

/**
 * Marker type identifying the send receipt call to the dispatcher.
 *
 */
public interface SendReceiptTarget {}
