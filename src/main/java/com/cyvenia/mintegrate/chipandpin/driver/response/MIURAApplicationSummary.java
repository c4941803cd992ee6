/*
 * Holds one application's identifier and label. Both fields are null until set, and the setters
 * store values without any checks.
 */
package com.cyvenia.mintegrate.chipandpin.driver.response;

public class MIURAApplicationSummary {

    private String applicationId = null;
    private String applicationLabel = null;

    public String getApplicationId() {
        return applicationId;
    }

    public String getApplicationLabel() {
        return applicationLabel;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public void setApplicationLabel(String applicationLabel) {
        this.applicationLabel = applicationLabel;
    }
}
