/*
 * Checks the amount with the float ceiling rule, but only for requests that are not batch payments
 * and whose transaction type is neither void nor status.
 */
package app.payment;

import model.PaymentType;
import model.TransType;
import model.TransactionRequest;

final class AmountRule extends MaxFloatRule {

    private TransactionRequest request;
    private RequestValidator owner;

    AmountRule(RequestValidator owner, String fieldName, TransactionRequest request) {
        super(fieldName);
        this.owner = owner;
        this.request = request;
    }

    @Override
    public final boolean appliesTo(ValidationContext context, Object object) {
        return request.getPaymentType() != PaymentType.Batch && request.getTransType() != TransType.Void && request.getTransType() != TransType.Status;
    }
}
