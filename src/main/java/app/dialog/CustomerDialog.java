package app.dialog;

import android.app.Activity;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Order;

import java.util.List;

/**
 * Chooses the customer of the order (the take-order screens' name for CustomerSelectDialog); the
 * order goes to the result listener.
 */
public class CustomerDialog extends CustomerSelectDialog {

    public CustomerDialog(Activity activity, Order order, List<Customer> customers, Customer customer) {
        super(activity, order, customers, customer);
    }
}
