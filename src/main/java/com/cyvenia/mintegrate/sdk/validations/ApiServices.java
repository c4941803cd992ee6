/*
 * Declares the Retrofit 1 service interfaces that SDK clients create from their RestAdapter. Each
 * method returns void and hands its result to a Callback, so every call is asynchronous. POST
 * bodies are TypedString, so the JSON text is sent exactly as given rather than through a
 * converter, while replies are decoded into the typed response class.
 */
package com.cyvenia.mintegrate.sdk.validations;

import com.cyvenia.mintegrate.core.responses.AuthenticationResponse;
import com.cyvenia.mintegrate.core.responses.DeviceRegisterResponse;
import com.cyvenia.mintegrate.core.responses.GetTransactionDetailsResponse;
import com.cyvenia.mintegrate.core.responses.KeyInjectionResponse;
import com.cyvenia.mintegrate.core.responses.OnlineAuthResponse;
import com.cyvenia.mintegrate.core.responses.ReceiptResponse;
import com.cyvenia.mintegrate.core.responses.SendReceiptResponse;
import com.cyvenia.mintegrate.core.responses.SettingsResponse;
import com.cyvenia.mintegrate.core.responses.TMSResponse;
import com.cyvenia.mintegrate.core.responses.TransactionTokenResponse;
import com.cyvenia.mintegrate.core.responses.TransactionsResponse;
import com.cyvenia.mintegrate.core.responses.UpdateTransactionStatusResponse;
import com.cyvenia.mintegrate.core.responses.ValidationResponse;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.QueryMap;
import retrofit.mime.TypedString;

/**
 * Retrofit interfaces of the SDK backend services. Bodies are JSON text built by the request
 * classes; replies are JSON mapped to the response classes.
 */
public interface ApiServices {

    /**
     * If the values were encoded a second time, a space sent as "%20" would reach the server as
     * "%2520".
     */
    interface ValidationService {
        /**
         * The caller URL-encodes the values itself.
         */
        @GET("/mintegrate/validate/v4")
        void validate(@QueryMap(encodeValues = false) Map<String, String> params, Callback<ValidationResponse> callback);
    }

    /**
     * encode = false keeps the slashes in path, so "payments/submitPurchase/v3" yields
     * "/payments/submitPurchase/v3" rather than a single %2F-escaped segment. One method therefore
     * serves any payment path.
     */
    interface PaymentService {
        /**
         * path is the service path without its leading slash, such as "payments/submitPurchase/v3".
         */
        @POST("/{path}")
        void post(@Path(value = "path", encode = false) String path, @Body TypedString body, Callback<OnlineAuthResponse> callback);
    }

    /**
     * Cancel, signature confirmation and payment all decode into OnlineAuthResponse.
     */
    interface CancelService {
        @POST("/payments/submitCancel")
        void submitCancel(@Body TypedString body, Callback<OnlineAuthResponse> callback);
    }

    interface SignatureConfirmationService {
        @POST("/payments/signatureConfirmation")
        void confirmSignature(@Body TypedString body, Callback<OnlineAuthResponse> callback);
    }

    interface UpdateStatusService {
        @POST("/payments/updateTransactionStatus")
        void updateStatus(@Body TypedString body, Callback<UpdateTransactionStatusResponse> callback);
    }

    /**
     * Checks a PIN with the authentication service; the caller builds the JSON body.
     */
    interface PinService {
        @POST("/authentication/v1/pin")
        void verifyPin(@Body TypedString body, Callback<AuthenticationResponse> callback);
    }

    /**
     * Login, logout, activation and forgotten PIN share the AuthenticationResponse reply type.
     */
    interface AuthService {
        @POST("/authentication/v1/authTokens")
        void login(@Body TypedString body, Callback<AuthenticationResponse> callback);

        /**
         * Here the token is a path segment, so Retrofit URL-encodes it.
         */
        @DELETE("/authentication/v1/authTokens/{authToken}")
        void logout(@Path("authToken") String authToken, Callback<AuthenticationResponse> callback);

        @POST("/authentication/v1/activation")
        void activate(@Body TypedString body, Callback<AuthenticationResponse> callback);

        @POST("/authentication/v1/forgotPin")
        void forgotPin(@Body TypedString body, Callback<AuthenticationResponse> callback);
    }

    interface TokenService {
        @POST("/authService/getTransactionToken")
        void getTransactionToken(@Body TypedString body, Callback<TransactionTokenResponse> callback);
    }

    /**
     * Unlike ValidationService, these query maps are encoded by Retrofit, so callers pass raw
     * values.
     */
    interface SettingsService {
        @GET("/settings/v1/user")
        void getUserSettings(@QueryMap Map<String, String> params, Callback<SettingsResponse> callback);
    }

    interface TransactionService {
        @GET("/transactions/getTransactionDetail/v3")
        void getTransactionDetails(@QueryMap Map<String, String> params, Callback<GetTransactionDetailsResponse> callback);

        @GET("/transactions/getTransactionHistory/v3")
        void getTransactionHistory(@QueryMap Map<String, String> params, Callback<TransactionsResponse> callback);
    }

    /**
     * getReceipt reads with query parameters, while sendReceipt posts a JSON body to the
     * notifications path. Both resolve against the base URL of the RestAdapter that creates the
     * interface, so that adapter must point at the host serving these paths.
     */
    interface ReceiptService {
        @GET("/receipt/getuserreceipt")
        void getReceipt(@QueryMap Map<String, String> params, Callback<ReceiptResponse> callback);

        @POST("/notifications/v1/receipts")
        void sendReceipt(@Body TypedString body, Callback<SendReceiptResponse> callback);
    }

    interface DeviceService {
        @POST("/devices/register")
        void register(@Body TypedString body, Callback<DeviceRegisterResponse> callback);
    }

    interface KeyInjectionService {
        @POST("/injection/injectKeys/v2")
        void injectKeys(@Body TypedString body, Callback<KeyInjectionResponse> callback);
    }

    /**
     * Uses the same unencoded path scheme as PaymentService, so the TMS path chosen by the caller
     * keeps its slashes.
     */
    interface TmsUpgradeService {
        @POST("/{path}")
        void upgrade(@Path(value = "path", encode = false) String path, @Body TypedString body, Callback<TMSResponse> callback);
    }
}
