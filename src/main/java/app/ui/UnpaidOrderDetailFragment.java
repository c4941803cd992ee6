/*
 * Shows one unpaid order in a child detail fragment, with void, print, pay and open buttons that
 * are each shown or hidden by permissions for the order's type. The order arrives in the arguments
 * under "bundleOrder". onAttach keeps the host activity, onCreateView finds the buttons and the
 * child fragment, and onActivityCreated loads the order service and printer settings before it
 * calls showOrder. In single-pane mode the host's list layout is hidden while this fragment exists
 * and shown again in onDestroy.
 */
package app.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.dialog.BaseDialog2;
import app.dialog.CancelReasonDialog;
import app.helper.ActivityNavigator;
import app.helper.OrderCalculator;
import app.helper.PermissionUtil;
import app.log.DateUtil;
import app.print.KitchenPrintJob;
import app.service.OrderService2;
import app.task.PrintOrderTask;

import com.dormevo.pos.bean.Note;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.restpos.OpOrderUnpaidActivity;
import com.dormevo.restpos.fragment.ActivityFragment;
import com.dormevo.restpos.fragment.OpOrderDetailFragment;
import com.dormevo.restpos.st.R;

import java.util.List;

public class UnpaidOrderDetailFragment extends ActivityFragment {

    private POSPrinterSetting printerSetting;
    private List<POSPrinterSetting> printerSettings;
    private Order order;
    private OpOrderUnpaidActivity activity2;
    private Button btnVoid;
    private Button btnPrint;
    private Button btnPay;
    private Button btnOpen;
    private OrderService2 orderService;
    private OpOrderDetailFragment detailFragment;

    /**
     * Prints a clone with the receipt flag and end time set, so the order that is shown keeps its
     * own end time. The item list is taken from the original order and handed to the job
     * separately.
     */
    private void printOrder() {
        Order o = order.clone();
        o.setPrintReceipt(true);
        o.setEndTime(DateUtil.getCurrentDateTime());
        KitchenPrintJob p = new KitchenPrintJob(activity2, o, order.getOrderItems(), 1, false);
        PrintOrderTask runningTask = new PrintOrderTask(p, activity2, false);
        runningTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Voids the order only after a reason is chosen. The current user is recorded as both cashier
     * and cancel person, and status 2 is set before the order goes to voidOrder.
     */
    private void cancelOrder() {
        List<Note> notes = orderService.getCancelNotes();
        CancelReasonDialog cancelDialog = new CancelReasonDialog(activity2, null, notes);
        cancelDialog.setTitle(R.string.titleCancelOrder);
        cancelDialog.setOnResultListener(new BaseDialog2.ResultListener<String>() {
            @Override
            public void onResult(String reason) {
                order.setCashierName(activity2.getCurrentUser().getAccount());
                order.setCancelPerson(activity2.getCurrentUser().getAccount());
                order.setCancelReason(reason);
                order.setStatus(2);
                orderService.voidOrder(order);
            }
        });
        cancelDialog.show();
    }

    /**
     * Totals are recalculated before rendering. The end time is set equal to the order time for
     * display.
     */
    public void showOrder(Order order) {
        OrderCalculator.calculate(order, order.getOrderItems());
        order.setEndTime(order.getOrderTime());
        this.order = order;
        detailFragment.setOrder(order);
        detailFragment.renderAll();

        // All four buttons are made visible again first, because showOrder may be called for
        // another order and earlier hidden states must not carry over. The checks below can only
        // hide them.
        btnVoid.setVisibility(View.VISIBLE);
        btnPrint.setVisibility(View.VISIBLE);
        btnPay.setVisibility(View.VISIBLE);
        btnOpen.setVisibility(View.VISIBLE);

        if (!PermissionUtil.hasPermission(order.getOrderType(), 2)) {
            btnVoid.setVisibility(View.GONE);
        }
        if (!PermissionUtil.hasPermission(order.getOrderType(), 7)
                || (printerSetting != null && !printerSetting.isEnable())) {
            btnPrint.setVisibility(View.GONE);
        }

        if (!PermissionUtil.hasPermission(order.getOrderType(), 12)) {
            btnPay.setVisibility(View.GONE);
        }

        if (!PermissionUtil.hasPermission(order.getOrderType(), 0)) {
            btnOpen.setVisibility(View.GONE);
        }

        // Without permission 13, only the order's own waiter may act on it
        String accountWaiter = order.getWaiterName();
        String accountCurrent = activity2.getCurrentUser().getAccount();
        if (!PermissionUtil.hasPermission(order.getOrderType(), 13)
                && !accountCurrent.equals(accountWaiter)) {
            btnVoid.setVisibility(View.GONE);
            btnPrint.setVisibility(View.GONE);
            btnPay.setVisibility(View.GONE);
            btnOpen.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // activity2 is already set here, because onAttach runs before this method.
        orderService = activity2.getOrderService();
        printerSettings = accessChecker.getPrinterSettings();
        printerSetting = accessChecker.getReceiptPrinterSetting();

        if (!printerSetting.isEnable()) {
            btnPrint.setVisibility(View.GONE);
        }

        if (!activity2.twoPane) {
            activity2.listLayout.setVisibility(View.GONE);
        }

        // Works on the order read from the arguments in onCreate, after the buttons, detail
        // fragment and printer setting are ready.
        showOrder(order);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        activity2 = (OpOrderUnpaidActivity) activity;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnVoid:
                cancelOrder();
                break;
            case R.id.btnPrint:
                printOrder();
                break;
            case R.id.btnPay:
                // Both navigation actions set the same go-activity number on the order before it
                // is handed to the next activity.
                order.setGoActivityNumber(5);
                ActivityNavigator.startPayment(activity2, order);
                break;
            case R.id.btnOpen:
                order.setGoActivityNumber(5);
                ActivityNavigator.startTakeOrder(activity2, order);
                break;
            default:
                // Do nothing.
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity2 is already set by onAttach at this point. The options menu is only added in
        // single-pane mode.
        if (!activity2.twoPane) {
            setHasOptionsMenu(true);
        }
        Bundle b = getArguments();
        if (b != null) {
            order = b.getParcelable("bundleOrder");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (!activity2.isSearchEnabled()) {
            MenuItem viewItem = menu.findItem(R.id.action_search);
            viewItem.setVisible(false);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_op_order_unpaid_detail, container, false);
        // The detail view is a child fragment declared in this layout, and showOrder fills it
        // later.
        detailFragment = (OpOrderDetailFragment) getChildFragmentManager().findFragmentById(R.id.fragment_unpaid_order_detail);
        btnVoid = (Button) rootView.findViewById(R.id.btnVoid);

        btnPrint = (Button) rootView.findViewById(R.id.btnPrint);

        btnPay = (Button) rootView.findViewById(R.id.btnPay);

        btnOpen = (Button) rootView.findViewById(R.id.btnOpen);

        btnVoid.setOnClickListener(this);
        btnPrint.setOnClickListener(this);
        btnPay.setOnClickListener(this);
        btnOpen.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the list hiding done in onActivityCreated.
        if (!activity2.twoPane) {
            activity2.listLayout.setVisibility(View.VISIBLE);
        }
    }

}
