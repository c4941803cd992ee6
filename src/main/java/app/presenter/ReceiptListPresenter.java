package app.presenter;

import com.dormevo.restpos.ReceiptListActivity;

/**
 * The presenter of the receipt screen; its list and detail reach it as ReceiptExporter.
 */
public class ReceiptListPresenter extends ReceiptExporter {

    public ReceiptListPresenter(ReceiptListActivity activity) {
        super(activity);
    }
}
