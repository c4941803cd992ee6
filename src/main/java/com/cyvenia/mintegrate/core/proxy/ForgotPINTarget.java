package com.cyvenia.mintegrate.core.proxy;

/**
 * Marker type identifying the forgot PIN call to the dispatcher.
 *
 */
public interface ForgotPINTarget {}
