package com.cyvenia.mintegrate.core.proxy;

/**
 * Marker type identifying the transaction details call to the dispatcher.
 *
 */
public interface TransactionDetailsTarget {}
