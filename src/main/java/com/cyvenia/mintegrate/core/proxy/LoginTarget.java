package com.cyvenia.mintegrate.core.proxy;

/**
 * Marker type identifying the login call to the dispatcher.
 *
 */
public interface LoginTarget {}
