// Stand-in for the Dejavoo DejaPay SDK's payment type (renamed layer; the SDK has no public
// coordinates). The names are the SPIn PaymentType values; Batch is used to settle.
package model;

public enum PaymentType {
    Credit, Debit, EBT_Food, EBT_Cash, Gift, Cash, Check, Batch
}
