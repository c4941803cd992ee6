package com.cyvenia.mintegrate.core.responses;

/**
 * Reply of the receipt notification service (email or SMS).
 */
public class SendReceiptResponse extends BaseResponse {
}
