/*
 * Shows the receipt side of the payment screen by hosting an OrderDetailFragment, found in the
 * inflated layout, and pointing it at the PaymentActivity's current order. updateOrderDetail and
 * refreshOrderDetail set the order again before redrawing the order info or the items, while
 * showPayments only redraws the payments.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.dormevo.pos.bean.Customer;
import com.dormevo.restpos.PaymentActivity;
import com.dormevo.restpos.fragment.ActivityFragment;
import com.dormevo.restpos.fragment.OrderDetailFragment;
import com.dormevo.restpos.st.R;

public class PaymentReceiptFragment extends ActivityFragment {

    private View rootView;
    private PaymentActivity paymentActivity;
    private OrderDetailFragment orderDetail;
    private FragmentManager childFragmentManager;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so orderDetail has already been looked up.
        orderDetail.setOrder(paymentActivity.getOrder());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled. For request code 6 the customer row follows the
        // order's customer: it is shown with the name when one is set and hidden when it is null.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 6:
                    Customer customer = paymentActivity.getOrder().getCustomer();
                    if (customer != null) {
                        orderDetail.getCustomerLayout().setVisibility(View.VISIBLE);
                        orderDetail.getCustomer().setText(customer.getName());
                    } else {
                        orderDetail.getCustomerLayout().setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        paymentActivity = (PaymentActivity) activity;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_payment_receipt, container, false);

        childFragmentManager = getChildFragmentManager();
        // The child fragment is declared in the layout, so the child FragmentManager finds it
        // right after inflation.
        orderDetail = (OrderDetailFragment) childFragmentManager.findFragmentById(R.id.fragment_payment_order_detail);

        return rootView;
    }

    public void updateOrderDetail() {
        orderDetail.setOrder(paymentActivity.getOrder());
        orderDetail.bindOrderInfo();
    }

    public void showPayments() {
        orderDetail.showPayments();
    }


    public void refreshOrderDetail() {
        orderDetail.setOrder(paymentActivity.getOrder());
        orderDetail.showItems();
    }

    // The names the payment screen uses: the items, the summary and the payments again.

    public void reloadData() {
        refreshOrderDetail();
    }

    public void refreshView() {
        updateOrderDetail();
    }

    public void refreshTotals() {
        showPayments();
    }
}
