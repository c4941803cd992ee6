package app.presenter;

/**
 * The view side of the plain payment screen (PaymentActivity) as its presenter sees it. It names
 * no methods of its own: the screen's callbacks come from the card reader's and the loading
 * dialog's interfaces.
 */
public interface TableView {
}
