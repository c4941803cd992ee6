package com.cyvenia.mintegrate.core.responses;

import com.cyvenia.mintegrate.core.models.UserSetting;

import java.util.ArrayList;

/**
 * Reply of the user settings service. getSettings and getUserSettings return the same list.
 */
public class SettingsResponse extends BaseResponse {
    private ArrayList<UserSetting> settings = new ArrayList<UserSetting>();

    public ArrayList<UserSetting> getSettings() {
        return settings;
    }

    public ArrayList<UserSetting> getUserSettings() {
        return settings;
    }
}
