package com.cyvenia.mintegrate.sdk.validations;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.cyvenia.mintegrate.core.requests.GetTransactionDetailsRequest;
import com.cyvenia.mintegrate.core.responses.GetTransactionDetailsResponse;
import com.cyvenia.mintegrate.core.responses.GetTransactionsResponse;
import com.cyvenia.mintegrate.sdk.deserializers.GetTransactionDetailsResponseDeserializer;
import com.cyvenia.mintegrate.sdk.dto.ErrorHolder;
import com.cyvenia.mintegrate.sdk.utils.AppContext;
import com.cyvenia.mintegrate.sdk.utils.ErrorFactory;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.converter.GsonConverter;

/**
 * Request class to perform TransactionDetails Rest calls
 */
public class TransactionDetailsRequest extends BaseOnlineClient {

    private final String className = TransactionDetailsRequest.class.getName();
    private GetTransactionDetailsRequest request;
    /**
     * Sends since the last reply. TransactionDetailsCallback reads and resets it to cap EOF retries.
     */
    int retryCount;

    /**
     * @param request This is the object holding the details of the request for transaction details
     */
    public TransactionDetailsRequest(GetTransactionDetailsRequest request) {
        super(AppContext.getTransactionsUrl(), "/transactions/getTransactionDetail/v3");

        this.request = request;
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(GetTransactionDetailsResponse.class, new GetTransactionDetailsResponseDeserializer())
                .create();
        // Replies are parsed through GetTransactionDetailsResponseDeserializer.
        converter = new GsonConverter(gson);
    }

    /**
     * Method to retry the current request to the server
     *
     * @param listener the listener for handling callbacks
     */
    final void retry(TransactionDetailsListener listener) {
        // Sends a fresh request with the same settings; TransactionDetailsCallback calls this on
        // EOFException while at most two sends have been made.
        submit(listener);
    }

    /**
     * Method to resolve the rest url and execute the request asynchronously
     *
     * @param listener the listener for handling callbacks
     */
    public void submit(final TransactionDetailsListener listener) {

        if (AppContext.isMockEnabled()) {
            useMock = true;
        }

        buildRestAdapter();

        // The header gets an empty string when there is no token, while the authToken parameter
        // below gets the raw value.
        putHeader("X-AuthToken", request.getAuthToken() == null ? "" : request.getAuthToken());
        ApiServices.TransactionService service = getRestAdapter().create(ApiServices.TransactionService.class);

        Callback callback = new TransactionDetailsCallback(this, listener);
        Map<String, String> params = new HashMap();
        params.put("authToken", request.getAuthToken());
        params.put("sdkVersion", "4.1.1cp");
        params.put("platformType", "Android");

        GetTransactionsResponse.TransactionSummary transaction = request.getTransactionSummary();

        // With no transaction summary the listener gets 30000 and no request is sent; a null
        // listener hears nothing.
        if (transaction != null) {

            // In case user searches with Invoice number
            if (request.isSearchByInvoice()) {
                // An invoice search sends the summary's getStan value as invoiceNo. Otherwise the
                // transaction request id is sent, so only one of the two keys is present.
                params.put("invoiceNo", transaction.getStan());

                //In case user searches with TransactionRequestId
            } else {
                params.put("transactionRequestId", transaction.getTransactionRequestID());

            }
            retryCount++;
            service.getTransactionDetails(params, callback);
        } else {
            if (listener != null) {
                listener.onError(ErrorFactory.create("Invalid Request, TransactionSummary is null", 0, 30000));
            }
        }

    }

    /**
     * Listener interface
     * Dispatches the success results or failure errors to the caller
     */
    public interface TransactionDetailsListener {

        public void onSuccess(GetTransactionDetailsResponse response);

        public void onError(ErrorHolder errorHolder);
    }

    /**
     * Drops the pending request.
     */
    public void cancel() {
        disconnect();
    }
}
