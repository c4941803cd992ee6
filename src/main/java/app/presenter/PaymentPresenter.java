/*
 * Runs the payment screen's actions. Each public action wraps a ResponseHandler or SearchCallback
 * in a ProgressTask or CallbackTask on the thread-pool executor. The task's request calls one of
 * the controller or repository fields, and its onSuccess passes the returned "serviceData" back to
 * PaymentActivity. Most payment tasks first change the customer's prepaid and reward balances
 * through applyMemberBenefits or RefundTask's log builders. Every payment task then sends the
 * returned order into handlePayment, which handles the drawer, receipts and change. For full
 * payments it ends in finishOrder, which may upload the order and always navigates. The
 * constructor creates the collaborator fields once, and all inner tasks share them.
 */
package app.presenter;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.dormevo.pos.bean.CashCloseOut;
import com.dormevo.pos.bean.CashInOut;
import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Discount;
import com.dormevo.pos.bean.GiftCard;
import com.dormevo.pos.bean.GiftCardLog;
import com.dormevo.pos.bean.InventoryDishRecipe;
import com.dormevo.pos.bean.MemberGiftLog;
import com.dormevo.pos.bean.MemberPrepaidLog;
import com.dormevo.pos.bean.MemberRewardLog;
import com.dormevo.pos.bean.MemberType;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.restpos.PaymentActivity;
import com.dormevo.restpos.st.R;

import app.cloud.OrderUploader;
import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.controller.CashCloseOutDao;
import app.controller.CustomerService;
import app.controller.DiscountController;
import app.controller.GiftCardController;
import app.controller.GiftCardLogController;
import app.controller.OrderController;
import app.controller.OrderItemRepository;
import app.dialog.PaymentChangeDialog;
import app.pos.helper.CfdOrderSender;
import app.pos.helper.LoginHelper;
import app.helper.PosDefaults;
import app.print.ErrorCodes;
import app.print.receipt.PrintDispatcher;
import app.cloud.BackgroundTask;
import app.task.CallbackTask;
import app.task.SearchCallback;
import app.util.DateTimeUtil;
import app.log.ErrorLogger;
import dialog.ConfirmDialog;
import dialog.MessageDialog;
import app.util.NumberFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This presenter control flow in payment screen.
 */
public class PaymentPresenter extends BasePresenter<PaymentActivity> {

    /**
     * PrintDispatcher instance. PrintTask uses it to open the cash drawer, and printOrderBill uses
     * it to send the e-mailed receipt.
     */
    private final PrintDispatcher cashInOutService;
    /**
     * GiftCardController. GiftCardQueryTask and processGiftCard save cards through it, and
     * CashCloseOutListTask lists cards through it.
     */
    private final GiftCardController giftCardService;
    /**
     * CashCloseOutDao. Only CashCloseOutTask reads from it.
     */
    private final CashCloseOutDao cashCloseOutService;
    /**
     * GiftCardLogController. It saves a gift card log together with its cash entry for refunds,
     * top-ups and new card sales.
     */
    private final GiftCardLogController memberService;
    /**
     * CustomerService. loadRecipes uses it to fetch the customer list.
     */
    private final CustomerService discountService;
    /**
     * OrderController. Only saveOrder uses it, to update order details.
     */
    private final OrderController orderRecordService;
    private final PaymentActivity activity;

    /**
     * OrderItemRepository. It backs the order operation tasks: pay, refund, partial pay, switch,
     * merge, change, update, refresh, detail and inventory check.
     */
    private final OrderItemRepository orderService;
    /**
     * handlePayment reads this setting to decide on the drawer and on printing. printReport takes
     * a setting as a parameter, and printOrderBill reads one of its own.
     */
    private final POSPrinterSetting printerSetting;

    public PaymentPresenter(PaymentActivity activity) {
        super(activity);
        this.activity = activity;
        cashInOutService = new PrintDispatcher(activity);
        orderService = new OrderItemRepository(activity);
        giftCardService = new GiftCardController(activity);
        cashCloseOutService = new CashCloseOutDao(activity);
        memberService = new GiftCardLogController(activity);
        discountService = new CustomerService(activity);
        orderRecordService = new OrderController(activity);
        // Read once here. printOrderBill calls app.getPrinterSetting() again instead of using this
        // field.
        printerSetting = app.getPrinterSetting();
    }

