/*
 * Requires the param value to be non-null only when the request's payment type is batch; for any
 * other payment type the chain skips this check.
 */
package app.payment;

import model.PaymentType;
import model.TransactionRequest;

final class BatchParamRule extends RequiredRule {

    private TransactionRequest request;
    private RequestValidator owner;

    BatchParamRule(RequestValidator owner, String fieldName, TransactionRequest request) {
        super(fieldName);
        this.owner = owner;
        this.request = request;
    }

    @Override
    public final boolean appliesTo(ValidationContext context, Object object) {
        return request.getPaymentType() == PaymentType.Batch;
    }
}
