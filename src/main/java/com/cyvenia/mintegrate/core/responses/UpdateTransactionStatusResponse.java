/*
 * Adds no fields or methods, so it carries only what BaseResponse holds.
 */
package com.cyvenia.mintegrate.core.responses;

public class UpdateTransactionStatusResponse extends BaseResponse {
}
