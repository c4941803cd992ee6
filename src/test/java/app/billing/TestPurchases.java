package app.billing;

/** Test code only: marks a paid feature bought in the billing stand-in, or forgets every purchase. */
public final class TestPurchases {
  private TestPurchases() {}

  public static void markPaid(String productId) {
    synchronized (BillingStore.class) {
      BillingStore.paid.add(productId);
    }
  }

  public static void clear() {
    synchronized (BillingStore.class) {
      BillingStore.paid.clear();
      BillingStore.requests.clear();
    }
  }
}
