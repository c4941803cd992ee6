package com.cyvenia.mintegrate.chipandpin.driver.services;

public class MIURATransactionService {
    public interface MIURATransactionServiceListener {}
    public enum TerminalStatus {}
}
