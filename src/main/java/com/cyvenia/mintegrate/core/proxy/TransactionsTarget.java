package com.cyvenia.mintegrate.core.proxy;

/**
 * Marker type identifying the transactions list call to the dispatcher.
 *
 */
public interface TransactionsTarget {}
