package com.cyvenia.mintegrate.core.proxy;

/**
 * Marker type identifying the reader details query to the dispatcher.
 *
 */
public interface ReaderDetailsTarget {}
