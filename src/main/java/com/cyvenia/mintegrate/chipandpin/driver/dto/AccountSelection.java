package com.cyvenia.mintegrate.chipandpin.driver.dto;

public class AccountSelection {
    public static class Account2 {}
    public static class AccountGroup {}
    public static class AccountOption {}
    public static class AidEntry {}
    public static class AidRange {}
    public static class Application2 {}
    public static class LineConfig {}
    public static class LineId {}
}