    /**
     * Called with the order returned by the repository. The steps run in a fixed order: send to
     * CfdOrderSender, open the drawer, print at once, then, for full payments only, show the
     * change or print dialogs that lead to finishOrder. A partial payment stops after printing and
     * never calls finishOrder, so the screen stays on the order.
     */
    private void handlePayment(final Order order, final OrderPayment payment) {
        CfdOrderSender.sendPaymentToCfd(prefs, activity.getCompany(), order);

        // The drawer opens only when the order asks for it and both the printer and the drawer are
        // enabled. A partial payment also needs the print-partial-receipt preference. Example: a
        // partial payment with that preference off leaves the drawer shut even when isOpenDrawer
        // is true.
        if (order.isOpenDrawer() && printerSetting.isEnable() && printerSetting.isEnableDrawer() && (!order.isPartialPayment() || order.isPartialPayment() && prefs.isPrintPartialReceipt())) {
            LoginHelper.openCashDrawer(activity, printerSetting);
        }
        // Becomes true only for mode "2". It is passed to the change dialog and drives the print
        // confirmation below.
        boolean isPrintReceipt = false;
        String printMode = prefs.getPrintMode();
        // print mode "0" prints at once, "2" asks before printing
        if (order.isPartialPayment() && !prefs.isPrintPartialReceipt()) {
            // A partial payment without the partial-receipt preference neither prints nor asks,
            // whatever the print mode. A disabled printer, or any mode other than "0" and "2",
            // also leaves isPrintReceipt false and prints nothing.
            isPrintReceipt = false;
        } else if (printerSetting.isEnable() && printMode.equals("0")) {
            printReceipts(order, payment);
        } else if (printerSetting.isEnable() && printMode.equals("2")) {
            isPrintReceipt = true;
        }

        if (!order.isPartialPayment()) {
            // Change due takes precedence over the print confirmation. When there is change, the
            // change dialog receives isPrintReceipt and offers printing itself, so ConfirmDialog
            // is shown only for payments with no change.
            if (payment.getChangeAmt() > 0) {
                final PaymentChangeDialog paymentChangeDialog = new PaymentChangeDialog(activity, payment.getAmount(), payment.getPaidAmt(), payment.getChangeAmt(), isPrintReceipt);
                paymentChangeDialog.setConfirmListener(new PaymentChangeDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Confirm only dismisses the dialog. The dismiss listener below is what
                        // goes on to finishOrder.
                        paymentChangeDialog.dismiss();
                    }
                });
                paymentChangeDialog.setPrintListener(new PaymentChangeDialog.PrintListener() {
                    @Override
                    public void onPrint() {
                        // Prints the receipts and finishes directly. Whether the dialog also
                        // dismisses after this depends on PaymentChangeDialog.
                        printReceipts(order, payment);
                        finishOrder(order);
                    }
                });
                // Every way of closing the change dialog ends in finishOrder, so navigation waits
                // until the cashier closes it.
                paymentChangeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finishOrder(order);
                    }
                });
                paymentChangeDialog.show();
                // The activity shows the paid and change amounts alongside the dialog.
                activity.showChange(payment.getPaidAmt(), payment.getChangeAmt());
            } else if (isPrintReceipt) {
                ConfirmDialog confirmDialog = new ConfirmDialog(activity);
                confirmDialog.setMessage(R.string.msgConfirmPrintReceipt);
                // Not cancelable, so the only exits are the two listeners, and both lead to
                // finishOrder.
                confirmDialog.setCancelable(false);
                confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        printReceipts(order, payment);
                        finishOrder(order);
                    }
                });
                confirmDialog.setCancelListener(new ConfirmDialog.CancelListener() {
                    @Override
                    public void onCancel() {
                        finishOrder(order);
                    }
                });
                confirmDialog.show();
            } else {
                // No change due and no print question, so the order finishes at once.
                finishOrder(order);
            }
        }
    }

    /**
     * Last step of a full payment. For order type 2 with both Cfd preferences on, the order is
     * uploaded as a one-element list on the thread-pool executor. Navigation does not wait for
     * that upload to complete.
     */
    private void finishOrder(Order order) {
        if (prefs.isCfdEnabled() && prefs.isCfdOrderEnabled() && order.getOrderType() == 2) {
            List<Order> orders = new ArrayList<>(1);
            orders.add(order);

            OrderUploader orderUploader = new OrderUploader(activity, orders);
            BackgroundTask uploadTask = new BackgroundTask(orderUploader);
            uploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        }

        // Runs for every order, whether or not it was uploaded.
        activity.goToActivity(order);
    }

    /**
     * Lists each stock entry that checkInventory returned, followed by the warnDialog text.
     * Example: key "Rice" with unit "kg" gives the line "Rice (q kg) ", and without a unit "Rice
     * (q) ". Here q is the quantity formatted by NumberFormatter.format(qty, 2).
     */
    private void showInventoryWarning(Map<String, InventoryDishRecipe> inventeryMap, final Order order, final OrderPayment payment) {
        StringBuilder stringBuilder = new StringBuilder();
        for (Map.Entry<String, InventoryDishRecipe> entry : inventeryMap.entrySet()) {
            InventoryDishRecipe recipe = entry.getValue();
            if (TextUtils.isEmpty(recipe.getUnit())) {
                stringBuilder.append(entry.getKey());
                stringBuilder.append(" (");
                stringBuilder.append(NumberFormatter.format(recipe.getQty(), 2));
                stringBuilder.append(") ");
                stringBuilder.append("\n");
            } else {
                stringBuilder.append(entry.getKey());
                stringBuilder.append(" (");
                stringBuilder.append(NumberFormatter.format(recipe.getQty(), 2));
                stringBuilder.append(" ");
                stringBuilder.append(recipe.getUnit());
                stringBuilder.append(") ");
                stringBuilder.append("\n");
            }
        }

        MessageDialog messageDialog = new MessageDialog(activity);
        // Not cancelable, so confirming is the only way out. Confirming resumes the same steps
        // InventoryCheckTask takes when the map is empty, so the warning informs the cashier but
        // does not stop the sale.
        messageDialog.setCancelable(false);
        // The item lines come first, then the warning resource text.
        messageDialog.setMessage(stringBuilder + activity.getString(R.string.warnDialog));
        messageDialog.setConfirmCallback(new MessageDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                // Kitchen tickets print before payment handling, in the same order as the path
                // with no warning.
                printKitchenTickets(order);
                handlePayment(order, payment);
            }
        });
        messageDialog.show();
    }

    /**
     * Prints the item receipt once with mode 0. Only when the payment has a non-zero gateway id
     * does it also print a payment slip with mode 9, repeated prefs.getPrintCopies() times.
     * Example: gateway id 3 and 2 copies give one receipt and two slips. A null payment or gateway
     * id 0 gives the receipt alone.
     */
    private void printReceipts(Order order, OrderPayment payment) {
        LoginHelper.printItems(activity, order, order.getOrderItems(), 0, false);
        if (payment != null && payment.getPaymentGatewayId() != 0) {
            int copyCount = prefs.getPrintCopies();
            // A copy count of 0 or less prints no payment slips.
            for (int i = 0; i < copyCount; i++) {
                LoginHelper.printPaymentItems(activity, order, payment, order.getOrderItems(), 9, false);
            }
        }
    }

    private void printKitchenTickets(Order order) {
        // Only order types 1 and 10 print kitchen tickets. Type 10 uses mode 7 and type 1 uses
        // mode 8. Every other type goes to reportNoItems instead.
        if (order.getOrderType() == 1 || order.getOrderType() == 10) {
            // Mode 4 prints first for both types, before the type-specific mode below.
            LoginHelper.printItems(activity, order, order.getOrderItems(), 4, false);
            if (order.getOrderType() == 10) {
                LoginHelper.printItems(activity, order, order.getOrderItems(), 7, false);
            } else {
                LoginHelper.printItems(activity, order, order.getOrderItems(), 8, false);
            }
            // Item status is updated only after all tickets for the order have been sent.
            LoginHelper.updateItemStatus(activity, order.getOrderItems());
        } else {
            LoginHelper.reportNoItems(activity);
        }
    }

    /**
     * Rewrites the customer's balances and pending logs in place, before the repository call that
     * stores the order. Scenario 0 charges the order: prepaid is deducted, points are earned and
     * gift points are redeemed. Any other scenario reverses those. The caller must check
     * order.getCustomer() for null first. A customer without a member type is left untouched.
     */
    private void applyMemberBenefits(Order order, int scenario) {
        Customer customer = order.getCustomer();
        MemberType memberType = customer.getMemberType();
        if (memberType == null) {
            return;
        }

        if (memberType.getIsPrepaid()) {
            MemberPrepaidLog memberPrepaidLog = buildPrepaidLog(customer, order, scenario);
            // When the built log's deposit is 0, the customer's prepaid log is cleared and the
            // prepaid balance is left as it is.
            if (memberPrepaidLog.getDepositAmount() == 0) {
                customer.setMemberPrepaidLog(null);
            } else {
                // The balance moves by the signed deposit. Example: a balance of 100 and 30 paid
                // by type-5 payments in scenario 0 give a deposit of -30, so the balance becomes
                // 70. That matches the remaining amount the log computed before this update.
                customer.setPrepaidAmount(customer.getPrepaidAmount() + memberPrepaidLog.getDepositAmount());
                customer.setMemberPrepaidLog(memberPrepaidLog);
            }
        }
        if (memberType.getIsReward()) {
            // Earned points are applied to the customer before the gift log is built, so the gift
            // log's remaining balance starts from the updated total. Example: balance 50, subtotal
            // 95 and unit 10 earn 9 points, giving 59. Two gifts worth 20 each then give -40 and a
            // remaining balance of 19.
            MemberRewardLog memberRewardLog = buildRewardLog(order, customer, scenario);
            if (memberRewardLog.getRewardPoint() != 0) {
                customer.setPaymentRewardLog(memberRewardLog);
                customer.setRewardPoint(memberRewardLog.getRemainingRewardPoint());
            }

            // Built whether or not any points were earned. Its builder also replaces the
            // customer's gift log list.
            MemberRewardLog giftRedeemLog = buildGiftRedeemLog(customer, order, order.getOrderItems(), scenario);
            if (giftRedeemLog.getRewardPoint() != 0) {
                customer.setRedeemRewardLog(giftRedeemLog);
                customer.setRewardPoint(giftRedeemLog.getRemainingRewardPoint());
            }
        }
    }

    /**
     * Sums the amounts of every payment on the order whose method type is 5. When that sum is not
     * positive, the returned log has none of its fields set. The remaining amount is the current
     * prepaid balance plus the signed deposit, computed before applyMemberBenefits changes the
     * balance.
     */
    private MemberPrepaidLog buildPrepaidLog(Customer customer, Order order, int scenario) {
        MemberPrepaidLog memberPrepaidLog = new MemberPrepaidLog();
        MemberType memberType = customer.getMemberType();

        double amount = 0;
        // Counts every payment recorded on the order, not only the payment just taken.
        for (OrderPayment payment : order.getOrderPayments()) {
            if (payment.getPaymentMethodType() == 5) {
                amount += payment.getAmount();
            }
        }
        if (amount > 0) {
            memberPrepaidLog.setCustomerId(customer.getId());
            memberPrepaidLog.setCustomerName(customer.getName());
            memberPrepaidLog.setMemberTypeName(memberType.getName());
            memberPrepaidLog.setOperationTime(order.getEndTime());
            // Scenario 0 sets the deposit as the negative of the total. Other scenarios credit the
            // total back, so a re-settled order's old prepaid payment is returned.
            if (scenario == 0) {
                memberPrepaidLog.setDepositAmount(-amount);
                memberPrepaidLog.setOperation(activity.getString(R.string.lbPayment));
            } else {
                memberPrepaidLog.setDepositAmount(amount);
                memberPrepaidLog.setOperation(activity.getString(R.string.lbUpdate));
            }
            memberPrepaidLog.setPayMethodName(activity.getString(R.string.lbPrepaid));
            memberPrepaidLog.setRemainingAmount(customer.getPrepaidAmount() + memberPrepaidLog.getDepositAmount());
            memberPrepaidLog.setOperator(order.getCashierName());
            memberPrepaidLog.setCustomerPhone(customer.getTel());
        }
        return memberPrepaidLog;
    }

    /**
     * Earned points are the subtotal divided by the member type's point unit, truncated toward
     * zero by the int cast. Example: subtotal 95.5 and unit 10 give 9. Scenario 0 adds the points
     * and any other scenario subtracts them. A negative quotient, from a negative subtotal,
     * returns null.
     */
    private MemberRewardLog buildRewardLog(Order order, Customer customer, int scenario) {
        MemberRewardLog memberRewardLog = null;
        MemberType memberType = customer.getMemberType();
        int rewardPoint = (int) (order.getSubTotal() / memberType.getRewardPointUnit());
        if (rewardPoint >= 0) {
            memberRewardLog = new MemberRewardLog();
            if (scenario == 0) {
                memberRewardLog.setRewardPoint(rewardPoint);
                memberRewardLog.setOperation(activity.getString(R.string.lbPayment));
            } else {
                memberRewardLog.setRewardPoint(-rewardPoint);
                memberRewardLog.setOperation(activity.getString(R.string.lbUpdate));
            }
            memberRewardLog.setOperationTime(order.getEndTime());
            memberRewardLog.setCustomerId(customer.getId());
            memberRewardLog.setCustomerName(customer.getName());
            memberRewardLog.setMemberTypeName(memberType.getName());
            memberRewardLog.setOperator(order.getCashierName());
            memberRewardLog.setCustomerPhone(customer.getTel());

            // Remaining points are the current balance plus the signed points. Example: reversing
            // 9 from a balance of 100 records 91.
            memberRewardLog.setRemainingRewardPoint(customer.getRewardPoint() + memberRewardLog.getRewardPoint());
        }
        return memberRewardLog;
    }

    /**
     * Collects every gift item whose status is not 1 into a MemberGiftLog entry and sums gift
     * points times quantity. Example: a 20-point gift with qty 2 and a 15-point gift with qty 1
     * total 55. Scenario 0 records -55 as a redemption, and other scenarios record +55 as an
     * update. It always returns a log, possibly with 0 points, which applyMemberBenefits then does
     * not attach.
     */
    private MemberRewardLog buildGiftRedeemLog(Customer customer, Order order, List<OrderItem> itemList, int scenario) {
        double totalRewardPoint = 0;
        StringBuilder notesBuilder = new StringBuilder();

        List<MemberGiftLog> memberGiftLogList = new ArrayList<>();
        for (OrderItem item : itemList) {
            if (item.isGift() && item.getStatus() != 1) {
                // The notes list each gift name after two spaces, with one entry per item
                // regardless of quantity.
                notesBuilder.append("  ");
                notesBuilder.append(item.getItemName());
                MemberGiftLog memberGiftLog = new MemberGiftLog();
                memberGiftLog.setCustomerId(customer.getId());
                memberGiftLog.setCustomerName(customer.getName());
                memberGiftLog.setCustomerPhone(customer.getTel());
                memberGiftLog.setGiftQty(item.getQty());
                memberGiftLog.setGiftName(item.getItemName());
                memberGiftLog.setOperator(order.getCashierName());
                memberGiftLog.setOperationTime(DateTimeUtil.now());
                // Each gift log stores the per-unit point value, with the quantity stored
                // separately.
                memberGiftLog.setRewardPoint(item.getGiftRewardPoint());
                memberGiftLog.setMemberTypeName(customer.getMemberType().getName());
                memberGiftLogList.add(memberGiftLog);
                totalRewardPoint += (item.getGiftRewardPoint() * item.getQty());
            }
        }
        // Replaces the customer's gift log list, with an empty list when the order has no
        // qualifying gifts.
        customer.setMemberGiftLogList(memberGiftLogList);
        MemberRewardLog memberRewardLog = new MemberRewardLog();
        memberRewardLog.setCustomerId(customer.getId());
        // Uses the current time, unlike the reward and prepaid logs, which use the order's end
        // time.
        memberRewardLog.setOperationTime(DateTimeUtil.now());
        memberRewardLog.setOperator(order.getCashierName());
        if (scenario == 0) {
            memberRewardLog.setRewardPoint(-totalRewardPoint);
            memberRewardLog.setOperation(activity.getString(R.string.btnRedeem));
        } else {
            memberRewardLog.setRewardPoint(totalRewardPoint);
            memberRewardLog.setOperation(activity.getString(R.string.lbUpdate));
        }
        memberRewardLog.setRemainingRewardPoint(customer.getRewardPoint() + memberRewardLog.getRewardPoint());
        memberRewardLog.setCustomerId(customer.getId());
        memberRewardLog.setCustomerName(customer.getName());
        memberRewardLog.setMemberTypeName(customer.getMemberType().getName());
        memberRewardLog.setCustomerPhone(customer.getTel());
        memberRewardLog.setNotes(notesBuilder.toString());
        return memberRewardLog;
    }

    /**
     * Runs PrintTask, which opens the cash drawer with the given setting and shows a toast if that
     * fails. Nothing else is printed here.
     */
    public void printReport(POSPrinterSetting printerSetting) {
        CallbackTask searchTask = new CallbackTask(new PrintTask(printerSetting), activity);
        searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Fetches the order detail and navigates with it directly, without handlePayment. payLater
     * leads here.
     */
    public void loadOrderDetail(Order order) {
        ProgressTask searchTask = new ProgressTask(new OrderSaveTask(order), activity);
        searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * The full payment path. Benefits are applied and inventory is checked, then either the stock
     * warning or the kitchen tickets run, followed by handlePayment.
     */
    public void submitOrder(Order order, OrderPayment payment) {
        ProgressTask searchTask = new ProgressTask(new InventoryCheckTask(order, payment), activity);
        searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Pays without the inventory check or kitchen tickets. Benefits are still applied with
     * scenario 0 before payOrder.
     */
    public void submitPrepaidOrder(Order order, OrderPayment payment) {
        ProgressTask searchTask = new ProgressTask(new OrderPaymentTask(order, payment), activity);
        searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Calls refundOrder and then handlePayment. No member balances are changed on this path.
     */
    public void submitRefundOrder(Order order, OrderPayment payment) {
        ProgressTask searchTask = new ProgressTask(new OrderPayTask(order, payment), activity);
        searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void submitOrderSwitch(Order order, Order switchOrder, OrderPayment payment) {
        // Set on the first order object before the task starts. What finally reaches goToActivity
        // is the order that switchOrder returns.
        order.setGoActivityNumber(6);
        ProgressTask searchTask = new ProgressTask(new OrderSwitchTask(order, switchOrder, payment), activity);
        searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Runs RefundTask, which reverses earned points, credits back gift points and then calls
     * payPartialOrder.
     */
    public void submitPartialOrder(Order order, OrderPayment payment) {
        ProgressTask searchTask = new ProgressTask(new RefundTask(order, payment), activity);
        searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Passes the order and payment to orderService.mergeOrder, shows changeSuccess and hands the
     * whole result to applyServiceDataWithPayments. handlePayment is not called.
     */
    public void mergeOrder(Order sourceOrder, OrderPayment payment) {
        ProgressTask searchTask = new ProgressTask(new OrderMergeTask(sourceOrder, payment), activity);
        searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * An id of 0 means there is no saved setting, so a default built by
     * PosDefaults.createPrinterSetting(activity, 1) is used instead. emailOption is passed through
     * unchanged.
     */
    public void printOrderBill(String emailOption, Order outOrder) {
        POSPrinterSetting printerSetting = app.getPrinterSetting();
        if (printerSetting.getId() == 0) {
            printerSetting = PosDefaults.createPrinterSetting(activity, 1);
        }
        cashInOutService.emailReceipt(printerSetting, outOrder, outOrder.getOrderItems(), emailOption, false);
    }

    /**
     * Stores the order through OrderController rather than the repository, then replaces the
     * activity's order and customer with the returned order.
     */
    public void saveOrder(final Order order) {
        ProgressTask searchTask = new ProgressTask(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                return orderRecordService.updateOrderDetails(order);
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                Order orderBill = (Order) result.get("serviceData");
                activity.setOrderAndCustomer(orderBill);
            }
        }, activity);
        searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Shows changeSuccess after saving. updateOrderAmount and updateOrderTax both come through
     * here.
     */
    public void changeOrder(Order order) {
        ProgressTask searchTask = new ProgressTask(new ChangeOrderTask(order), activity);
        searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Works like changeOrder but shows no toast.
     */
    public void updateOrder(Order order) {
        ProgressTask searchTask = new ProgressTask(new OrderUpdateTask(order), activity);
        searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * The result goes to applyServiceDataAndRefreshLeft, while the other order-editing tasks use
     * applyServiceData.
     */
    public void refreshOrder(Order order) {
        ProgressTask searchTask = new ProgressTask(new OrderRefreshTask(order), activity);
        searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * The card is sent to saveGiftCard, and the returned list is searched for the same card
     * number.
     */
    public void queryGiftCard(GiftCard order) {
        ProgressTask searchTask = new ProgressTask(new GiftCardQueryTask(order), activity);
        searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Saves the log with its cash entry, then reports the passed log back to the activity.
     */
    public void refundGiftCard(GiftCardLog giftCardLog, CashInOut cashInOut) {
        ProgressTask searchTask = new ProgressTask(new GiftCardLogTask(giftCardLog, cashInOut), activity);
        searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Fetches the close-out for the register id with 0 as the second argument and opens the top-up
     * dialog with it.
     */
    public void closeCashRegister(int cashRegisterId) {
        ProgressTask searchTask = new ProgressTask(new CashCloseOutTask(cashRegisterId), activity);
        searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Fetches customers. The list is stored on the activity first and then shown in the customer
     * dialog.
     */
    public void loadRecipes() {
        ProgressTask searchTask = new ProgressTask(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                return discountService.getCustomers();
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                List<Customer> customers = (List<Customer>) result.get("serviceData");
                activity.setCustomers(customers);
                activity.showCustomerDialog(customers);
            }
        }, activity);
        searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Runs synchronously on the caller's thread and builds a new DiscountController on each call.
     * The local discountService hides the CustomerService field of the same name.
     */
    public List<Discount> loadDiscounts() {
        DiscountController discountService = new DiscountController(activity);
        return discountService.getDiscountList();
    }

    /**
     * Loads gift cards with argument 1 and shows them in the gift card list dialog. No close-out
     * is read.
     */
    public void loadCashCloseOuts() {
        ProgressTask searchTask = new ProgressTask(new CashCloseOutListTask(), activity);
        searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Callback for CallbackTask. doInBackground sends the drawer command and records an error
     * resource id, and onPostExecute shows it. errorCode is written only in doInBackground and
     * read only in onPostExecute.
     */
    private class PrintTask implements SearchCallback {
        private final POSPrinterSetting printerSetting;
        private int errorCode;

        private PrintTask(POSPrinterSetting printerSetting) {
            this.printerSetting = printerSetting;
        }

        @Override
        public void onPostExecute() {
            if (errorCode != 0) {
                // errorCode is passed to Toast.makeText as a string resource id, so it must be a
                // resource id from ErrorCodes and never 0. The zero check skips the toast after a
                // drawer command that went out.
                Toast.makeText(activity, errorCode, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void doInBackground() {
            try {
                cashInOutService.openCashDrawer(printerSetting);
                errorCode = 0;
            } catch (Exception e) {
                // Any exception from the drawer command is mapped to a resource id and logged
                // rather than rethrown.
                errorCode = ErrorCodes.getErrorCode(e);
                ErrorLogger.log(e);
            }
        }
    }

    /**
     * Used by submitRefundOrder. The returned order is put on the activity before handlePayment,
     * so the screen holds it even for partial payments that do not navigate.
     */
    private class OrderPayTask extends ResponseHandler {

        private final OrderPayment payment;
        private Order order;

        private OrderPayTask(Order order, OrderPayment payment) {
            super(activity);
            this.order = order;
            this.payment = payment;
        }

        @Override
        public Map<String, Object> request() {
            return orderService.refundOrder(order, payment);
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            // The field is replaced by the returned order, so the later steps work on the
            // repository's version.
            order = (Order) result.get("serviceData");
            activity.setOrder(order);
            handlePayment(order, payment);
        }
    }

    /**
     * Fetches the order detail and navigates at once, skipping the drawer, printing and upload.
     */
    private class OrderSaveTask extends ResponseHandler {

        private Order order;

        private OrderSaveTask(Order order) {
            super(activity);
            this.order = order;
        }

        @Override
        public Map<String, Object> request() {
            return orderService.getOrderDetail(order);
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            order = (Order) result.get("serviceData");
            activity.goToActivity(order);
        }
    }

    /**
     * Reverses the member benefits of one order, charges them to the other, then lets the
     * repository switch the payment between them.
     */
    private class OrderSwitchTask extends ResponseHandler {
        private Order order;
        private Order newOrder;
        private OrderPayment payment;

        private OrderSwitchTask(Order order, Order newOrder, OrderPayment payment) {
            super(activity);
            // The constructor stores its first argument as newOrder and its second as order. So
            // the order given first to submitOrderSwitch is charged with scenario 0, and the
            // switchOrder argument is reversed with scenario 1.
            this.newOrder = order;
            this.order = newOrder;
            this.payment = payment;
        }

        @Override
        public Map<String, Object> request() {
            // The reversal runs first so that a shared customer's balance is already reduced
            // before the charge.
            if (order.getCustomer() != null) {
                applyMemberBenefits(order, 1);
            }
            if (newOrder.getCustomer() != null) {
                // When both orders belong to the same customer id, the new order's customer object
                // takes the reversed reward balance, so the charge builds on that value. Example:
                // 100 points, minus 9 from the reversed order, gives 91, and the new order then
                // earns on top of 91.
                if (order.getCustomer() != null && newOrder.getCustomer().getId() == order.getCustomer().getId()) {
                    newOrder.getCustomer().setRewardPoint(order.getCustomer().getRewardPoint());
                }
                applyMemberBenefits(newOrder, 0);
            }
            // The arguments reach switchOrder in the order submitOrderSwitch received them: its
            // order first, then its switchOrder.
            return orderService.switchOrder(newOrder, order);
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            newOrder = (Order) result.get("serviceData");
            handlePayment(newOrder, payment);
        }
    }

    /**
     * Removes a payment through the repository's mergeOrder and applies the result together with
     * its payments.
     */
    private class OrderMergeTask extends ResponseHandler {
        private final Order order;
        private final OrderPayment payment;

        OrderMergeTask(Order order, OrderPayment payment) {
            super(activity);
            this.order = order;
            this.payment = payment;
        }

        @Override
        public Map<String, Object> request() {
            return orderService.mergeOrder(order, payment);
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            Toast.makeText(activity, R.string.changeSuccess, Toast.LENGTH_LONG).show();
            activity.applyServiceDataWithPayments(result);
        }
    }

    /**
     * Saves edited amounts or taxes through orderService.changeOrder and applies the result
     * without handlePayment.
     */
    public class ChangeOrderTask extends ResponseHandler {

        private final Order order;

        ChangeOrderTask(Order order) {
            super(activity);
            this.order = order;
        }

        @Override
        public Map<String, Object> request() {
            return orderService.changeOrder(order);
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            Toast.makeText(activity, R.string.changeSuccess, Toast.LENGTH_LONG).show();
            activity.applyServiceData(result);
        }
    }

    /**
     * Saves edits such as notes through orderService.updateOrder and applies the result silently.
     */
    public class OrderUpdateTask extends ResponseHandler {

        private final Order order;

        OrderUpdateTask(Order order) {
            super(activity);
            this.order = order;
        }

        @Override
        public Map<String, Object> request() {
            return orderService.updateOrder(order);
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            activity.applyServiceData(result);
        }
    }

    /**
     * Reloads the order through orderService.refreshOrder.
     */
    public class OrderRefreshTask extends ResponseHandler {

        private final Order order;

        OrderRefreshTask(Order order) {
            super(activity);
            this.order = order;
        }

        @Override
        public Map<String, Object> request() {
            return orderService.refreshOrder(order);
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            activity.applyServiceDataAndRefreshLeft(result);
        }
    }

    /**
     * Used by submitPrepaidOrder. Benefits are applied with scenario 0, then payOrder runs, then
     * handlePayment takes the returned order.
     */
    private class OrderPaymentTask extends ResponseHandler {

        private Order order;
        private final OrderPayment payment;

        private OrderPaymentTask(Order order, OrderPayment payment) {
            super(activity);
            this.order = order;
            this.payment = payment;
        }

        @Override
        public Map<String, Object> request() {
            if (order.getCustomer() != null) {
                applyMemberBenefits(order, 0);
            }
            return orderService.payOrder(order, payment);
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            order = (Order) result.get("serviceData");
            handlePayment(order, payment);
        }
    }

    /**
     * Used by submitOrder. Benefits are applied before the inventory check, so they are already on
     * the order whether or not a warning follows.
     */
    private class InventoryCheckTask extends ResponseHandler {
        private Order order;
        private final OrderPayment payment;

        private InventoryCheckTask(Order order, OrderPayment payment) {
            super(activity);
            this.order = order;
            this.payment = payment;
        }

        @Override
        public Map<String, Object> request() {
            if (order.getCustomer() != null) {
                applyMemberBenefits(order, 0);
            }
            return orderService.checkInventory(order);
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            order = (Order) result.get("serviceData");

            Map<String, InventoryDishRecipe> stockMap = order.getInventoryDishRecipeMap();
            // A null map and an empty map both mean the sale goes ahead at once. Otherwise the
            // warning dialog takes over and runs the same two steps on confirm.
            if (stockMap != null && !stockMap.isEmpty()) {
                showInventoryWarning(stockMap, order, payment);
            } else {
                printKitchenTickets(order);
                handlePayment(order, payment);
            }
        }
    }

    /**
     * Saves a card and then picks the matching card out of the returned list.
     */
    private class GiftCardQueryTask extends ResponseHandler {

        private final GiftCard giftCard;

        GiftCardQueryTask(GiftCard giftCard) {
            super(activity);
            this.giftCard = giftCard;
        }

        @Override
        public Map<String, Object> request() {
            return giftCardService.saveGiftCard(giftCard);
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            List<GiftCard> giftCardList = (List<GiftCard>) result.get("serviceData");
            for (GiftCard giftCard : giftCardList) {
                // The searched card's number must be non-null. The first match wins, and no match
                // leaves the activity's selection unchanged.
                if (this.giftCard.getCardNumber().equals(giftCard.getCardNumber())) {
                    activity.selectGiftCard(giftCard);
                    break;
                }
            }
        }
    }

    /**
     * Saves a gift card log with its cash entry for refundGiftCard.
     */
    private class GiftCardLogTask extends ResponseHandler {

        private final GiftCardLog log;
        private final CashInOut out;

        GiftCardLogTask(GiftCardLog log, CashInOut out) {
            super(activity);
            this.log = log;
            this.out = out;
        }

        @Override
        public Map<String, Object> request() {
            return memberService.saveGiftCardLog(log, out);
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            // Reports the log object that was passed in, not anything taken from the result.
            activity.onGiftCardLogAdded(log);
        }
    }

    /**
     * Used by submitPartialOrder. Only reward member types are changed here, and prepaid balances
     * are left as they are.
     */
    private class RefundTask extends ResponseHandler {
        private Order order;
        private OrderPayment payment;

        private RefundTask(Order order, OrderPayment payment) {
            super(activity);
            this.order = order;
            this.payment = payment;
        }

        /**
         * Uses the same gift selection as buildGiftRedeemLog, but always credits the total back
         * with the refund operation. Example: a 20-point gift with qty 2 and a balance of 100 give
         * +40 and a remaining balance of 140.
         */
        private MemberRewardLog buildGiftRefundLog(Customer customer, List<OrderItem> itemList) {
            double totalRewardPoint = 0;
            StringBuilder notesBuilder = new StringBuilder();

            List<MemberGiftLog> memberGiftLogList = new ArrayList<>();
            for (OrderItem item : itemList) {
                if (item.isGift() && item.getStatus() != 1) {
                    notesBuilder.append("  ");
                    notesBuilder.append(item.getItemName());
                    MemberGiftLog memberGiftLog = new MemberGiftLog();
                    memberGiftLog.setCustomerId(customer.getId());
                    memberGiftLog.setCustomerName(customer.getName());
                    memberGiftLog.setCustomerPhone(customer.getTel());
                    memberGiftLog.setGiftQty(item.getQty());
                    memberGiftLog.setGiftName(item.getItemName());
                    memberGiftLog.setOperator(order.getCashierName());
                    memberGiftLog.setOperationTime(DateTimeUtil.now());
                    memberGiftLog.setRewardPoint(item.getGiftRewardPoint());
                    memberGiftLog.setMemberTypeName(customer.getMemberType().getName());
                    memberGiftLogList.add(memberGiftLog);
                    totalRewardPoint += (item.getGiftRewardPoint() * item.getQty());
                }
            }
            customer.setMemberGiftLogList(memberGiftLogList);

            double giftPoint = totalRewardPoint;
            double points = customer.getRewardPoint();
            MemberRewardLog memberRewardLog = new MemberRewardLog();
            memberRewardLog.setCustomerId(customer.getId());
            memberRewardLog.setOperationTime(DateTimeUtil.now());
            memberRewardLog.setRemainingRewardPoint(points + giftPoint);
            memberRewardLog.setRewardPoint(giftPoint);
            memberRewardLog.setOperator(order.getCashierName());
            memberRewardLog.setOperation(activity.getString(R.string.lbRefund));
            memberRewardLog.setCustomerId(customer.getId());
            memberRewardLog.setCustomerName(customer.getName());
            memberRewardLog.setMemberTypeName(customer.getMemberType().getName());
            memberRewardLog.setCustomerPhone(customer.getTel());
            memberRewardLog.setNotes(notesBuilder.toString());
            return memberRewardLog;
        }

        /**
         * Scenario 3 subtracts the earned points and scenario 0 adds them. Scenario 1 sets only
         * the operation, and any other scenario sets neither points nor operation. The remaining
         * balance always adds the signed points set on the log.
         */
        private MemberRewardLog buildRefundLog(Customer customer, int scenario) {
            MemberRewardLog memberRewardLog = null;
            MemberType memberType = customer.getMemberType();
            int rewardPoint = (int) (order.getSubTotal() / memberType.getRewardPointUnit());

            if (rewardPoint >= 0) {
                memberRewardLog = new MemberRewardLog();
                switch (scenario) {
                    case 0:
                        memberRewardLog.setRewardPoint(rewardPoint);
                        memberRewardLog.setOperation(activity.getString(R.string.lbPayment));
                        break;
                    case 1:
                        memberRewardLog.setOperation(activity.getString(R.string.lbUpdate));
                        break;
                    case 3:
                        memberRewardLog.setRewardPoint(-rewardPoint);
                        memberRewardLog.setOperation(activity.getString(R.string.lbRefund));
                        break;
                    default:
                        break;
                }
                memberRewardLog.setOperationTime(order.getEndTime());
                memberRewardLog.setCustomerId(customer.getId());
                memberRewardLog.setCustomerName(customer.getName());
                memberRewardLog.setMemberTypeName(memberType.getName());
                memberRewardLog.setOperator(order.getCashierName());
                memberRewardLog.setCustomerPhone(customer.getTel());
                memberRewardLog.setRemainingRewardPoint(customer.getRewardPoint() + memberRewardLog.getRewardPoint());
            }
            return memberRewardLog;
        }

        @Override
        public Map<String, Object> request() {
            Customer customer = order.getCustomer();
            if (customer != null) {
                MemberType memberType = customer.getMemberType();
                if (memberType != null && memberType.getIsReward()) {
                    // Neither builder here changes the customer's rewardPoint, so both logs
                    // compute their remaining balance from the same stored value.
                    MemberRewardLog memberRewardLog = buildRefundLog(customer, 3);
                    // Logs with 0 points are not attached to the customer.
                    if (memberRewardLog.getRewardPoint() != 0) {
                        customer.setPaymentRewardLog(memberRewardLog);
                    }
                    MemberRewardLog giftRedeemLog = buildGiftRefundLog(customer, order.getOrderItems());
                    if (giftRedeemLog.getRewardPoint() != 0) {
                        customer.setRedeemRewardLog(giftRedeemLog);
                    }
                }
            }
            // payPartialOrder receives only the order. The payment is kept for handlePayment.
            return orderService.payPartialOrder(order);
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            order = (Order) result.get("serviceData");
            handlePayment(order, payment);
        }
    }

    /**
     * Loads a register's close-out for the top-up dialog.
     */
    private class CashCloseOutTask extends ResponseHandler {

        private final int cashRegisterId;

        CashCloseOutTask(int cashRegisterId) {
            super(activity);
            this.cashRegisterId = cashRegisterId;
        }

        @Override
        public Map<String, Object> request() {
            return cashCloseOutService.getCashCloseOut(cashRegisterId, 0);
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            CashCloseOut cashCloseOut = (CashCloseOut) result.get("serviceData");
            activity.showTopUpDialog(cashCloseOut);
        }
    }

    /**
     * Fetches gift cards with argument 1 for the gift card list dialog.
     */
    private class CashCloseOutListTask extends ResponseHandler {

        CashCloseOutListTask() {
            super(activity);
        }

        @Override
        public Map<String, Object> request() {
            return giftCardService.getGiftCards(1);
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            List<GiftCard> giftCardList = (List<GiftCard>) result.get("serviceData");
            activity.showGiftCardListDialog(giftCardList);
        }
    }

    // ---------------------------------------------------------------- the names PaymentActivity uses

    public List<Discount> getDiscounts() {
        // Synchronous, like loadDiscounts.
        return loadDiscounts();
    }

    /** Loads the open cash close-out of the drawer (the receipt printer's id). */
    public void selectPrinter(int drawerId) {
        closeCashRegister(drawerId);
    }

    /** Saves the changed amounts (discount, surcharge, delivery fee, minimum charge). */
    public void updateOrderAmount(Order order) {
        // Goes through changeOrder, so the cashier sees changeSuccess.
        changeOrder(order);
    }

    public void updateOrderTax(Order order) {
        // Taxes use the same changeOrder call as amounts.
        changeOrder(order);
    }

    public void updateOrderNote(Order order) {
        // Notes use updateOrder, which applies the result without a toast.
        updateOrder(order);
    }

    /** Keeps the order unpaid for its customer. */
    public void payLater(Order order) {
        // The work is done by loadOrderDetail: it fetches the order detail and navigates with it.
        loadOrderDetail(order);
    }

    /** Removes one payment from the order; a gift card payment is credited back. */
    public void undoPayment(Order order, OrderPayment payment) {
        // Delegates to mergeOrder, so the result is applied with its payments and changeSuccess is
        // shown.
        mergeOrder(order, payment);
    }

    public void emailReceipt(String subject, Order order) {
        // The subject is passed on as printOrderBill's emailOption.
        printOrderBill(subject, order);
    }

    /** Books a top-up of a card, then prints it and shows the card again. */
    public void topUpGiftCard(final GiftCard giftCard, final GiftCardLog log, final CashInOut cashInOut) {
        ProgressTask task = new ProgressTask(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                // Only the log and cash entry are saved here. The card itself is not sent, and the
                // receipt uses the objects passed in.
                return memberService.saveGiftCardLog(log, cashInOut);
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                activity.printGiftCardReceipt(giftCard, log);
            }
        }, activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /** Sells a new card for cash: the card, then its first log and cash entry. */
    public void processGiftCard(final GiftCard giftCard, final GiftCardLog log, final CashInOut cashInOut) {
        ProgressTask task = new ProgressTask(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                // The card is saved first. A serviceStatus other than "1" returns that result at
                // once, so the log and cash entry are never saved for a card that failed.
                Map<String, Object> result = giftCardService.saveGiftCard(giftCard);
                if (!"1".equals(result.get("serviceStatus"))) {
                    return result;
                }
                // Reads the id from the same GiftCard object after the save, so the log is linked
                // to whatever id that object holds at this point.
                log.setGiftCardId(giftCard.getId());
                return memberService.saveGiftCardLog(log, cashInOut);
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                activity.printGiftCardReceipt(giftCard, log);
            }
        }, activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }
}
