package com.cyvenia.mintegrate.core.proxy;

/**
 * Marker type identifying the void transaction call to the dispatcher.
 *
 */
public interface VoidTarget {}
