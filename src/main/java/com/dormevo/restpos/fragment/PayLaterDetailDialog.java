/*
 * Shows a pay-later order in a dialog and offers to pay or delete it, reusing an order-detail
 * fragment declared in the layout. onCreate reads the order from the arguments and computes its
 * totals. onCreateView finds the child fragment and hides the buttons the access checks refuse.
 * onActivityCreated then hands the order to the child and renders it. Paying opens another screen,
 * and deleting goes to the activity's presenter after confirmation.
 */
package com.dormevo.restpos.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dormevo.pos.bean.Order;
import com.dormevo.restpos.OpOrderPayLaterActivity;
import com.dormevo.restpos.st.R;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import dialog.ConfirmDialog;
import app.helper.ActivityNavigator;
import app.helper.OrderCalculator;
import presenter.PaymentManager;

public class PayLaterDetailDialog extends WideDialogFragment implements View.OnClickListener {

    private Order order;
    private FragmentManager fm;
    private OpOrderPayLaterActivity activity;
    private OpOrderDetailFragment detailFragment;

    private Button deleteButton;
    private Button payButton;
    private PaymentManager paymentManager;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        paymentManager = activity.getPresenter();
        detailFragment.setOrder(order);
        detailFragment.renderOrder();
        detailFragment.renderItems();
        detailFragment.renderPayments();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (OpOrderPayLaterActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The arguments must be present, since a null bundle throws here. Totals are computed
        // before any rendering happens.
        order = (Order) bundle.getParcelable("bundleOrder");
        OrderCalculator.calculate(order, order.getOrderItems());
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_fragment_paylater_detail, container, false);
        fm = getChildFragmentManager();
        // The detail fragment is declared in the layout, so the child fragment manager holds it
        // once the view is inflated.
        detailFragment = (OpOrderDetailFragment) fm
                .findFragmentById(R.id.fragment_receipt_order_detail);
        deleteButton = (Button) rootView.findViewById(R.id.btnDelete);
        deleteButton.setOnClickListener(this);
        payButton = (Button) rootView.findViewById(R.id.btnPay);
        payButton.setOnClickListener(this);

        // hide the buttons the user has no access to
        if (!accessChecker.hasAccess(1020, 2)) {
            payButton.setVisibility(View.GONE);
        }
        if (!accessChecker.hasAccess(1020, 4)) {
            deleteButton.setVisibility(View.GONE);
        }
        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The child fragment is removed on dismissal and its reference cleared.
        FragmentTransaction ft = fm.beginTransaction();
        ft.remove(detailFragment);
        ft.commit();
        detailFragment = null;
        super.onDismiss(dialog);
    }

    /**
     * Event handler for the delete and pay buttons.
     * @param v View
     */
    @Override
    public void onClick(View v) {
        if (v == deleteButton) {
            confirmDelete();
        } else if (v == payButton) {
            // Payment continues in another screen, so the dialog closes itself afterwards.
            ActivityNavigator.openPayment(activity, order);
            dismiss();
        }
    }

    /**
     * Delete the order after confirmed.
     */
    private void confirmDelete() {
        ConfirmDialog confirmDialog = new ConfirmDialog(context);
        confirmDialog.setText(String.format(context.getString(R.string.msgConfirmDeleteId),
                "#" + order.getInvoiceNum()));
        confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                paymentManager.deleteOrder(order);
            }
        });
        confirmDialog.showDialog();
    }

}
