package com.cyvenia.mintegrate.sdk.validations;

import com.cyvenia.mintegrate.core.responses.ReceiptResponse;
import com.cyvenia.mintegrate.sdk.dto.ErrorHolder;
import com.cyvenia.mintegrate.sdk.utils.AppContext;

import java.util.HashMap;
import java.util.Map;

/**
 * Fetches a transaction's receipt image from the receipt service ("/receipt/getuserreceipt" on the
 * transactions server). The reply carries the image as Base64 text. The payment handler sets the
 * same fields under its own names (transaction reference, entry type for the image type, device
 * for the printer model) and, with auto-send, the request goes out when its listener is set.
 */
public class ReceiptValidator extends BaseOnlineClient {

    private String authToken;
    private String transactionRequestId;
    private String printerModel;
    private String imageType;
    private boolean skipCache;
    private boolean autoSend;

    public ReceiptValidator() {
        super(AppContext.getTransactionsUrl(), "/receipt/getuserreceipt");
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setTransactionRequestId(String transactionRequestId) {
        this.transactionRequestId = transactionRequestId;
    }

    public void setTransactionReference(String transactionReference) {
        this.transactionRequestId = transactionReference;
    }

    public void setPrinterModel(String printerModel) {
        this.printerModel = printerModel;
    }

    public void setDeviceIp(String printerModel) {
        this.printerModel = printerModel;
    }

    public void setImageType(String imageType) {
        this.imageType = imageType;
    }

    public void setPosEntryType(String imageType) {
        this.imageType = imageType;
    }

    public void setSkipCache(boolean skipCache) {
        this.skipCache = skipCache;
    }

    public void setAutoSend(boolean autoSend) {
        this.autoSend = autoSend;
    }

    /**
     * With auto-send set, sends the request at once and reports to this listener.
     */
    public void setListener(final ReceiptValidatorListener listener) {
        if (autoSend) {
            submit(new ReceiptListener() {
                @Override
                public void onSuccess(ReceiptResponse response) {
                    listener.onReceiptValidated(response);
                }

                @Override
                public void onError(ErrorHolder errorHolder) {
                    listener.onReceiptError(errorHolder);
                }
            });
        }
    }

    public void submit(final ReceiptListener listener) {
        if (AppContext.isMockEnabled()) {
            useMock = true;
        }
        buildRestAdapter();
        putHeader("X-AuthToken", authToken == null ? "" : authToken);
        ApiServices.ReceiptService service = getRestAdapter().create(ApiServices.ReceiptService.class);

        Map<String, String> params = new HashMap<String, String>();
        params.put("authToken", authToken);
        params.put("transactionRequestId", transactionRequestId);
        if (printerModel != null) {
            params.put("printerModel", printerModel);
        }
        params.put("imageType", imageType == null ? "png" : imageType);
        params.put("skipCache", String.valueOf(skipCache));
        params.put("sdkVersion", "4.1.1cp");
        params.put("platformType", "Android");

        service.getReceipt(params, new ReplyCallback<ReceiptResponse>(ReceiptResponse.class, "Receipt Network Failure") {
            @Override
            void onReply(ReceiptResponse reply) {
                listener.onSuccess(reply);
            }

            @Override
            void onFailure(ErrorHolder error) {
                listener.onError(error);
            }

            /**
             * 404: no receipt for the transaction; 503: receipt service unavailable; anything else:
             * receipt could not be produced.
             */
            @Override
            int externalCode(int responseCode) {
                switch (responseCode) {
                    case 404:
                        return 30002;
                    case 503:
                        return 30001;
                    default:
                        return 30000;
                }
            }
        });
    }

    public interface ReceiptListener {
        void onSuccess(ReceiptResponse response);

        void onError(ErrorHolder errorHolder);
    }

    public interface ReceiptValidatorListener {
        void onReceiptValidated(ReceiptResponse response);

        void onReceiptError(ErrorHolder errorHolder);
    }
}
