/*
 * Keeps a payment type for checking transaction types, and its validate returns true for every
 * value without adding a message.
 */
package app.payment;

import model.PaymentType;

final class PaymentTypeRule extends BaseRule {

    private final PaymentType paymentType;

    public PaymentTypeRule(PaymentType paymentType){
        this.paymentType = paymentType;
    }

    @Override
    public final boolean validate(ValidationContext context, Object transType) {
        return true;
    }
}
