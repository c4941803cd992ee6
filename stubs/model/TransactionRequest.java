// Stand-in for the Dejavoo DejaPay SDK's transaction request (renamed layer; the SDK has no public
// coordinates; it was also named transaction.TransactionRequest). It holds what DejaPayClient sets
// and what TransactionXmlCodec.buildRequest() writes as the SPIn <request> XML:
// requestId is sent as RefId, cardLast4 as AcntLast4, tipAmount as Tip, batchAction as Param and
// mode as PrintReceipt.
package model;

import java.util.List;
import java.util.Map;

public class TransactionRequest {

    /** Which receipts the terminal prints or returns. */
    public enum Mode {
        No, Merchant, Customer, Both
    }

    public enum Frequency {
        OneTime, Recurring
    }

    private PaymentType paymentType;
    private TransType transType;
    private String authKey;
    private String registerId;
    private String refId;
    private String transactionId;
    private String originalRequestId;
    private String param;
    private Mode printReceipt;
    private Mode getReceipt;
    private Float amount;
    private Float tip;
    private Float points;
    private String acntLast4;
    private String invNum;
    private String authCode;
    private String clerkId;
    private String tableNum;
    private String ticketNum;
    private String token;
    private String tpn;
    private String transNum;
    private List<ReceiptLine> extReceiptData;
    private List<ReceiptLine> printer;
    private Frequency frequency;
    private boolean signCapable;
    private boolean noSigCapture;
    private boolean repeat;
    private Map<String, String> registerMap;
    private String signature;
    private String message;
    private Map<String, String> customFields;
    private Map<String, String> rawFields;

    public PaymentType getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(PaymentType paymentType) {
        this.paymentType = paymentType;
    }

    public TransType getTransType() {
        return transType;
    }

    public void setTransType(TransType transType) {
        this.transType = transType;
    }

    public String getAuthKey() {
        return authKey;
    }

    public void setAuthKey(String authKey) {
        this.authKey = authKey;
    }

    public String getRegisterId() {
        return registerId;
    }

    public void setRegisterId(String registerId) {
        this.registerId = registerId;
    }

    public String getRefId() {
        return refId;
    }

    public void setRequestId(String requestId) {
        this.refId = requestId;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getOriginalRequestId() {
        return originalRequestId;
    }

    public void setOriginalRequestId(String originalRequestId) {
        this.originalRequestId = originalRequestId;
    }

    public String getParam() {
        return param;
    }

    public void setBatchAction(String batchAction) {
        this.param = batchAction;
    }

    public Mode getPrintReceipt() {
        return printReceipt;
    }

    public void setMode(Mode mode) {
        this.printReceipt = mode;
    }

    public Mode getGetReceipt() {
        return getReceipt;
    }

    public Float getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = (float) amount;
    }

    public Float getTip() {
        return tip;
    }

    public void setTipAmount(float tipAmount) {
        this.tip = tipAmount;
    }

    public Float getPoints() {
        return points;
    }

    public String getAcntLast4() {
        return acntLast4;
    }

    public void setCardLast4(String cardLast4) {
        this.acntLast4 = cardLast4;
    }

    public String getInvNum() {
        return invNum;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getClerkId() {
        return clerkId;
    }

    public String getTableNum() {
        return tableNum;
    }

    public String getTicketNum() {
        return ticketNum;
    }

    public String getToken() {
        return token;
    }

    public String getTpn() {
        return tpn;
    }

    public String getTransNum() {
        return transNum;
    }

    public List<ReceiptLine> getExtReceiptData() {
        return extReceiptData;
    }

    public List<ReceiptLine> getPrinter() {
        return printer;
    }

    public Frequency getFrequency() {
        return frequency;
    }

    public boolean isSignCapable() {
        return signCapable;
    }

    public boolean isNoSigCapture() {
        return noSigCapture;
    }

    public boolean isRepeat() {
        return repeat;
    }

    public Map<String, String> getRegisterMap() {
        return registerMap;
    }

    public String getSignature() {
        return signature;
    }

    public String getMessage() {
        return message;
    }

    public Map<String, String> getCustomFields() {
        return customFields;
    }

    public Map<String, String> getRawFields() {
        return rawFields;
    }

    /**
     * Drops an empty signature or message so that no empty Sign/msg element is sent.
     */
    public void normalize() {
        if (signature != null && signature.trim().isEmpty()) {
            signature = null;
        }
        if (message != null && message.trim().isEmpty()) {
            message = null;
        }
    }
}
