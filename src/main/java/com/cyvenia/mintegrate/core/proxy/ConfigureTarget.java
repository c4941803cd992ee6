package com.cyvenia.mintegrate.core.proxy;

/**
 * Marker type identifying the configuration call to the dispatcher.
 *
 */
public interface ConfigureTarget {}
