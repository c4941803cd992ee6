/*
 * Builds query parameters for a transaction history lookup from a GetTransactionsRequest and sends
 * them through TransactionService, with TransactionHistoryCallback handling the reply. The auth
 * token goes both in the X-AuthToken header and in the authToken parameter. Optional filters are
 * added only when non-null, and the search string is URL-encoded first. Each send raises
 * retryCount, which the callback reads to cap EOF resubmits and resets on a reply.
 */
package com.cyvenia.mintegrate.sdk.validations;

import com.cyvenia.mintegrate.core.requests.GetTransactionsRequest;
import com.cyvenia.mintegrate.core.responses.TransactionsResponse;
import com.cyvenia.mintegrate.sdk.dto.ErrorHolder;
import com.cyvenia.mintegrate.sdk.utils.AppContext;
import com.cyvenia.mintegrate.sdk.utils.ErrorFactory;
import com.cyvenia.mintegrate.sdk.utils.Logger2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;

/**
 * Request class to perform Transaction History Rest calls
 */
public class TransactionHistoryRequest extends BaseOnlineClient {
    private static final String TAG = "com.cyvenia.mintegrate.sdk.validations.Q";
    private ApiServices.TransactionService transactionService;
    private GetTransactionsRequest request;
    /**
     * Sends since the last reply. TransactionHistoryCallback reads and resets it to cap EOF retries.
     */
    int retryCount;

    /**
     * @param request This is the object holding the details of the request for transactions
     */
    public TransactionHistoryRequest(GetTransactionsRequest request) {
        // The base URL comes from AppContext's transactions URL with a fixed v3 history path.
        super(AppContext.getTransactionsUrl(), "/transactions/getTransactionHistory/v3");
        this.request = request;
    }

    /**
     * Method to resolve the rest url and execute the request asynchronously
     */
    public void submit(final TransactionHistoryListener listener) {
        if (AppContext.isMockEnabled()) {
            useMock = true;
        }
        buildRestAdapter();

        // The header is set after buildRestAdapter on every submit; a null token becomes an empty
        // header value.
        putHeader("X-AuthToken", request.getAuthToken() == null ? "" : request.getAuthToken());

        transactionService = getRestAdapter().create(ApiServices.TransactionService.class);
        Callback callback = new TransactionHistoryCallback(this, listener);
        Map<String, String> params = new HashMap();
        params.put("authToken", request.getAuthToken());

        // Numbers and booleans are sent as their string forms, for example 20 becomes "20" and
        // true becomes "true".
        params.put("limit", String.valueOf(request.getNumberOfRecords()));
        params.put("isLatest", String.valueOf(request.isLatest()));
        // The dates are passed through as given, including null.
        params.put("startDate", request.getStartDate());
        params.put("endDate", request.getEndDate());
        params.put("sdkVersion", "4.1.1cp");
        params.put("platformType", "Android");
        if (request.getTransactionsRequestId() != null) {
            params.put("transactionRequestId", request.getTransactionsRequestId());
        }

        String searchString = null;
        if (request.getSearchString() != null) {
            searchString = request.getSearchString();
        }
        try {
            // Only a non-empty search string is encoded; an empty string is still sent as
            // stanSearchKey unencoded.
            if (searchString != null && searchString.length() > 0) {
                searchString = URLEncoder.encode(searchString, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            Logger2.error(TAG, e.getMessage());

            // An encoding failure reports 40000 without sending and leaves retryCount unchanged.
            if (listener != null) {
                listener.onError(ErrorFactory.create(e.getMessage(), 0, 40000));
            }
            return;
        }
        if (searchString != null) {
            params.put("stanSearchKey", searchString);
        }

        if (request.getCardHolderName() != null) {
            params.put("cardHolderName", request.getCardHolderName());
        }
        if (request.getCardNumber() != null) {
            params.put("cardNumber", request.getCardNumber());
        }
        if (request.getSalesNotes() != null) {
            params.put("salesNote", request.getSalesNotes());
        }
        // Raised just before the send; the first send sets the count to 1, so the callback allows
        // EOF resubmits at 1 and 2.
        retryCount++;
        transactionService.getTransactionHistory(params, callback);
    }

    /**
     * Listener interface
     * Dispatches the success results or failure errors to the caller
     */
    public interface TransactionHistoryListener {

        public void onSuccess(TransactionsResponse response);

        public void onError(ErrorHolder errorHolder);
    }
}
