// Stand-in for the Dejavoo DejaPay SDK's com.dvmms.dejapay.models.DejavooTransactionResponse (the
// SDK has no public coordinates; the app also named it PaymentResponse). TransactionXmlCodec fills
// it from the terminal's SPIn <response> XML.
package com.dvmms.dejapay.models;

import java.util.HashMap;
import java.util.Map;

import model.PaymentType;
import model.TransType;

public class DejavooTransactionResponse {

    public enum ResultStatus {
        Succeded, Failed
    }

    public enum ReceiptType {
        Merchant, Customer
    }
    private String rawResponse;
    private ResultStatus resultStatus;
    private String message;
    private String invNum;
    private String pnRef;
    private String authCode;
    private String refId;
    private String registerId;
    private String respMsg;
    private String hostname;
    private int port;
    private String security;
    private String protocol;
    private Double signatureTimeout;
    private Boolean signatureRequired;
    private String emvData;
    private String signature;
    private String msg;
    private String error;
    private String errorCode;
    private boolean voided;
    private PaymentType paymentType;
    private boolean voucher;
    private TransType transType;
    private String tid;
    private String mid;
    private String serialNumber;
    private String hostSpecific;
    private Map<ReceiptType, String> receipts;
    private String extDataApp;
    private Map<String, String> extData = new HashMap<>();
    private final Map<String, Map<String, String>> transReports = new HashMap<>();
    private boolean completed;

    public String getRawResponse() {
        return rawResponse;
    }

    public void setRawResponse(String rawResponse) {
        this.rawResponse = rawResponse;
    }

    public ResultStatus getResultStatus() {
        return resultStatus;
    }

    public void setResultStatus(ResultStatus resultStatus) {
        this.resultStatus = resultStatus;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getInvNum() {
        return invNum;
    }

    public void setInvNum(String invNum) {
        this.invNum = invNum;
    }

    public String getPnRef() {
        return pnRef;
    }

    public void setPnRef(String pnRef) {
        this.pnRef = pnRef;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getRefId() {
        return refId;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    public String getRegisterId() {
        return registerId;
    }

    public void setRegisterId(String registerId) {
        this.registerId = registerId;
    }

    public String getRespMsg() {
        return respMsg;
    }

    public void setRespMsg(String respMsg) {
        this.respMsg = respMsg;
    }

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getSecurity() {
        return security;
    }

    public void setSecurity(String security) {
        this.security = security;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public Double getSignatureTimeout() {
        return signatureTimeout;
    }

    public void setSignatureTimeout(Double signatureTimeout) {
        this.signatureTimeout = signatureTimeout;
    }

    public Boolean getSignatureRequired() {
        return signatureRequired;
    }

    public void setSignatureRequired(Boolean signatureRequired) {
        this.signatureRequired = signatureRequired;
    }

    public String getEmvData() {
        return emvData;
    }

    public void setEmvData(String emvData) {
        this.emvData = emvData;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public boolean isVoided() {
        return voided;
    }

    public void setVoided(boolean voided) {
        this.voided = voided;
    }

    public PaymentType getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(PaymentType paymentType) {
        this.paymentType = paymentType;
    }

    public boolean isVoucher() {
        return voucher;
    }

    public void setVoucher(boolean voucher) {
        this.voucher = voucher;
    }

    public TransType getTransType() {
        return transType;
    }

    public void setTransType(TransType transType) {
        this.transType = transType;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getHostSpecific() {
        return hostSpecific;
    }

    public void setHostSpecific(String hostSpecific) {
        this.hostSpecific = hostSpecific;
    }

    public Map<ReceiptType, String> getReceipts() {
        return receipts;
    }

    public void setReceipts(Map<ReceiptType, String> receipts) {
        this.receipts = receipts;
    }

    /** The App value of the ExtData element, and all its key=value pairs. */
    public void setExtData(String app, Map<String, String> extData) {
        this.extDataApp = app;
        this.extData = extData;
    }

    public String getExtDataApp() {
        return extDataApp;
    }

    public Map<String, String> getExtData() {
        return extData;
    }

    /** The key=value pairs of a TransReport element, stored under the App value of its ExtData. */
    public void setTransReport(String app, Map<String, String> fields) {
        transReports.put(app, fields);
    }

    /** The TransReport fields stored for app; empty when there were none. */
    public Map<String, String> getFields(String app) {
        Map<String, String> fields = transReports.get(app);
        return fields == null ? new HashMap<String, String>() : fields;
    }

    /**
     * The batch number reported for app: BatchNum of its TransReport, else of the ExtData; 0 when
     * absent or not a number.
     */
    public int getInt(String app) {
        String value = getFields(app).get("BatchNum");
        if (value == null && extData != null) {
            value = extData.get("BatchNum");
        }
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** True when the request was already completed by an earlier response, so this one is ignored. */
    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }
}
