package com.cyvenia.mintegrate.chipandpin.driver.util;

/**
 * Holds the built-in account selection configuration, used when no terminal settings file has
 * been installed: every card application offers the three Australian account keys, 1 cheque,
 * 2 savings and 3 credit.
 */
final class OrderImageRenderer {

    private OrderImageRenderer() {
    }

    static String getEmbeddedConfig() {
        return "{\"accountSelection\":{"
                + "\"version\":\"0\","
                + "\"cardConfig\":[{\"AID\":[\"*\"],\"BIN-RANGE\":[{\"BIN-MinRange\":\"*\",\"BIN-MaxRange\":\"*\"}],"
                + "\"lineConfigId\":\"1\",\"keyConfigId\":\"1\"}],"
                + "\"lineIds\":[{\"lineConfigId\":\"1\",\"comment\":\"default account lines\",\"lineConfig\":["
                + "{\"line\":\"CHQ\",\"lineIndex\":\"1\"},"
                + "{\"line\":\"SAV\",\"lineIndex\":\"2\"},"
                + "{\"line\":\"CR\",\"lineIndex\":\"3\"}]}],"
                + "\"keyIds\":[{\"keyConfigId\":\"1\",\"comment\":\"default account keys\",\"keyConfig\":["
                + "{\"keymap\":\"1\",\"cardType\":\"EFTPOS_CHQ\",\"lineConfigId\":\"1\",\"keyConfigId\":\"1\",\"accountTypeId\":\"20\"},"
                + "{\"keymap\":\"2\",\"cardType\":\"EFTPOS_SAV\",\"lineConfigId\":\"1\",\"keyConfigId\":\"1\",\"accountTypeId\":\"10\"},"
                + "{\"keymap\":\"3\",\"cardType\":\"CREDIT\",\"lineConfigId\":\"1\",\"keyConfigId\":\"1\",\"accountTypeId\":\"30\"}]}]"
                + "}}";
    }
}
