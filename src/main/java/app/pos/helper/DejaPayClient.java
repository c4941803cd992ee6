/*
 * Builds payment gateway requests for batch settlement, tip adjustment and void, and creates the
 * gateway client that sends them. The URL, authentication key and register id are copied from the
 * PaymentGateway once, in the constructor, so every request and client built afterwards uses those
 * values. The tip-adjust and void requests take their amounts and identifiers from an existing
 * OrderPayment. The settle request gets a new random request id each time it is built.
 */
package app.pos.helper;

import android.util.Log;

import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.bean.PaymentGateway;

import common.StringUtil;
import gateway.GatewayLogger;
import network.ConnectionConfig;

public class DejaPayClient {

    private final String url;
    private final String authKey;
    private final String registerId;

    public DejaPayClient(PaymentGateway paymentGateway) {
        this.url = paymentGateway.getUrl();
        this.authKey = paymentGateway.getAuthenticationKey();
        this.registerId = paymentGateway.getRegisterId();
    }

    /**
     * Strips the dashes from a UUID and keeps its first 10 characters. For example, a 32-character
     * hex string becomes its first 10 hex digits, so ids are short but only probably unique.
     */
    private String generateRequestId() {
        return StringUtil.substring(StringUtil.uuid().replace("-", ""), 0, 10);
    }

    /**
     * Closes the current batch for this register. Because the request id is generated here, each
     * call produces a distinct settle request.
     */
    public model.TransactionRequest buildSettleRequest() {
        model.TransactionRequest settleRequest = new model.TransactionRequest();
        settleRequest.setPaymentType(model.PaymentType.Batch);
        settleRequest.setTransType(model.TransType.Settle);
        settleRequest.setAuthKey(authKey);
        settleRequest.setRegisterId(registerId);
        settleRequest.setRequestId(generateRequestId());
        settleRequest.setBatchAction("Close");
        settleRequest.setMode(model.TransactionRequest.Mode.Both);
        return settleRequest;
    }

    /**
     * The payment's stored transaction request id is used as the transaction id, the request id
     * and the original request id, which ties the adjustment to the original charge. The gratuity
     * is narrowed to float because setTipAmount takes a float.
     */
    public model.TransactionRequest buildTipAdjustRequest(OrderPayment orderPayment) {
        model.TransactionRequest tipAdjustRequest = new model.TransactionRequest();
        tipAdjustRequest.setPaymentType(model.PaymentType.Credit);
        tipAdjustRequest.setTransType(model.TransType.TipAdjust);
        tipAdjustRequest.setAuthKey(authKey);
        tipAdjustRequest.setAmount(orderPayment.getAmount());
        tipAdjustRequest.setTipAmount((float) orderPayment.getGratuityAmount());
        tipAdjustRequest.setTransactionId(orderPayment.getTransactionRequestId());
        tipAdjustRequest.setRequestId(orderPayment.getTransactionRequestId());
        tipAdjustRequest.setCardLast4(orderPayment.getAcntLast4());
        tipAdjustRequest.setRegisterId(registerId);
        tipAdjustRequest.setOriginalRequestId(orderPayment.getTransactionRequestId());
        return tipAdjustRequest;
    }

    /**
     * Voids by reusing the original payment's request id rather than generating a new one, and
     * sends the original amount.
     */
    public model.TransactionRequest buildVoidRequest(OrderPayment orderPayment) {
        model.TransactionRequest voidRequest = new model.TransactionRequest();
        voidRequest.setPaymentType(model.PaymentType.Credit);
        voidRequest.setTransType(model.TransType.Void);
        voidRequest.setAuthKey(authKey);
        voidRequest.setRegisterId(registerId);
        voidRequest.setRequestId(orderPayment.getTransactionRequestId());
        voidRequest.setMode(model.TransactionRequest.Mode.Both);
        voidRequest.setAmount(orderPayment.getAmount());
        return voidRequest;
    }

    /**
     * Each call builds a new client that connects over https on port 22000 to the configured URL.
     */
    public gateway.GatewayClient createGatewayClient() {
        ConnectionConfig connectionConfig = new ConnectionConfig("", "https", url, 22000);
        gateway.GatewayClient gatewayClient = new gateway.GatewayClient(connectionConfig);
        gatewayClient.setLogger(new GatewayLogger() {
            @Override
            public void log(String message, Object... args) {
                String.format(message, args);
            }

            // Formats the message once for ErrorLogger, wrapped in ">>" and "<<", and again for
            // Logcat under the tag "DejaPay", where the original throwable is attached.
            @Override
            public void error(Throwable e, String message, Object... args) {
                String error = String.format(message, args);
                app.log.ErrorLogger.logError(new Exception(message), new String[][]{{"DejaPay:", ">>" + error + "<<"}});
                Log.e("DejaPay", String.format(message, args), e);
            }
        });
        return gatewayClient;
    }
}
