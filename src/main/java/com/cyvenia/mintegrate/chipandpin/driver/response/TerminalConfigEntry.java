/*
 * Holds one terminal configuration setting: name, value, label, an enabled flag and an index. The
 * setters store values without checks, and until they are called enabled is false and index is 0.
 */
package com.cyvenia.mintegrate.chipandpin.driver.response;

public class TerminalConfigEntry {
    private String name;
    private String value;
    private boolean enabled;
    private int index;
    private String label;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getIndex() {
        return index;
    }

    public String getLabel() {
        return label;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
