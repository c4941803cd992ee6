/*
 * Shows one saved order as a receipt dialog with refund, void, tip, payment edit, print, email,
 * CSV and delete actions. onAttach keeps the host, onCreateView wires the views to onClick, and
 * onActivityCreated loads the order before updateButtonVisibility hides what status, type,
 * settings and permissions rule out. Changes go to the host ReceiptListActivity's presenter,
 * either directly or, for payments with an enabled gateway, after a DejaPayClient terminal request
 * behind a progress dialog. CancelOrderListener and VoidPaymentListener reach back through
 * getOrder and runTipAdjustment and are told of success through PaymentCallback2.
 */
package app.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.async.IpSearchTask;
import ui.ChoiceDialog;
import dialog.ConfirmDialog;
import dialog.MessageDialog;
import app.dialog.GratuityDialog2;
import app.dialog.GratuityDialog3;
import app.dialog.VoidPaymentDialog;
import app.dialog.VoidReasonDialog2;
import app.format.CsvWriter;
import app.util.NumberFormatter;
import app.payment.DejavooCallback;
import app.pos.core.DecimalMath;
import app.pos.core.ItemPriceUpdater;
import app.pos.core.OrderItemHelper;
import app.pos.helper.DejaPayClient;
import app.pos.helper.FunctionPermissions2;
import app.pos.helper.LoginHelper;
import app.pos.helper.OrderService;
import app.presenter.ReceiptListPresenter;
import app.print.OrderPrintTask;
import app.print.PaymentReceiptTask;
import app.print.receipt.PrintDispatcher;
import app.task.CallbackTask;
import app.log.DateFormatter;
import app.util.DateTimeUtil;
import app.log.ErrorLogger;

