/*
 * Describes a receipt request: which transaction, which printer model and which image type.
 * Besides the string fields it offers the AcceptImageType enum, whose getName gives short format
 * text. Parcel writing puts the base fields first and then the three strings, and the Parcel
 * constructor reads them back in the same order.
 */
package com.cyvenia.mintegrate.core.requests;

import android.os.Parcel;
import android.os.Parcelable;

public final class GetReceiptRequest extends RequestBase
{
    //region Private Variables
    private String transactionRequestId;
    private String printerModel;
    /**
     * Held as plain text rather than as AcceptImageType, so any string is accepted and parcelled
     * unchanged.
     */
    private String imageType;
    //endregion

    public GetReceiptRequest()
    {
    }

    //region Getters
    public String getImageType()
    {
        return this.imageType;
    }

    public String getPrinterModel()
    {
        return this.printerModel;
    }

    public String getTransactionRequestId()
    {
        return this.transactionRequestId;
    }
    //endregion
    //region Setters
    public void setImageType(String imageType)
    {
        this.imageType = imageType;
    }

    public void setPrinterModel(String printerModel)
    {
        this.printerModel = printerModel;
    }

    public void setTransactionRequestId(String transactionRequestId)
    {
        this.transactionRequestId = transactionRequestId;
    }
    //endregion

    //region AcceptImageType Enum
    public enum AcceptImageType
    {
        /**
         * getName returns this lowercase text, whereas name() returns the constant identifier such
         * as IMAGE_PNG.
         */
        IMAGE_PNG("png"),
        IMAGE_BMP("bmp");

        private final String name;

        AcceptImageType(String str)
        {
            this.name = str;
        }

        public String getName()
        {
            return name;
        }
    }
    //endregion

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeString(getTransactionRequestId());
        dest.writeString(getPrinterModel());
        dest.writeString(getImageType());
    }

    public GetReceiptRequest(Parcel in)
    {
        super(in);
        setTransactionRequestId(in.readString());
        setPrinterModel(in.readString());
        setImageType(in.readString());
    }

    public final static Parcelable.Creator<GetReceiptRequest> CREATOR = new GetReceiptRequestCreator();
}
