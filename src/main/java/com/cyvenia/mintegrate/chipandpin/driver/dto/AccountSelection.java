package com.cyvenia.mintegrate.chipandpin.driver.dto;

import java.util.ArrayList;

/**
 * The account selection configuration (terminal settings file, "accountSelection"): which card
 * applications (by AID or PAN range) use which prompt lines and which account keys. An
 * application's lineConfigId names its LineId (the lines shown on the reader) and its keyConfigId
 * names its AccountGroup (the key-to-account map).
 */
public class AccountSelection {

    private String version;
    private ArrayList<Application2> applications = new ArrayList<Application2>();
    private ArrayList<LineId> lineIds = new ArrayList<LineId>();
    private ArrayList<AccountGroup> accountGroups = new ArrayList<AccountGroup>();

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public ArrayList<Application2> getApplications() {
        return applications;
    }

    public void setCardConfigs(ArrayList<Application2> applications) {
        this.applications = applications;
    }

    public ArrayList<LineId> getLineIds() {
        return lineIds;
    }

    public void setLineIds(ArrayList<LineId> lineIds) {
        this.lineIds = lineIds;
    }

    public ArrayList<AccountGroup> getAccountGroups() {
        return accountGroups;
    }

    public void setKeyIds(ArrayList<AccountGroup> accountGroups) {
        this.accountGroups = accountGroups;
    }

    /**
     * A card application ("cardConfig" entry): its AID masks, PAN (BIN) ranges and the ids of its
     * line and key configurations.
     */
    public static class Application2 {
        private ArrayList<AidEntry> aids = new ArrayList<AidEntry>();
        private ArrayList<AidRange> binRanges = new ArrayList<AidRange>();
        private String lineConfigId;
        private String keyConfigId;

        public ArrayList<AidEntry> getAidList() {
            return aids;
        }

        public void setAids(ArrayList<AidEntry> aids) {
            this.aids = aids;
        }

        public ArrayList<AidRange> getPanRanges() {
            return binRanges;
        }

        public void setBinRanges(ArrayList<AidRange> binRanges) {
            this.binRanges = binRanges;
        }

        /**
         * The lineConfigId.
         */
        public String getAppId() {
            return lineConfigId;
        }

        public void setLineConfigId(String lineConfigId) {
            this.lineConfigId = lineConfigId;
        }

        /**
         * The keyConfigId.
         */
        public String getAppLabel() {
            return keyConfigId;
        }

        public void setKeyConfigId(String keyConfigId) {
            this.keyConfigId = keyConfigId;
        }
    }

    /**
     * An AID mask; "*" matches any card.
     */
    public static class AidEntry {
        private String aid;

        public String getAidMask() {
            return aid;
        }

        public void setAid(String aid) {
            this.aid = aid;
        }
    }

    /**
     * A range of PAN prefixes (first four digits); "*" as a bound matches any card.
     */
    public static class AidRange {
        private String minRange;
        private String maxRange;

        public String getLowerBound() {
            return minRange;
        }

        public void setMinRange(String minRange) {
            this.minRange = minRange;
        }

        public String getUpperBound() {
            return maxRange;
        }

        public void setMaxRange(String maxRange) {
            this.maxRange = maxRange;
        }
    }

    /**
     * One selectable option: its code (the key pressed on the reader) and its name (account type
     * text such as "EFTPOS_SAV").
     */
    public static class AccountOption {
        protected String code;
        protected String name;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * A prompt line shown on the reader: its text and its index, which is the key that selects it.
     */
    public static class LineConfig extends AccountOption {

        public void setLine(String line) {
            this.name = line;
        }

        public void setLineIndex(String lineIndex) {
            this.code = lineIndex;
        }
    }

    /**
     * The prompt lines of one lineConfigId.
     */
    public static class LineId {
        private String lineConfigId;
        private String comment;
        private ArrayList<LineConfig> lineConfig = new ArrayList<LineConfig>();

        public String getAppId() {
            return lineConfigId;
        }

        public void setLineConfigId(String lineConfigId) {
            this.lineConfigId = lineConfigId;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public ArrayList<LineConfig> getOptions() {
            return lineConfig;
        }

        public void setLineConfig(ArrayList<LineConfig> lineConfig) {
            this.lineConfig = lineConfig;
        }
    }

    /**
     * The key map of one keyConfigId.
     */
    public static class AccountGroup {
        private String keyConfigId;
        private String comment;
        private ArrayList<Account2> keyConfig = new ArrayList<Account2>();

        public String getAppLabel() {
            return keyConfigId;
        }

        public void setKeyConfigId(String keyConfigId) {
            this.keyConfigId = keyConfigId;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public ArrayList<Account2> getAccounts() {
            return keyConfig;
        }

        public void setKeyConfig(ArrayList<Account2> keyConfig) {
            this.keyConfig = keyConfig;
        }
    }

    /**
     * One key of a key map: the key (keymap, a number), the account type it selects (cardType such
     * as "EFTPOS_SAV" or "CREDIT"), and the line and key configuration it belongs to.
     */
    public static class Account2 {
        private String keymap;
        private String cardType;
        private String lineConfigId;
        private String keyConfigId;
        private String accountTypeId;

        public String getAccountId() {
            return keymap;
        }

        public void setKeymap(String keymap) {
            this.keymap = keymap;
        }

        public String getAccountType() {
            return cardType;
        }

        public void setCardType(String cardType) {
            this.cardType = cardType;
        }

        public String getAppId() {
            return lineConfigId;
        }

        public void setLineConfigId(String lineConfigId) {
            this.lineConfigId = lineConfigId;
        }

        public String getAppLabel() {
            return keyConfigId;
        }

        public void setKeyConfigId(String keyConfigId) {
            this.keyConfigId = keyConfigId;
        }

        public void setAccountTypeId(String accountTypeId) {
            this.accountTypeId = accountTypeId;
        }
    }
}
