package com.cyvenia.mintegrate.core.proxy;

/**
 * Marker type identifying the payment call to the dispatcher.
 *
 */
public interface PaymentTarget {}
