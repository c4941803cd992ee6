/*
 * Shows the host payment activity's order through a child OpOrderDetailFragment. Each reload
 * method hands the child the activity's current order again and renders items or the summary,
 * while resetOrderDetail only re-renders payments. The child is looked up in onCreateView, so
 * every method here needs the view to exist first.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dormevo.pos.bean.Customer;
import com.dormevo.restpos.OpOrderPaymentActivity;
import com.dormevo.restpos.fragment.ActivityFragment;
import com.dormevo.restpos.fragment.OpOrderDetailFragment;
import com.dormevo.restpos.st.R;

/**
 * Order payment fragment.
 */
public class OrderPaymentReceiptFragment extends ActivityFragment {

    private OpOrderPaymentActivity paymentActivity;
    private OpOrderDetailFragment detailFragment;

    public void reloadOrderDetail() {
        // render order data
        detailFragment.setOrder(paymentActivity.getOrder());
        detailFragment.renderItems();
    }

    public void reloadOrderSummary() {
        // render order data
        detailFragment.setOrder(paymentActivity.getOrder());
        detailFragment.renderOrder();
    }

    public void resetOrderDetail() {
        // Unlike the reload methods this does not pass the order again, so payments render for
        // whichever order the child already holds.
        detailFragment.renderPayments();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        detailFragment.setOrder(paymentActivity.getOrder());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Request code 6 with RESULT_OK re-reads the order's customer: the customer row shows
            // its name when one is set and is hidden otherwise.
            if (requestCode == 6) {
                Customer customer = paymentActivity.getOrder().getCustomer();
                if (customer != null) {
                    detailFragment.getCustomerLayout().setVisibility(View.VISIBLE);
                    detailFragment.getCustomerView().setText(customer.getName());
                } else {
                    detailFragment.getCustomerLayout().setVisibility(View.GONE);
                }
            }
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be an OpOrderPaymentActivity; any other host throws ClassCastException.
        this.paymentActivity = (OpOrderPaymentActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View paymentReceiptView = inflater.inflate(R.layout.fragment_op_order_payment_receipt, container, false);

        // The child is declared in the inflated layout and found through the child fragment
        // manager; onActivityCreated then gives it the order.
        detailFragment = (OpOrderDetailFragment) getChildFragmentManager().findFragmentById(R.id.fragment_payment_order_detail);

        return paymentReceiptView;
    }

}
