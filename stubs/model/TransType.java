// Stand-in for the Dejavoo DejaPay SDK's transaction type (renamed layer; the SDK has no public
// coordinates). The names are the SPIn TransType values; the EBT voucher types are sent as their
// base type plus an EBT_Voucher flag (TransactionXmlCodec).
package model;

public enum TransType {
    Sale, Return, Void, Auth, Capture, TipAdjust, Settle, Status, Balance,
    EBTVoucher, EBTVoucherReturn, EBTVoucherVoid
}
