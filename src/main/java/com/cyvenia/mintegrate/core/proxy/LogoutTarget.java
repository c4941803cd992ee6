package com.cyvenia.mintegrate.core.proxy;

/**
 * Marker type identifying the logout call to the dispatcher.
 *
 */
public interface LogoutTarget {}