import com.dormevo.pos.bean.Note;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderModifier;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.PaymentGateway;
import com.dormevo.pos.bean.RefundOrder;
import com.dormevo.pos.bean.User;
import com.dormevo.restpos.AppBaseActivity;
import com.dormevo.restpos.ReceiptListActivity;
import com.dormevo.restpos.fragment.OrderDetailFragment;
import com.dormevo.restpos.fragment.PaymentProcessDialog;
import com.dormevo.restpos.st.R;
import com.dvmms.dejapay.exception.DejavooThrowable;
import com.dvmms.dejapay.models.DejavooTransactionResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ReceiptDetailFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Child fragment declared in the layout that draws the order; updateButtonVisibility feeds it
     * the order, and onDismiss removes it and sets this to null.
     */
    private OrderDetailFragment orderDetailFragment;
    /**
     * Set in onAttach. Several actions cast it to ReceiptListActivity to reach the presenter,
     * which throws ClassCastException under any other host; updateButtonVisibility hides those
     * actions in that case.
     */
    private AppBaseActivity activity;
    private Button refundItemButton;
    private Button refundAllButton;
    private Button voidButton;
    private Button printReceiptButton;
    private Button printKitchenButton;
    private Button tipAdjustButton;
    private Button updatePaymentButton;
    private ImageView emailImage;
    private ImageView csvImage;
    private ImageView deleteImage;
    /**
     * Read from the bundleOrder argument in onActivityCreated and null before that; getOrder hands
     * out this same reference, so CancelOrderListener's setters change it in place.
     */
    private Order order;
    private POSPrinterSetting printerSetting;
    private FragmentManager fragmentManager;
    /**
     * Taken from order.getOrderPayments() during setup; its size picks between the single-payment
     * and multi-payment dialogs in onClick, and exportReceiptCsv lists each entry.
     */
    private List<OrderPayment> orderPayments;
    /**
     * Built in showRefundDialog from the cloned order and passed to presenter.submitRefund.
     */
    private RefundOrder refundOrder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_fragment_receipt_detail, container, false);

        // The detail view is nested in this dialog's own layout, so it is found through the child
        // fragment manager, which onDismiss also uses to remove it.
        fragmentManager = getChildFragmentManager();
        orderDetailFragment = (OrderDetailFragment) fragmentManager.findFragmentById(R.id.fragment_receipt_order_detail);

        refundItemButton = (Button) root.findViewById(R.id.btnRefundItem);
        refundAllButton = (Button) root.findViewById(R.id.btnRefundAll);
        voidButton = (Button) root.findViewById(R.id.btnVoid);
        printReceiptButton = (Button) root.findViewById(R.id.btnPrintReceipt);
        printKitchenButton = (Button) root.findViewById(R.id.btnPrintKitchen);
        tipAdjustButton = (Button) root.findViewById(R.id.btnTipAdjust);
        updatePaymentButton = (Button) root.findViewById(R.id.btnUpdatePayment);

        refundAllButton.setOnClickListener(this);
        voidButton.setOnClickListener(this);
        refundItemButton.setOnClickListener(this);
        printReceiptButton.setOnClickListener(this);
        printKitchenButton.setOnClickListener(this);
        tipAdjustButton.setOnClickListener(this);
        updatePaymentButton.setOnClickListener(this);

        emailImage = (ImageView) root.findViewById(R.id.ivEmail);
        emailImage.setOnClickListener(this);

        csvImage = (ImageView) root.findViewById(R.id.ivCsv);
        csvImage.setOnClickListener(this);

        deleteImage = (ImageView) root.findViewById(R.id.ivDelete);
        deleteImage.setOnClickListener(this);

        // With no printer settings in the session, the kitchen print button is hidden before any
        // per-order rule runs.
        if (session.getPrinterSettings().isEmpty()) {
            printKitchenButton.setVisibility(View.GONE);
        }
        // The CSV icon starts hidden, and updateButtonVisibility only ever hides views, so it
        // stays that way.
        csvImage.setVisibility(View.GONE);
        return root;
    }

    // update button display status
    public void updateButtonVisibility() {
        // hide print button if printer not enabled or no permission set
        if (!printerSetting.isEnable() || !session.hasPermission(1012, 16)) {
            // Every rule in this method only sets views to GONE and none restores them, so the
            // rules add up. A button stays visible only if no rule hides it, and calling the
            // method again can never bring one back. The 1012 permission checks differ only in the
            // flag passed.
            printReceiptButton.setVisibility(View.GONE);
        }

        // hide print kitchen if permission not provide
        if (!FunctionPermissions2.hasPrivilege(order.getOrderType(), 8)) {
            // This check goes by order type through FunctionPermissions2, not through the session
            // permission used by the other checks.
            printKitchenButton.setVisibility(View.GONE);
        }

        // order type 5 and 6 can't be refunded, voided or have payment updated
        if (order.getOrderType() == 6 || order.getOrderType() == 5) {
            refundItemButton.setVisibility(View.GONE);
            refundAllButton.setVisibility(View.GONE);
            voidButton.setVisibility(View.GONE);
            updatePaymentButton.setVisibility(View.GONE);
        }

        // hide update payment button if order is void, refunded or combined
        if (order.getStatus() == 2
                || order.getStatus() == 4
                || order.getStatus() == 7) {
            updatePaymentButton.setVisibility(View.GONE);

        }

        // hide delete and update payment button if don't have permission
        if (!session.hasPermission(1012, 2)) {
            deleteImage.setVisibility(View.GONE);
        }
        if (!session.hasPermission(1012, 8)) {
            updatePaymentButton.setVisibility(View.GONE);
        }

        // hide refund, void option if no permission
        if (order.getStatus() != 1
                || !session.hasPermission(1012, 4)) {
            // Refund and void need both status 1 and flag 4; for example, a status 4 order keeps
            // them hidden even when the user has the permission.
            voidButton.setVisibility(View.GONE);
            refundAllButton.setVisibility(View.GONE);
            refundItemButton.setVisibility(View.GONE);
        }

        // hide tips adjust if no permission
        if (order.getStatus() != 1
                || (settings.getGratuityPercentage1() == 0
                && settings.getGratuityPercentage2() == 0
                && settings.getGratuityPercentage3() == 0)
                || !session.hasPermission(1012, 128)) {
            // Tip adjust needs status 1, the flag 128 permission and at least one gratuity
            // percentage that is not zero; with percentages 0, 0 and 15, only the status and
            // permission checks decide.
            tipAdjustButton.setVisibility(View.GONE);
        }

        // hide refund item button
        refundItemButton.setVisibility(View.GONE);

        // if launch from other activity, hide edit option
        if (!(activity instanceof ReceiptListActivity)) {
            // The delete, void, refund and tip actions cast activity to ReceiptListActivity to
            // reach the presenter, so under any other host they are hidden, together with update
            // payment.
            deleteImage.setVisibility(View.GONE);
            updatePaymentButton.setVisibility(View.GONE);
            voidButton.setVisibility(View.GONE);
            refundAllButton.setVisibility(View.GONE);
            refundItemButton.setVisibility(View.GONE);
            tipAdjustButton.setVisibility(View.GONE);
        }

        // if order already refund all, don't allow refund, tips adjust again
        if (order.getStatus() == 4) {
            tipAdjustButton.setVisibility(View.GONE);
            refundAllButton.setVisibility(View.GONE);
        }

        // hide void button
        voidButton.setVisibility(View.GONE);

        // refresh order detail
        orderDetailFragment.setOrder(order);
        // refreshAll follows setOrder so the detail fragment redraws from the order just loaded.
        orderDetailFragment.refreshAll();

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fragment must be created with arguments holding a parcelable Order under
        // bundleOrder. Without arguments, getArguments() returns null and this line throws; with
        // the key missing, order is null and the next line throws.
        order = getArguments().getParcelable("bundleOrder");
        orderPayments = order.getOrderPayments();
        // The session's default printer; updateButtonVisibility hides print receipt when it is
        // disabled, and printReceipt starts from it.
        printerSetting = session.getDefaultPrinter();
        // Runs last because it reads order and printerSetting, both set just above.
        updateButtonVisibility();

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must extend AppBaseActivity or this cast throws ClassCastException.
        this.activity = (AppBaseActivity) activity;
    }

    @Override
    public void onClick(View v) {
        // Each case reads the order loaded in onActivityCreated, so clicks only act correctly
        // after that callback has run.
        switch (v.getId()) {
            case R.id.ivEmail:
                // The email icon goes to printReceipt, which sends the receipt by email rather
                // than to a printer.
                printReceipt();
                break;
            case R.id.ivCsv:
                exportReceiptCsv();
                break;
            case R.id.ivDelete:
                confirmDeleteOrder();
                break;
            case R.id.btnRefundAll:
                // Refund receives order.clone(), so the item removal and status changes in
                // showRefundDialog act on the returned object, not on the field shown here.
                showRefundDialog(order.clone());
                break;
            case R.id.btnVoid:
                // One payment cancels the whole order through CancelOrderListener; any other
                // count, zero included, opens VoidPaymentDialog so one payment can be picked.
                if (orderPayments.size() == 1) {
                    showCancelOrderDialog();
                } else {
                    showVoidPaymentDialog(order, orderPayments);
                }

                break;
            case R.id.btnUpdatePayment:
                Order orderClone = order.clone();
                // The editor receives a clone rather than the field, and this dialog is dismissed
                // right after opening it.
                LoginHelper.openOrderEditor(activity, orderClone);
                dismiss();
                break;
            case R.id.btnTipAdjust:

                // A single payment goes straight to GratuityDialog2 for that payment; any other
                // count opens GratuityDialog3 so the payment can be chosen from the order.
                if (orderPayments.size() == 1) {
                    showTipAdjustDialog(orderPayments.get(0));
                } else {
                    showPaymentTipDialog(order);
                }
                break;
            case R.id.btnPrintReceipt:
                //print server/cashier receipt
                OrderPrintTask orderPrintTask = new OrderPrintTask(context, order, order.getOrderItems(), 0, true);
                // THREAD_POOL_EXECUTOR lets print tasks run in parallel instead of queuing on
                // AsyncTask's serial default; the (String[]) null cast passes a null varargs
                // array.
                new IpSearchTask(orderPrintTask, context, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String[]) null);

                //print customer payment receipt
                List<OrderPayment> list = OrderItemHelper.filterOnlinePayments(order.getOrderPayments());
                // One PaymentReceiptTask starts per filtered payment per configured copy: two
                // payments with 2 copies start four tasks, and 0 copies start none.
                for (OrderPayment orderPayment : list) {
                    int times = preferences.getReceiptCopies();
                    for (int i = 0; i < times; i++) {
                        PaymentReceiptTask paymentReceiptTask =
                                new PaymentReceiptTask(context, order, orderPayment, order.getOrderItems(), true);
                        new CallbackTask(paymentReceiptTask, context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                    }
                }

                break;
            case R.id.btnPrintKitchen:
                // Kitchen print needs at least one order item; otherwise only a toast is shown.
                if (order.getOrderItems().size() > 0) {
                    OrderPrintTask printTask = new OrderPrintTask(activity, order, order.getOrderItems(), 5, true);
                    new IpSearchTask(printTask, activity, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String[]) null);
                } else {
                    Toast toast = Toast.makeText(context, R.string.msgPrintNoRecord, Toast.LENGTH_LONG);
                    toast.show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE removes the dialog title bar; it is set in onCreate because
        // DialogFragment applies the style when it builds the dialog.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The child detail fragment is removed before the dialog goes. commitAllowingStateLoss
        // lets this run even after the activity has saved its state, where a plain commit would
        // throw IllegalStateException.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.remove(orderDetailFragment);
        ft.commitAllowingStateLoss();
        // Cleared so this fragment no longer holds the removed child.
        orderDetailFragment = null;
        super.onDismiss(dialog);
    }

    public void exportReceiptCsv() {
        // Each String[] added here becomes one CSV row: item lines use quantity, name and price
        // columns, total lines leave the first column empty, and VAT lines use four columns.
        List<String[]> dataList = new ArrayList<>();

        // The first row depends on order type. Type 1 shows the refund label when the status is 4
        // and the table name otherwise; type 0 combines table name and person count; types 2, 3
        // and 7 show the table name; any other type adds no heading row.
        switch (order.getOrderType()) {
            case 1:
                if (order.getStatus() == 4) {
                    dataList.add(new String[]{getString(R.string.lbRefund)});
                } else {
                    String tableName = order.getTableName();
                    dataList.add(new String[]{tableName});
                }
                break;
            case 0:
                String tableName = getString(R.string.lbTableM) + " "
                        + order.getTableName() + ", "
                        + order.getPersonNum() + " "
                        + getString(R.string.lbPersonNum);
                dataList.add(new String[]{tableName});
                break;
            case 2:
            case 3:
            case 7:
                String tableName1 = order.getTableName();
                dataList.add(new String[]{tableName1});
                break;
        }

        // Show order invoice number only if it is generated.
        if (!TextUtils.isEmpty(order.getInvoiceNum())) {
            String invoiceNackNum = getString(R.string.lbInvoiceNumM) + " " + order.getInvoiceNum();
            dataList.add(new String[]{invoiceNackNum});
        }

        // order number
        if (!TextUtils.isEmpty(order.getOrderNum())) {
            String orderNum = getString(R.string.lbOrderNumM) + " " + order.getOrderNum();
            dataList.add(new String[]{orderNum});
        }

        // show server name
        String serverName = getString(R.string.printServerM) + " " + order.getWaiterName();
        // Unlike the rows around it, the server row has no emptiness check and is always written.
        dataList.add(new String[]{serverName});

        // order date time
        String orderTime = getString(R.string.printOrderTimeM) + " "
                + DateFormatter.formatDateTime(order.getEndTime(), dateFormat, timeFormat);
        dataList.add(new String[]{orderTime});

        // show store tax number
        if (!TextUtils.isEmpty(settings.getTaxNumber()) && settings.isTaxEnable()) {
            String taxNumber = settings.getTaxNumber();
            dataList.add(new String[]{taxNumber});
        }

        // show customer name if exists
        if (!TextUtils.isEmpty(order.getCustomerName())) {
            String customerName = getString(R.string.customerM) + " " + order.getCustomerName();
            dataList.add(new String[]{customerName});
        }

        // for order type 2, display customer telephone number
        if (!TextUtils.isEmpty(order.getCustomerPhone()) && order.getOrderType() == 2) {
            String customerPhone = getString(R.string.printTel) + " " + order.getCustomerPhone();
            dataList.add(new String[]{customerPhone});
        }

        // show arrive time for order type 2 and 7
        if (order.getOrderType() == 2
                || order.getOrderType() == 7) {
            String deliveryTime;
            // With no arrival time the row shows the now label; otherwise the arrival date is
            // formatted alone and joined with the date-time formatting of date plus time.
            if (TextUtils.isEmpty(order.getDeliveryArriveTime())) {
                deliveryTime = getString(R.string.lbNow);
            } else {
                // order date time
                deliveryTime = DateFormatter.formatDate(order.getDeliveryArriveDate()) + " "
                        + DateFormatter.formatDateTime(order.getDeliveryArriveDate() + " " + order.getDeliveryArriveTime(), dateFormat, timeFormat);
            }
            String printTime = getString(R.string.deliveryTimeM)
                    + " " + deliveryTime;
            dataList.add(new String[]{printTime});
        }

        // show order note
        if (!TextUtils.isEmpty(order.getReceiptNote())) {
            String orderNote = getString(R.string.lbNoteM) + " " + order.getReceiptNote();
            dataList.add(new String[]{orderNote});
        }

        List<OrderItem> items = order.getOrderItems();
        // Each item gets its main row, then an optional reward row, one row per modifier and an
        // optional discount row, in that order.
        for (OrderItem orderItem : items) {

            double itemQty = orderItem.getQty();
            double itemPrice;
            String itemName;
            String price;

            // Status 1 shows the name with its cancel reason on a second line and a bare minus as
            // price. Status 5 shows price times quantity with a leading minus. Any other status
            // shows the plain product, so price 2.50 and quantity 3 give 7.50.
            if (orderItem.getStatus() == 1) {
                //if order item void, display a '-' sign
                itemName = orderItem.getItemName();
                if(!TextUtils.isEmpty(orderItem.getCancelReason())){
                    itemName = itemName + "\n" + orderItem.getCancelReason();
                }
                price = "- ";
            } else if (orderItem.getStatus() == 5) {
                //if order item refund, display item refund price
                itemPrice = orderItem.getPrice() * itemQty;
                itemName = orderItem.getItemName() + "(" + getString(R.string.lbRefund) + ")";
                price = "-" + amountFormatter.format(itemPrice);
            } else {
                //display normal item price
                itemPrice = orderItem.getPrice() * itemQty;
                itemName = orderItem.getItemName();
                if(!TextUtils.isEmpty(orderItem.getDiscountableName())){
                    itemName = itemName + "\n" + orderItem.getDiscountableName();
                }
                price = amountFormatter.format(itemPrice);
            }

            //if discount exists, display discounted price
            double itemOriginalPrice;
            // A nonzero item discount replaces the price text with price times quantity minus the
            // discount, via subtractRounded: 2.50 × 3 − 1.00 gives 6.50. The new text has no
            // leading minus, so it also replaces the minus prefix set for status 5.
            if (orderItem.getDiscountAmt() != 0 && orderItem.getStatus() != 1) {
                itemOriginalPrice = DecimalMath.subtractRounded(orderItem.getPrice() * orderItem.getQty(), orderItem.getDiscountAmt());
                price = amountFormatter.format(itemOriginalPrice);
            }
            // The first column gets the quantity through NumberFormatter, and the name may hold a
            // second line from the cancel reason or discountable name.
            dataList.add(new String[]{NumberFormatter.format(itemQty), itemName, price});

            //if order item status is void, don't show reward point
            String rewardInfo = "";
            if (orderItem.isGift() && (orderItem.getStatus() != 1)
                    ) {
                // Reward points are multiplied by quantity: 50 points on a quantity of 2 shows
                // (-100).
                rewardInfo = getString(R.string.lbReward) + "(-" + NumberFormatter.format(orderItem.getGiftRewardPoint() * itemQty) + ")";
            }
            if (!TextUtils.isEmpty(rewardInfo)) {
                // Status 1 gift items leave rewardInfo empty, so no reward row is written for
                // them.
                dataList.add(new String[]{"", rewardInfo});
            }

            // display order item modifier
            List<OrderModifier> listModifiers = orderItem.getOrderModifiers();
            if (listModifiers != null && !listModifiers.isEmpty()) {
                for (OrderModifier t : listModifiers) {
                    String price1;
                    String itemName1;
                    // Modifiers of a status 1 item show only a minus; the others show price times
                    // quantity, with a leading minus for type 2 modifiers whose price is not zero.
                    if (orderItem.getStatus() == 1) {
                        itemName1 = t.getModifierName();
                        price1 = "-";
                        dataList.add(new String[]{"","--> " + itemName1, price1});
                    } else {
                        itemName1 = t.getModifierName();
                        price1 = amountFormatter.format(t.getPrice() * t.getQty());
                        if (t.getType() == 2 && t.getPrice() != 0) {
                            price1 = "-" + price1;
                        }
                        dataList.add(new String[]{"", "--> " + itemName1, price1});
                    }

                }
            }

            // The item discount row uses the same condition as the price override above, so a
            // discounted line shows the net price and then the discount on its own row.
            if (orderItem.getDiscountAmt() != 0.0 && orderItem.getStatus() != 1) {
                double discount = orderItem.getDiscountAmt();
                String text = orderItem.getDiscountName() + "(-" + amountFormatter.format(discount) + ")";
                dataList.add(new String[]{"", text});
            }
        }

        //show sub total amount
        String subTotal = getString(R.string.lbSubTotalM);
        // The subtotal row is always written, even for an order with no items.
        dataList.add(new String[]{"", subTotal, amountFormatter.format(order.getSubTotal())});

        //if order discount exists, display order discounted amount
        if (order.getDiscountAmt() != 0) {
            // A discount reason replaces the default label, using the semicolon string as a format
            // around the reason; the amount is negated, so a stored 5.00 discount shows as -5.00.
            String discount = getString(R.string.lbDiscountM);
            if (!TextUtils.isEmpty(order.getDiscountReason())) {
                discount = String.format(getString(R.string.semicolon), order.getDiscountReason());
            }

            dataList.add(new String[]{"", discount, amountFormatter.format(-order.getDiscountAmt())});
        }

        //if setting tax not inclusive, display tax amount
        if (!settings.isItemPriceIncludeTax()) {
            // Taxes appear here only when item prices exclude tax; tax-inclusive rows are written
            // after the payments further down, so each tax shows in one place only.
            if (order.getTax1Amt() != 0) {
                String tax1 = String.format(getString(R.string.semicolon), order.getTax1Name());
                dataList.add(new String[]{"", tax1, amountFormatter.format(order.getTax1Amt())});
            }
            if (order.getTax2Amt() != 0) {
                String tax2 = String.format(getString(R.string.semicolon), order.getTax2Name());
                dataList.add(new String[]{"", tax2, amountFormatter.format(order.getTax2Amt())});
            }
            if (order.getTax3Amt() != 0) {
                String tax3 = String.format(getString(R.string.semicolon), order.getTax3Name());
                dataList.add(new String[]{"", tax3, amountFormatter.format(order.getTax3Amt())});
            }
        }

        //if service fee exists, display service amount
        if (order.getServiceAmt() != 0) {
            // Service fee, delivery fee, minimum charge, rounding, process fee and cash discount
            // rows follow one pattern: each is written only when its amount is nonzero. The
            // process fee also needs its preference enabled, and a service fee name replaces the
            // default label.
            String serviceFee = getString(R.string.lbServiceFeeM);
            if (!TextUtils.isEmpty(order.getServiceFeeName())) {
                serviceFee = String.format(getString(R.string.semicolon), order.getServiceFeeName());
            }
            dataList.add(new String[]{"", serviceFee, amountFormatter.format(order.getServiceAmt())});
        }

        //if delivery fee exists, display delivery fee amount
        if (order.getDeliveryFee() != 0) {
            String deliveryFee = getString(R.string.lbDeliveryFeeM);
            dataList.add(new String[]{"", deliveryFee, amountFormatter.format(order.getDeliveryFee())});
        }

        //if minimum charge exists, display minimum charge amount
        if (order.getMinimumCharge() != 0) {
            String minimumCharge = getString(R.string.lbMinimumChargeM);
            dataList.add(new String[]{"", minimumCharge, amountFormatter.format(order.getMinimumCharge())});
        }

        // if rounding exists, display rounding amount
        if (order.getRounding() != 0) {
            String rounding = getString(R.string.lbRoundingM);
            dataList.add(new String[]{"", rounding, amountFormatter.format(order.getRounding())});
        }

        // if process fee exists, display process fee amount
        if (order.getProcessFee() != 0 && preferences.isProcessFeeEnable()) {
            String processText = getString(R.string.semicolon);
            String processFee = String.format(processText, preferences.getProcessFeeName());
            dataList.add(new String[]{"", processFee, amountFormatter.format(order.getProcessFee())});
        }

        // if cash discount exists, display cash discount amount
        if (order.getCashDiscount() != 0) {
            String cashDiscountName = getString(R.string.cashDiscountM);
            // Unlike the order discount, the cash discount is formatted with its stored sign, not
            // negated.
            dataList.add(new String[]{"", cashDiscountName, amountFormatter.format(order.getCashDiscount())});
        }


        // order total amount
        String orderTotal = getString(R.string.lbTotalM);
        // The total row takes order.getAmount(), not a sum of the rows above.
        dataList.add(new String[]{"", orderTotal, amountFormatter.format(order.getAmount())});

        // iterate each payment, display payment method and paid amount
        for (OrderPayment op : orderPayments) {
            String payment = String.format(getString(R.string.semicolon), op.getPaymentMethodName());
            // A payment row shows the paid amount plus gratuity, so 20.00 paid with 3.00 gratuity
            // shows 23.00. The gratuity then gets its own 3.00 row, followed by its note as a
            // one-column row when there is one.
            dataList.add(new String[]{"", payment, amountFormatter.format(op.getPaidAmt() + op.getGratuityAmount())});

            if (op.getGratuityAmount() != 0) {
                String gratuityName = getString(R.string.lbGratuityM);
                if (!TextUtils.isEmpty(op.getGratuityName())) {
                    gratuityName = String.format(getString(R.string.semicolon), op.getGratuityName());
                }
                dataList.add(new String[]{"", gratuityName, amountFormatter.format(op.getGratuityAmount())});
                if (!TextUtils.isEmpty(op.getGratuityNote())) {
                    dataList.add(new String[]{op.getGratuityNote()});
                }
            }

            //if change amount exists, display change amount
            if (op.getChangeAmt() != 0) {
                String changeAmount = getString(R.string.lbChangeM);
                dataList.add(new String[]{"", changeAmount, amountFormatter.format(op.getChangeAmt())});
            }
        }

        //if have order payment but order status is not complete, display amount due
        if (order.getStatus() != 1
                && order.getStatus() != 4
                && !orderPayments.isEmpty()) {
            // Amount due is written when the status is neither 1 nor 4 and at least one payment
            // exists. It is the total minus the summed paid amounts via subtractRounded, so 50.00
            // with 30.00 paid shows 20.00.
            double paidAmount = ItemPriceUpdater.sumPaidAmount(orderPayments);
            double dueAmount = DecimalMath.subtractRounded(order.getAmount(), paidAmount);
            String amountDue = getString(R.string.lbAmountDue);
            dataList.add(new String[]{"", amountDue, amountFormatter.format(dueAmount)});
        }


        //if setting tax include, display tax amount
        if (settings.isItemPriceIncludeTax()) {
            // Without the VAT table, each nonzero tax gets one line built from the tax-include
            // message and the tax name.
            if (!preferences.isVatTableEnable()) {
                String tax;
                if (order.getTax1Amt() != 0) {
                    tax = String.format(getString(R.string.msgReceiptTaxInclude), order.getTax1Name());
                    dataList.add(new String[]{"", String.format(getString(R.string.semicolon), tax), amountFormatter.format(order.getTax1Amt())});
                }
                if (order.getTax2Amt() != 0) {
                    tax = String.format(getString(R.string.msgReceiptTaxInclude), order.getTax2Name());
                    dataList.add(new String[]{"", String.format(getString(R.string.semicolon), tax), amountFormatter.format(order.getTax2Amt())});
                }
                if (order.getTax3Amt() != 0) {
                    tax = String.format(getString(R.string.msgReceiptTaxInclude), order.getTax3Name());
                    dataList.add(new String[]{"", String.format(getString(R.string.semicolon), tax), amountFormatter.format(order.getTax3Amt())});
                }
            } else {
                // include vat tax and display total, net, vat
                double orderTaxAmount1 = order.getTax1Amt();
                double orderTaxAmount2 = order.getTax2Amt();
                double orderTaxAmount3 = order.getTax3Amt();


                // show column title if tax1, tax2 or tax3 exists
                if (orderTaxAmount1 != 0 || orderTaxAmount2 != 0 || orderTaxAmount3 != 0) {
                    String vat1 = getString(R.string.lbVat);
                    String net1 = getString(R.string.lbNet);
                    String tax1 = getString(R.string.lbExcl);
                    String total1 = getString(R.string.lbTotal);
                    // The heading row is written once when any of the three taxes is nonzero.
                    dataList.add(new String[]{vat1, net1, tax1, total1});
                }

                // if exist display tax1 details
                if (order.getTax1Amt() != 0) {
                    String vatName = order.getTax1Name();
                    String taxAmount = amountFormatter.format(order.getTax1Amt());
                    // Each VAT row holds tax name, tax amount, net and total, where net is total
                    // minus tax: an 11.00 total with 1.00 tax gives a net of 10.00.
                    String netAmount = amountFormatter.format(DecimalMath.subtractRounded(order.getTax1TotalAmt(), order.getTax1Amt()));
                    String totalAmount = amountFormatter.format(order.getTax1TotalAmt());
                    dataList.add(new String[]{vatName, taxAmount, netAmount, totalAmount});
                }

                // if exist display tax2 details
                if (order.getTax2Amt() != 0) {
                    String vatName = order.getTax2Name();
                    String taxAmount = amountFormatter.format(order.getTax2Amt());
                    String netAmount = amountFormatter.format(DecimalMath.subtractRounded(order.getTax2TotalAmt(), order.getTax2Amt()));
                    String totalAmount = amountFormatter.format(order.getTax2TotalAmt());
                    dataList.add(new String[]{vatName, taxAmount, netAmount, totalAmount});
                }

                // if exist display tax3 details
                if (order.getTax3Amt() != 0) {
                    String vatName = order.getTax3Name();
                    String taxAmount = amountFormatter.format(order.getTax3Amt());
                    String netAmount = amountFormatter.format(DecimalMath.subtractRounded(order.getTax3TotalAmt(), order.getTax3Amt()));
                    String totalAmount = amountFormatter.format(order.getTax3TotalAmt());
                    dataList.add(new String[]{vatName, taxAmount, netAmount, totalAmount});
                }
            }

        }

        // for void, refund or combined order, display the reason
        if (order.getStatus() == 2
                || order.getStatus() == 4
                || order.getStatus() == 7) {
            String reason;
            // Void rows join the void label with the cancel reason, refund rows show the refund
            // reason alone, and combined rows append the remark right after the combined label
            // with no space.
            if (order.getStatus() == 2) {
                String void1 = String.format(getString(R.string.semicolon), getString(R.string.lbVoid));
                reason = void1 + " " + order.getCancelReason();
                dataList.add(new String[]{reason});
            } else if (order.getStatus() == 4) {
                dataList.add(new String[]{order.getRefundReason()});

            } else if (order.getStatus() == 7) {
                String combine = String.format(getString(R.string.semicolon), getString(R.string.lbCombined));
                reason = combine + order.getRemark();
                dataList.add(new String[]{reason});
            }

        }


        try {
            // Write order items into csv file
            String fileName = "Order_" + order.getInvoiceNum();
            String filePath = activity.getCacheDir().getPath() + "/" + fileName + ".csv";
            CsvWriter.write(filePath, null, dataList);

            String orderInfo = settings.getName() + " - " + fileName;
            // sendEmail follows the write inside the same try block, so an IOException from
            // writing is logged and no email is sent.
            LoginHelper.sendEmail(activity, filePath, new String[]{settings.getEmail()}, orderInfo);

        } catch (IOException e) {
            ErrorLogger.log(e);
        }
    }

    public void printReceipt() {
        // Works on a local copy of the reference, so swapping in another printer below leaves the
        // printerSetting field unchanged.
        POSPrinterSetting printerSettings = printerSetting;
        String subject = settings.getName() + " - " + getString(R.string.lbReceipt);
        PrintDispatcher printer = new PrintDispatcher(context);
        // A default printer with id 0 is replaced by the one OrderService.getDefaultPrinter
        // returns for context and 1 before the email goes out.
        if (printerSettings.getId() == 0) {
            printerSettings = OrderService.getDefaultPrinter(context, 1);
        }
        // start to send email
        printer.emailReceipt(printerSettings, order, order.getOrderItems(), subject, true);


    }

    private void showTipAdjustDialog(final OrderPayment payment) {
        // The single-payment tip dialog; its callback ignores the selected object and works on the
        // payment passed in.
        GratuityDialog2 dialog = new GratuityDialog2(context, payment);
        dialog.setListener(new ChoiceDialog.ChoiceListener() {
            @Override
            public void onChoiceSelected(Object object) {

                int paymentGatewayId = payment.getPaymentGatewayId();
                // A gateway id of 0, or a gateway not found enabled, sends the payment straight to
                // presenter.voidPayment; otherwise processRefund runs a terminal request first and
                // calls voidPayment only on success.
                if (paymentGatewayId != 0) {
                    // if online credit card, get API id and token key
                    PaymentGateway paymentGateway =
                            OrderItemHelper.findEnabledGateway(session.getGateways(), paymentGatewayId);

                    // send the tip adjustment to the terminal if a gateway is found
                    if (paymentGateway != null) {
                        processRefund(order, payment, paymentGateway);
                    } else {
                        // update payment directly
                        ReceiptListActivity operationActivity = (ReceiptListActivity) activity;
                        ReceiptListPresenter presenter = (ReceiptListPresenter) operationActivity.getPresenter();
                        presenter.voidPayment(payment);

                    }
                } else {
                    // update payment directly
                    ReceiptListActivity operationActivity = (ReceiptListActivity) activity;
                    ReceiptListPresenter presenter = (ReceiptListPresenter) operationActivity.getPresenter();
                    presenter.voidPayment(payment);
                }


            }
        });

        dialog.show();

    }

    private void showCancelOrderDialog() {

        // The local activity is the field cast to ReceiptListActivity, so this dialog opens only
        // under that host; the reason dialog itself is built with the field.
        ReceiptListActivity activity = (ReceiptListActivity) this.activity;
        final ReceiptListPresenter presenter = (ReceiptListPresenter) activity.getPresenter();

        final User curUser = session.getCurrentUser();
        List<Note> notes = presenter.getNotes();
        VoidReasonDialog2 voidReasonDialog = new VoidReasonDialog2(this.activity, null, notes);
        voidReasonDialog.setTitle(R.string.titleCancelOrder);
        // CancelOrderListener receives this fragment, the current user and the presenter, and
        // edits the order returned by getOrder once a reason is chosen.
        voidReasonDialog.setListener(new CancelOrderListener(this, curUser, presenter));
        voidReasonDialog.show();
    }

    private void showPaymentTipDialog(final Order order) {

        // The multi-payment tip dialog; the object it reports is cast to OrderPayment without a
        // check.
        GratuityDialog3 dialog = new GratuityDialog3(context, order);

        dialog.setListener(new ChoiceDialog.ChoiceListener() {
            @Override
            public void onChoiceSelected(Object object) {

                final OrderPayment orderPayment = (OrderPayment) object;
                // The same gateway rule as the single-payment path applies: no gateway id, or no
                // enabled gateway found, means presenter.voidPayment at once.
                int paymentGatewayId = orderPayment.getPaymentGatewayId();

                // check it is credit card payment
                if (paymentGatewayId != 0) {
                    // if online credit card, get API id and token key
                    PaymentGateway paymentGateway =
                            OrderItemHelper.findEnabledGateway(session.getGateways(), paymentGatewayId);

                    // send the tip adjustment to the terminal if a gateway is found
                    if (paymentGateway != null) {
                        processRefund(order, orderPayment, paymentGateway);
                    } else {
                        // update payment directly
                        ReceiptListActivity operationActivity = (ReceiptListActivity) activity;
                        ReceiptListPresenter presenter = (ReceiptListPresenter) operationActivity.getPresenter();
                        presenter.voidPayment(orderPayment);

                    }


                } else {
                    // update payment directly
                    ReceiptListActivity operationActivity = (ReceiptListActivity) activity;
                    ReceiptListPresenter presenter = (ReceiptListPresenter) operationActivity.getPresenter();
                    presenter.voidPayment(orderPayment);
                }

                // The fragment is dismissed right after the request starts, before any terminal
                // response; processRefund's progress dialog lives on the activity's fragment
                // manager, so it is not closed by this.
                dismiss();

            }

        });

        dialog.show();

    }

    private void showVoidPaymentDialog(final Order order, final List<OrderPayment> list) {
        // The field order itself, not a clone, goes to VoidPaymentListener, and the dialog
        // receives the full payment list.
        ReceiptListActivity operationActivity = (ReceiptListActivity) activity;
        final ReceiptListPresenter presenter = (ReceiptListPresenter) operationActivity.getPresenter();
        VoidPaymentDialog voidPaymentDialog = new VoidPaymentDialog(activity, list);
        voidPaymentDialog.setTitle(R.string.titlePaymentOrder);
        voidPaymentDialog.setListener(new VoidPaymentListener(this, presenter, order));
        voidPaymentDialog.show();
    }

    private void confirmDeleteOrder() {

        ConfirmDialog dialog = new ConfirmDialog(context);
        String message = String.format(context.getString(R.string.confirmDeleteId), order.getInvoiceNum());
        dialog.setMessage(message);
        dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                // delete order
                List<Long> list = new ArrayList<>();
                // deleteOrders takes a list, so the single id is wrapped in one; this dialog stays
                // open after the call.
                list.add(order.getId());
                ReceiptListActivity operationActivity = (ReceiptListActivity) activity;
                ReceiptListPresenter presenter = (ReceiptListPresenter) operationActivity.getPresenter();
                presenter.deleteOrders(list);
            }
        });
        dialog.show();
    }

    private void showRefundDialog(final Order order) {
        VoidReasonDialog2 reasonDialog = new VoidReasonDialog2(activity, "", null);
        reasonDialog.setTitle(R.string.lbRefund);
        reasonDialog.setListener(new VoidReasonDialog2.OnReasonListener() {
            @Override
            public void onReasonSelected(String reason) {
                // Edits the clone from onClick. Items with status 1 or 5 are removed through the
                // iterator, which avoids ConcurrentModificationException, and every other item is
                // set to 5: statuses 0, 1, 5, 0 leave two items, both at 5.
                List<OrderItem> items = order.getOrderItems();
                Iterator<OrderItem> iter = items.iterator();
                while (iter.hasNext()) {
                    OrderItem orderItem = iter.next();
                    if (orderItem.getStatus() == 1
                            || orderItem.getStatus() == 5) {
                        iter.remove();
                    } else {
                        orderItem.setStatus(5);
                    }
                }

                // set correct order status
                order.setStatus(4);
                order.setRefundReason(reason);
                order.setHasRefund(true);

                // submit refund order
                refundOrder = new RefundOrder();
                // RefundOrder carries the time, the current user's account, the refund label, the
                // modified order and its payments to presenter.submitRefund.
                refundOrder.setOperationTime(DateTimeUtil.now());
                refundOrder.setOperator(session.getCurrentUser().getAccount());
                refundOrder.setOperation(getString(R.string.lbRefund));
                refundOrder.setOrder(order);
                refundOrder.setPayments(order.getOrderPayments());

                ReceiptListActivity operationActivity = (ReceiptListActivity) activity;
                ReceiptListPresenter presenter = (ReceiptListPresenter) operationActivity.getPresenter();
                presenter.submitRefund(refundOrder);

                dismiss();
            }
        });
        reasonDialog.show();
    }

    private void processTipAdjustment(final OrderPayment payment, final PaymentGateway gateway, final PaymentCallback2 callback) {

        // The screen is kept on and the orientation is pinned to the current one so the activity
        // is not rotated while the terminal works.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The progress dialog cannot be cancelled and is added to the activity's fragment manager
        // under the loadingFragment tag, so it does not depend on this fragment.
        final PaymentProcessDialog dialog = PaymentProcessDialog.newInstance(getString(R.string.terminalMsg));
        dialog.setCancelable(false);
        FragmentManager fm = activity.getSupportFragmentManager();
        fm.beginTransaction().add(dialog, "loadingFragment").commit();

        DejaPayClient dejaPayClient = new DejaPayClient(gateway);
        // The request sent here is the one buildVoidRequest makes from the payment.
        dejaPayClient.createGatewayClient().send(dejaPayClient.buildVoidRequest(payment), new DejavooCallback<DejavooTransactionResponse>() {
                    @Override
                    public void onError(DejavooThrowable throwable) {
                        // Dialog and message are skipped when the activity is finishing, but the
                        // error is logged in every case.
                        if (!activity.isFinishing()) {
                            dialog.dismiss();
                            MessageDialog messageDialog = new MessageDialog(activity);
                            String message = getString(R.string.terminalException) + ": " + throwable;
                            messageDialog.setMessage(message);
                            messageDialog.show();
                        }
                        ErrorLogger.log(throwable);

                    }

                    @Override
                    public void onResponse(DejavooTransactionResponse dejavooTransactionResponse) {
                        // The progress dialog is dismissed on every response, before the result is
                        // checked.
                        dialog.dismiss();
                        // When isCompleted() is true, nothing more happens beyond closing the progress
                        // dialog.
                        if (!dejavooTransactionResponse.isCompleted()) {
                            // Failed shows the terminal message; any other status on a response
                            // that is not completed runs the callback, where CancelPaymentCallback
                            // or VoidPaymentCallback update the presenter.
                            if (dejavooTransactionResponse.getResultStatus() == DejavooTransactionResponse.ResultStatus.Failed) {

                                MessageDialog messageDialog = new MessageDialog(activity);
                                String message = getString(R.string.terminalFail) + ": " + dejavooTransactionResponse.getMessage();
                                messageDialog.setMessage(message);
                                messageDialog.show();
                            } else {
                                // A null callback is allowed, and then nothing follows the
                                // response.
                                if (callback != null) {
                                    callback.onComplete();
                                }
                            }

                        }
                    }
                });

    }

    private void processRefund(final Order order, final OrderPayment payment, final PaymentGateway gateway) {

        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        final PaymentProcessDialog dialog = PaymentProcessDialog.newInstance(getString(R.string.terminalMsg));
        dialog.setCancelable(false);

        FragmentManager fm = activity.getSupportFragmentManager();
        fm.beginTransaction().add(dialog, "loadingFragment").commit();

        DejaPayClient dejaPayClient = new DejaPayClient(gateway);
        // Here the request comes from buildTipAdjustRequest; both tip dialogs start this path.
        dejaPayClient.createGatewayClient().send(dejaPayClient.buildTipAdjustRequest(payment), new DejavooCallback<DejavooTransactionResponse>() {
                    @Override
                    public void onError(DejavooThrowable throwable) {
                        if (!activity.isFinishing()) {
                            dialog.dismiss();
                            MessageDialog messageDialog = new MessageDialog(activity);
                            // Strings come from activity.getString rather than the fragment's
                            // getString, so they stay available after showPaymentTipDialog has
                            // dismissed this fragment.
                            String message = activity.getString(R.string.terminalException) + ": " + throwable;
                            messageDialog.setMessage(message);
                            messageDialog.show();
                        }
                        ErrorLogger.log(throwable);

                    }

                    @Override
                    public void onResponse(DejavooTransactionResponse dejavooTransactionResponse) {
                        dialog.dismiss();
                        if (!dejavooTransactionResponse.isCompleted()) {

                            // The result handling matches processTipAdjustment, except that the
                            // case that is neither completed nor failed calls
                            // presenter.voidPayment for the payment directly, with no callback.
                            if (dejavooTransactionResponse.getResultStatus() == DejavooTransactionResponse.ResultStatus.Failed) {
                                MessageDialog messageDialog = new MessageDialog(activity);
                                String message = activity.getString(R.string.terminalFail) + ": " + dejavooTransactionResponse.getMessage();
                                messageDialog.setMessage(message);
                                messageDialog.show();
                            } else {
                                // update receipt status
                                ReceiptListActivity operationActivity = (ReceiptListActivity) activity;
                                ReceiptListPresenter presenter = (ReceiptListPresenter) operationActivity.getPresenter();
                                presenter.voidPayment(payment);
                            }
                        }
                    }
                });


    }

    // used by the listener classes of this package
    Order getOrder() {
        // Returns the field itself, so callers see and change the same order this fragment shows.
        return order;
    }

    /**
     * Package-level entry that lets CancelOrderListener and VoidPaymentListener start the private
     * terminal request with their own callback.
     */
    void runTipAdjustment(OrderPayment payment, PaymentGateway gateway, PaymentCallback2 callback) {
        processTipAdjustment(payment, gateway, callback);
    }

    /**
     * Success hook for the terminal request: processTipAdjustment calls onComplete once, for a
     * response that is neither completed nor Failed.
     */
    public interface PaymentCallback2 {
        void onComplete();
    }

}
