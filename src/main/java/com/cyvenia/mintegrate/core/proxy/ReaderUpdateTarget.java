package com.cyvenia.mintegrate.core.proxy;

/**
 * Marker type identifying the reader update call to the dispatcher.
 *
 */
public interface ReaderUpdateTarget {}
