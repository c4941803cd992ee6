/*
 * Shared state for submit requests: the amount, notes, latitude, longitude and altitude strings, a
 * GST description, a sign-on-paper flag and a card detection mode. It extends the base token and
 * data with these fields and parcels them after the base fields, and subclasses such as the
 * payment and refund requests append theirs afterwards. The card detection mode travels as an enum
 * ordinal.
 */
package com.cyvenia.mintegrate.core.requests;

import android.os.Parcel;

import com.cyvenia.mintegrate.core.CardDetectionModeController.CARD_DETECTION_MODE;

public class SubmitRequestBase extends RequestBase
{
    /**
     * Stored as text, and this class does no parsing or validation of the amount.
     */
    private String amount;
    private String notes;
    private String latitude;
    private String longitude;
    private String altitude;
    private String gstDescription;
    private boolean signOnPaper;
    private CARD_DETECTION_MODE cardDetectionMode;

    /**
     * Paper signing starts off and the detection mode starts at CHIP_SWIPE, so a fresh request
     * always has a mode.
     */
    public SubmitRequestBase()
    {
        this.signOnPaper = false;
        this.cardDetectionMode = CARD_DETECTION_MODE.CHIP_SWIPE;
    }

    public String getAltitude()
    {
        return altitude;
    }

    public String getAmount()
    {
        return amount;
    }

    public CARD_DETECTION_MODE getCardDetectionMode()
    {
        return cardDetectionMode;
    }

    public String getGSTDescription()
    {
        return gstDescription;
    }

    public String getLatitude()
    {
        return latitude;
    }

    public String getLongitude()
    {
        return longitude;
    }

    public String getNotes()
    {
        return notes;
    }

    public boolean isSignOnPaper()
    {
        return signOnPaper;
    }

    public void setAltitude(String altitude)
    {
        this.altitude = altitude;
    }

    public void setAmount(String amount)
    {
        this.amount = amount;
    }

    public void setCardDetectionMode(CARD_DETECTION_MODE detectionMode)
    {
        this.cardDetectionMode = detectionMode;
    }

    public void setGSTDescription(String GSTDescription)
    {
        this.gstDescription = GSTDescription;
    }

    public void setLatitude(String latitude)
    {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude)
    {
        this.longitude = longitude;
    }

    public void setNotes(String notes)
    {
        this.notes = notes;
    }

    public void setSignOnPaper(boolean signOnPaper)
    {
        this.signOnPaper = signOnPaper;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeString(getAmount());
        dest.writeString(getNotes());
        dest.writeString(getLatitude());
        dest.writeString(getLongitude());
        dest.writeString(getAltitude());
        dest.writeString(getGSTDescription());
        dest.writeInt(isSignOnPaper() ? 1 : 0);
        // A null mode is written as the CHIP_SWIPE ordinal, so after a round trip it reads back as
        // CHIP_SWIPE instead of null.
        if(getCardDetectionMode() != null)
            dest.writeInt(getCardDetectionMode().ordinal());
        else
            dest.writeInt(CARD_DETECTION_MODE.CHIP_SWIPE.ordinal());
    }

    protected SubmitRequestBase(Parcel in) {
        super(in);
        setAmount(in.readString());
        setNotes(in.readString());
        setLatitude(in.readString());
        setLongitude(in.readString());
        setAltitude(in.readString());
        setGSTDescription(in.readString());
        setSignOnPaper(in.readInt() == 1);
        // The int indexes values(), so writer and reader must share the same constant order. An
        // ordinal outside values() throws ArrayIndexOutOfBoundsException.
        setCardDetectionMode(CARD_DETECTION_MODE.values()[in.readInt()]);
    }
}
