/*
 * Validates a whole transaction request. A null request is rejected at once. Otherwise a chain of
 * field rules runs against the caller's context, and the request counts as valid only when that
 * context holds no messages afterwards.
 */
package app.payment;

import model.TransactionRequest;

final class RequestValidator extends BaseRule {

    @Override
    public final boolean validate(ValidationContext context, Object object) {
        TransactionRequest request = (TransactionRequest) object;

        if(request == null) {
            context.addMessage("Request can't be null");
            return false;
        }

        // Rules run in the order added and each writes failures into the shared context, so
        // messages already in the context before this call also make the result invalid.
        ValidationResult validationResult = ValidationChain.withContext(context)
                .addRule(request.getPaymentType(), new RequiredRule("paymentType"))
                .addRule(request.getTransType(), new PaymentTypeRule(request.getPaymentType()))
                .addRule(request.getAmount(), new AmountRule(this, "Amount", request))
                .addRule(request.getRefId(), new RequiredRule("RefId"))
                .addRule(request.getParam(), new BatchParamRule(this, "Param", request))
                .evaluate();

        return validationResult.isValid();
    }
}
