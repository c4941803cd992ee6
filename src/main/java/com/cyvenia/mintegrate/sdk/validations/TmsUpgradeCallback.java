/*
 * Turns TMS upgrade replies into listener calls. Codes 200 and 201 are success, and the listener's
 * newFilesAvailable flag is true only when the raw code text is "201". Other codes map to
 * 45001–45005. A failure carrying an EOFException resubmits the owner while its retryCount is at
 * most 2. With a null listener there are no listener calls and no retries.
 */
package com.cyvenia.mintegrate.sdk.validations;

import com.cyvenia.mintegrate.core.responses.TMSResponse;
import com.cyvenia.mintegrate.sdk.utils.ErrorFactory;
import com.cyvenia.mintegrate.sdk.utils.ResponseCodeParser;
import com.cyvenia.mintegrate.sdk.validations.TmsUpgradeRequest.TmsUpgradeListener;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class TmsUpgradeCallback implements Callback {

    final TmsUpgradeListener listener;
    final TmsUpgradeRequest owner;

    TmsUpgradeCallback(TmsUpgradeRequest owner, TmsUpgradeListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    public void handleResponse(TMSResponse responsePacket, Response urlResponse) {

        // Any reply ends the retry sequence, so a later submit counts from zero again.
        owner.retryCount = 0;
        int responseCode = ResponseCodeParser.parse(responsePacket.getResponseCode());

        // Returned successfully from this stage
        if (listener != null && (responseCode == 200 || responseCode == 201)) {

            // Compares the raw code text: "201" gives true, and a reply parsed as 200 gives false.
            if (responsePacket.getResponseCode().equalsIgnoreCase(String.valueOf(201))) {
                listener.onSuccess(responsePacket, true);
            }else{
                listener.onSuccess(responsePacket, false);
            }

        } else {

            int errorCode = 0;
            // 1019 and 1020 both map to 45002; any unlisted code, such as 500, maps to 45003.
            switch (responseCode) {
                case 1021:
                    errorCode = 45001;
                    break;
                case 1019:
                case 1020:
                    errorCode = 45002;
                    break;
                case 1017:
                    errorCode = 45004;
                    break;
                case 1018:
                    errorCode = 45005;
                    break;
                default:
                    errorCode = 45003;
                    break;
            }
            if (listener != null) {
                listener.onError(ErrorFactory.create(responsePacket.getErrorMessage(), 0, errorCode));
            }
        }
    }

    @Override
    public void failure(RetrofitError error) {
        if (listener != null) {
            // The first send sets the count to 1, so EOF resubmits happen at counts 1 and 2 and
            // are reported at 3.
            if (error.toString().contains("java.io.EOFException") && owner.retryCount <= 2) {
                owner.submit(listener);
                return;
            }
            // A final failure ends the retry sequence for the owner.
            owner.retryCount = 0;
            // The error code is derived from the RetrofitError by ErrorFactory rather than fixed.
            int errorCode = ErrorFactory.getErrorCode(error);
            String msg = error.getCause() != null ? error.getCause().getMessage() : "TMS Network failed";
            listener.onError(ErrorFactory.create(msg, 0, errorCode));
        }
    }

    @Override
    public void success(Object responsePacket, Response response) {
        TMSResponse tmsResponse = (TMSResponse) responsePacket;
        handleResponse(tmsResponse, response);
    }
}
