/*
 * Plain holder filled through its setters and read through its getters; nothing is validated, so
 * any field stays null until it is set.
 */
package com.cyvenia.mintegrate.core.responses;

import com.cyvenia.mintegrate.core.models.UserSetting;

import java.util.ArrayList;

/**
 * Result of a login: the user, the PIN that was validated, the auth token and the user settings.
 */
public class LoginResponse {
    private String userID;
    private String pin;
    private String authToken;
    private ArrayList<UserSetting> userSettings;

    public String getUserID() {
        return userID;
    }

    public String getPin() {
        return pin;
    }

    public String getAuthToken() {
        return authToken;
    }

    public ArrayList<UserSetting> getUserSettings() {
        return userSettings;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show
     * through getUserSettings.
     */
    public void setUserSettings(ArrayList<UserSetting> userSettings) {
        this.userSettings = userSettings;
    }
}
