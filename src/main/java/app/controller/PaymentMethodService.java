package app.controller;

import android.content.Context;

import com.dormevo.pos.bean.PaymentMethod;

import java.util.List;
import java.util.Map;

/**
 * Payment methods are kept in the local database. The map methods reply with the whole method
 * list.
 */
public class PaymentMethodService extends BaseController {

    private final app.service.PaymentMethodService remoteMethodService;

    public PaymentMethodService(Context context) {
        super(context);
        remoteMethodService = new app.service.PaymentMethodService();
    }

    public Map<String, Object> getPaymentMethods() {
        return remoteMethodService.getPaymentMethods();
    }

    public List<PaymentMethod> getPaymentMethodList() {
        return remoteMethodService.getPaymentMethodList();
    }

    /**
     * Reloads the list the screen shows; the id names the method the screen asked about.
     */
    public Map<String, Object> getPaymentMethod(int paymentMethodId) {
        return remoteMethodService.getPaymentMethods();
    }

    /**
     * A method without an id is added, one with an id is updated.
     */
    public Map<String, Object> savePaymentMethod(PaymentMethod paymentMethod) {
        if (paymentMethod.getId() > 0) {
            return remoteMethodService.updatePaymentMethod(paymentMethod);
        }
        return remoteMethodService.addPaymentMethod(paymentMethod);
    }

    public Map<String, Object> deletePaymentMethod(PaymentMethod paymentMethod) {
        return remoteMethodService.deletePaymentMethod(paymentMethod.getId());
    }
}
