/*
 * Gathers the fixed values that the SDK's networking code shares: endpoint paths, build and
 * feature flags, HTTP status codes, a timeout, request header names and URL scheme prefixes. Every
 * member is a static final constant, so the class holds no state and needs no calls in any order.
 */
package com.cyvenia.mintegrate.sdk.dto;

import java.net.HttpURLConnection;

public final class ApiConstants {
	/**
	 * Each path starts with a slash and has no scheme or host, so a base address must be put in
	 * front of it. Several paths carry an API version such as v3 or v4, and that version is part
	 * of the route the server matches.
	 */
	public static final String VALIDATE_PATH = "/mintegrate/validate/v4";
	public static final String GET_TRANSACTION_TOKEN_PATH = "/authService/getTransactionToken";	
	public static final String TRANSACTION_HISTORY_PATH = "/transactions/getTransactionHistory/v3";
	public static final String TRANSACTION_DETAIL_PATH = "/transactions/getTransactionDetail/v3";
	public static final String DEVICE_REGISTER_PATH = "/devices/register";
	public static final String RECEIPT_NOTIFICATION_PATH = "/notifications/v1/receipts";
	public static final String SUBMIT_PURCHASE_PATH = "/payments/submitPurchase/v3";
	public static final String SUBMIT_REFUND_PATH = "/payments/submitRefund/v3";
	public static final String SUBMIT_VOID_PATH = "/payments/submitVoid";
	public static final String UPDATE_TRANSACTION_STATUS_PATH = "/payments/updateTransactionStatus";
	public static final String SUBMIT_CANCEL_PATH = "/payments/submitCancel";
	public static final String SIGNATURE_CONFIRMATION_PATH = "/payments/signatureConfirmation";
	public static final String TERMINAL_UPGRADE_V1_PATH = "/terminal_services/v1/upgrade";
	public static final String TERMINAL_UPGRADE_V2_PATH = "/terminal_services/v2/upgrade";
	public static final String TERMINAL_FILE_PATH = "/terminal_services/v1/file";
	public static final String INJECT_KEYS_PATH = "/injection/injectKeys/v2";
	public static final String PIN_PATH = "/authentication/v1/pin";
	public static final String AUTH_TOKENS_PATH = "/authentication/v1/authTokens";
	public static final String ACTIVATION_PATH = "/authentication/v1/activation";
	public static final String USER_SETTINGS_PATH = "/settings/v1/user";
	public static final String USER_RECEIPT_PATH = "/receipt/getuserreceipt";
	public static final String RECEIPTS_PATH = "/v1/receipts";
	public static final String UPDATE_TRANSACTION_INFO_PATH = "/payments/updatetransactioninfo";
	public static final String VIRTUAL_TERMINAL_PATH = "/api/v1/virtualterminal";

	
	/**
	 * String and primitive constants like these are compile-time constants, which javac copies
	 * into every class that reads them. If one is changed, those classes must be rebuilt as well.
	 */
	public static final String ENVIRONMENT = "TEST";
	public static final boolean IS_LOGGING_ENABLED = false;
	public static final boolean IS_MOCK_ENABLED = false;
	public static final boolean IS_SIMULATOR_ENABLED = false;
	public static final String SDK_VERSION = "4.1.1";
	public static final String BUILD_NUMBER = "266";

	/**
	 * The standard codes here sit beside 603, which is outside the standard HTTP ranges.
	 * HTTP_ERROR and HTTP_INTERNAL_ERROR both resolve to HttpURLConnection's 500.
	 */
	public static final int HTTP_OK = 200;
	public static final int HTTP_MULTIPLE_CHOICES = 300;
	public static final int HTTP_CREATED = 201;
	public static final int HTTP_CUSTOM_ERROR = 603;
	public static final int HTTP_ERROR = HttpURLConnection.HTTP_INTERNAL_ERROR;
	public static final int HTTP_GATEWAY_TIMEOUT = HttpURLConnection.HTTP_GATEWAY_TIMEOUT;
	public static final int HTTP_INTERNAL_ERROR = HttpURLConnection.HTTP_INTERNAL_ERROR;
	public static final int HTTP_UNAVAILABLE = HttpURLConnection.HTTP_UNAVAILABLE;
	/**
	 * The timeout is in seconds, so it has to be multiplied by 1000 for any API that takes
	 * milliseconds.
	 */
	public static final int CONNECTION_TIMEOUT_SECONDS = 65;
	public static final int HTTP_CONFLICT = HttpURLConnection.HTTP_CONFLICT;

	/**
	 * These are custom request header names, and HTTP compares header names without regard to
	 * case.
	 */
	public static final String HEADER_API_KEY = "X-ApiKey";
	public static final String HEADER_SIGNATURE = "X-Signature";
	public static final String HEADER_TIMESTAMP = "X-Timestamp";
	public static final String HEADER_INTEGRATOR_NAME = "X-Integrator-Name";
	public static final String HEADER_RESELLER_ID = "X-ResellerId";
	public static final String HEADER_AUTH_TOKEN = "X-AuthToken";
	public static final String HEADER_TRANSACTION_TOKEN = "X-TransactionToken";
	
	/**
	 * Each prefix already ends with "://", so only the host and path need to follow it.
	 */
	public static final String HTTPS_PREFIX = "https://";
	public static final String HTTP_PREFIX = "http://";
}
