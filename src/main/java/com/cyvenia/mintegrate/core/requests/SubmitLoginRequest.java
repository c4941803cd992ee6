/*
 * Carries a user id and PIN on top of the base fields and parcels them in that order after the
 * base data. It also declares LoginCallback, a ResponseCallback for LoginResponse with extra hooks
 * that each receive a Session.
 */
package com.cyvenia.mintegrate.core.requests;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyvenia.mintegrate.core.ResponseCallback;
import com.cyvenia.mintegrate.core.Session;
import com.cyvenia.mintegrate.core.responses.LoginResponse;

public final class SubmitLoginRequest extends RequestBase
{
    //region Private Variables
    private String userID;
    private String userPin;
    //endregion

    public SubmitLoginRequest()
    {
    }

    //region Getters
    public String getUserID()
    {
        return this.userID;
    }

    public String getUserPin()
    {
        return this.userPin;
    }
    //endregion
    //region Setters
    public void setUserID(String userID)
    {
        this.userID = userID;
    }

    public void setUserPin(String userPin)
    {
        this.userPin = userPin;
    }
    //endregion

    //region Login Callback Interface
    public interface LoginCallback extends ResponseCallback<LoginResponse>
    {
        /**
         * These three hooks are abstract, so any LoginCallback implementation must supply all of
         * them alongside those inherited from ResponseCallback.
         */
        void onWaitForChangePIN(Session session);

        void onWaitForTerms(Session session);

        void onWaitForUserActivation(Session session);
    }
    //endregion

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeString(getUserID());
        dest.writeString(getUserPin());
    }

    public SubmitLoginRequest(Parcel in)
    {
        // The base fields are read first, then the user id and PIN, matching writeToParcel.
        super(in);
        setUserID(in.readString());
        setUserPin(in.readString());
    }

    public final static Parcelable.Creator<SubmitLoginRequest> CREATOR = new SubmitLoginRequestCreator();
}
