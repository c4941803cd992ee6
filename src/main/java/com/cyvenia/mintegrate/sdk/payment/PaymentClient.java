package com.cyvenia.mintegrate.sdk.payment;

public class PaymentClient {
    public interface PaymentListener {}
}
