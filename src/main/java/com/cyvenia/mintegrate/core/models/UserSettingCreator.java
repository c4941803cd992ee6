/*
 * Recreates a UserSetting from a Parcel by reading its fields in the exact order writeToParcel
 * wrote them and passing each to a setter on a freshly built instance. It also allocates typed
 * arrays, with each interface method forwarding to a public helper.
 */
package com.cyvenia.mintegrate.core.models;

import android.os.Parcel;
import android.os.Parcelable;

final class UserSettingCreator implements Parcelable.Creator<UserSetting>
{
    public UserSetting createFromParcel(Parcel in)
    {
        return readUserSetting(in);
    }

    public UserSetting readUserSetting(Parcel in)
    {
        UserSetting settings = new UserSetting();
        settings.setProperty(in.readString());
        // A byte of 0 means false and any other value means true.
        settings.setEnabled(in.readByte() != 0);
        settings.setType((UserSetting.Type) in.readSerializable());
        settings.setSubType((UserSetting.SubType) in.readSerializable());
        // the value is written with writeValue, so it has to be read back with readValue
        settings.setValue(in.readValue(UserSetting.class.getClassLoader()));
        settings.setEditAllowed(in.readByte() != 0);
        return settings;
    }

    public UserSetting[] newArray(int size)
    {
        return newUserSettingArray(size);
    }

    public UserSetting[] newUserSettingArray(int size)
    {
        return new UserSetting[size];
    }
}
