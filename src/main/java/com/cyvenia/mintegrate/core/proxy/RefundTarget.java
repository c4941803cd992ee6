package com.cyvenia.mintegrate.core.proxy;

/**
 * Marker type identifying the refund call to the dispatcher.
 *
 */
public interface RefundTarget {}
