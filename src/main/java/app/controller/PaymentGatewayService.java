package app.controller;

import android.content.Context;

import com.dormevo.pos.bean.PaymentGateway;

import java.util.List;
import java.util.Map;

/**
 * Payment gateways are kept in the local database. The map methods reply with the whole gateway
 * list after the change.
 */
public class PaymentGatewayService extends BaseController {

    private final app.service.PaymentGatewayService remoteGatewayService;

    public PaymentGatewayService(Context context) {
        super(context);
        remoteGatewayService = new app.service.PaymentGatewayService();
    }

    public Map<String, Object> getGateways() {
        return remoteGatewayService.listPaymentGateways();
    }

    /**
     * A new gateway from the add dialog.
     */
    public Map<String, Object> saveGateway(PaymentGateway gateway) {
        return remoteGatewayService.savePaymentGateway(gateway);
    }

    /**
     * An edited gateway.
     */
    public Map<String, Object> checkGateway(PaymentGateway gateway) {
        return remoteGatewayService.updatePaymentGateway(gateway);
    }

    public Map<String, Object> deleteGateway(int gatewayId) {
        return remoteGatewayService.deletePaymentGateway(gatewayId);
    }

    public PaymentGateway getPaymentGateway(int gatewayId) {
        return remoteGatewayService.getPaymentGateway(gatewayId);
    }

    public List<PaymentGateway> getPaymentGateways() {
        return remoteGatewayService.getPaymentGatewayList();
    }
}
