/*
 * Empty marker interface that declares no members and has no behavior.
 */
package com.cyvenia.mintegrate.core.proxy;

public interface SessionTarget {}
