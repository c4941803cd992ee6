/*
 * Models one configurable user setting: a property name, enabled and editable flags, a kind and
 * sub-kind, and a value of any object type. writeToParcel fixes a field order, and
 * UserSettingCreator reads the fields back in the same sequence to rebuild the object.
 */
package com.cyvenia.mintegrate.core.models;

import android.os.Parcel;
import android.os.Parcelable;

public class UserSetting implements Parcelable
{
    private boolean editAllowed;
    private boolean enabled;
    private String property;
    private Type type;
    private SubType subType;
    private Object value;

    /**
     * Starts both kinds at UNKNOW, so they are not null unless a setter later makes them so. The
     * boolean flags start false and the property and value start null.
     */
    public UserSetting()
    {
        this.type = Type.UNKNOW;
        this.subType = SubType.UNKNOW;
    }

    public boolean isEditAllowed()
    {
        return editAllowed;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public String getProperty()
    {
        return property;
    }

    public SubType getSubType()
    {
        return subType;
    }

    public Type getType()
    {
        return type;
    }

    public Object getValue()
    {
        return value;
    }

    public void setEditAllowed(boolean value)
    {
        editAllowed = value;
    }

    public void setEnabled(boolean value)
    {
        enabled = value;
    }

    public void setProperty(String value)
    {
        property = value;
    }

    public void setSubType(SubType value)
    {
        subType = value;
    }

    public void setType(Type value)
    {
        type = value;
    }

    public void setValue(Object value)
    {
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int i ) {
        out.writeString(property);
        out.writeByte((byte) (enabled ? 1 : 0));
        out.writeSerializable(type);
        out.writeSerializable(subType);
        // writeValue only handles types that Parcel knows how to marshal, so the value must be one
        // of those, such as a boxed number, a boolean or a string.
        out.writeValue(value);
        out.writeByte((byte) (editAllowed ? 1 : 0));
    }

    public static final Parcelable.Creator<UserSetting> CREATOR = new UserSettingCreator();

    public enum Type {
        NUMERIC,
        BOOLEAN,
        TEXT,
        UNKNOW
    }

    public enum SubType {
        PERCENTAGE,
        AMOUNT,
        UNKNOW
    }
}
