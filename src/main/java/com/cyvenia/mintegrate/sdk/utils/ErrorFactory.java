package com.cyvenia.mintegrate.sdk.utils;

import com.cyvenia.mintegrate.sdk.dto.ErrorHolder;

import retrofit.RetrofitError;

/**
 * Builds ErrorHolders and maps transport failures to SDK error codes.
 */
public final class ErrorFactory {

    private ErrorFactory() {
    }

    /**
     * @param message       internal message
     * @param internalError internal (server or reader) code
     * @param externalError SDK error code
     */
    public static ErrorHolder create(String message, int internalError, int externalError) {
        ErrorHolder holder = new ErrorHolder();
        holder.setInternalErrorMessage(message);
        holder.setInternalError(internalError);
        holder.setExternalError(externalError);
        return holder;
    }

    public static ErrorHolder createError(String message, int internalError, int externalError) {
        return create(message, internalError, externalError);
    }

    /**
     * A session the server no longer accepts (HTTP 603) gives 25010; a lost or refused connection
     * gives 70003, the no-network code; any other failure gives 10001.
     */
    public static int getErrorCode(RetrofitError error) {
        if (error.getKind() == RetrofitError.Kind.HTTP && error.getResponse() != null
                && error.getResponse().getStatus() == 603) {
            return 25010;
        }
        if (error.getKind() == RetrofitError.Kind.NETWORK) {
            return 70003;
        }
        return 10001;
    }
}
