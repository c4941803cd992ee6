package app.dialog;

import android.app.Activity;

import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.Order;

/**
 * The receipt view of a customer-app order as the order history (CustomerAppOrderHistoryFragment)
 * opens it: StockCountReceipt, whose delete goes through the history screen's presenter.
 */
public class OrderDetailDialog extends StockCountReceipt {

    public OrderDetailDialog(Activity activity, Order order, Company company, String dateFormat,
                             String timeFormat) {
        super(activity, order, company, dateFormat, timeFormat);
    }
}
