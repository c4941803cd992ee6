package com.cyvenia.mintegrate.sdk.validations;

import com.cyvenia.mintegrate.core.responses.BaseResponse;
import com.cyvenia.mintegrate.sdk.dto.ErrorHolder;
import com.cyvenia.mintegrate.sdk.utils.ErrorFactory;
import com.cyvenia.mintegrate.sdk.utils.ResponseCodeParser;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Shared handling of a service reply: a reply with responseCode 200 (or one of the extra success
 * codes) goes to onReply; any other code becomes an ErrorHolder with the server code as internal
 * code and the SDK code from externalCode(); an HTTP error whose body is a reply is read the same
 * way; a transport failure gets its code from ErrorFactory.
 */
abstract class ReplyCallback<T extends BaseResponse> implements Callback<T> {

    /**
     * As a success code: every reply goes to onReply, whatever its code.
     */
    static final int ANY = -1;

    private final Class<T> type;
    private final String failureText;
    private final int[] successCodes;

    ReplyCallback(Class<T> type, String failureText, int... successCodes) {
        this.type = type;
        this.failureText = failureText;
        this.successCodes = successCodes.length == 0 ? new int[]{200} : successCodes;
    }

    abstract void onReply(T reply);

    abstract void onFailure(ErrorHolder error);

    /**
     * SDK error code for a server response code other than success.
     */
    abstract int externalCode(int responseCode);

    @Override
    public void success(T reply, Response response) {
        handle(reply);
    }

    @Override
    public void failure(RetrofitError error) {
        if (error.getKind() == RetrofitError.Kind.HTTP && error.getResponse() != null
                && error.getResponse().getBody() != null) {
            try {
                Object body = error.getBodyAs(type);
                if (type.isInstance(body) && ((BaseResponse) body).getResponseCode() != null) {
                    handle(type.cast(body));
                    return;
                }
            } catch (RuntimeException ignored) {
                // not a reply body; reported as a transport failure below
            }
        }
        String message = error.getCause() != null ? error.getCause().getMessage() : failureText;
        onFailure(ErrorFactory.create(message, 0, ErrorFactory.getErrorCode(error)));
    }

    private void handle(T reply) {
        if (reply == null) {
            onFailure(ErrorFactory.create(failureText, 0, 10001));
            return;
        }
        int code = ResponseCodeParser.parse(reply.getResponseCode());
        for (int success : successCodes) {
            if (code == success || success == ANY) {
                onReply(reply);
                return;
            }
        }
        onFailure(ErrorFactory.create(reply.getErrorMessage(), code, code == 603 ? 25010 : externalCode(code)));
    }
}
