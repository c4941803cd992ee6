package com.cyvenia.mintegrate.core.proxy;

/**
 * Marker type identifying the VT payment call to the dispatcher.
 *
 */
public interface VTPaymentTarget {}
