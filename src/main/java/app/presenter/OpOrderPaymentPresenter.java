/*
 * Carries out the payment screen's storage and follow-up work. Each operation wraps an order, gift
 * card, customer or cash close-out service call in a ResponseHandler that run() starts as a
 * ProgressTask on AsyncTask's thread pool, and the result goes back to OpOrderPaymentActivity. The
 * payment operations share one path. For a customer with a member type, applyMemberBenefits first
 * builds prepaid, reward and gift-redeem logs and sets them, with the new balances, on the
 * Customer. The order service then stores the order, and handlePayment opens the drawer, prints
 * and navigates according to the inherited prefs. The printer setting is read once at construction
 * and shared by every later payment.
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
import com.dormevo.restpos.OpOrderPaymentActivity;
import com.dormevo.restpos.st.R;

import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.controller.CashCloseOutDao;
import app.controller.CustomerService;
import app.controller.DiscountController;
import app.controller.GiftCardController;
import app.controller.GiftCardLogController;
import app.controller.OrderItemRepository;
import app.dialog.PaymentChangeDialog;
import app.helper.PosDefaults;
import app.pos.helper.CfdOrderSender;
import app.pos.helper.LoginHelper;
import app.print.receipt.PrintDispatcher;
import app.util.DateTimeUtil;
import app.util.NumberFormatter;
import dialog.ConfirmDialog;
import dialog.MessageDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Presenter of the Op payment screen (OpOrderPaymentActivity and its payment pad): saves the
 * payments and the order edits made there, and prints, opens the drawer and navigates after a
 * payment the way the shop settings say.
 */
public class OpOrderPaymentPresenter extends BasePresenter<OpOrderPaymentActivity>
        implements OrderPaymentPresenter {

    private final OpOrderPaymentActivity activity;
    private final OrderItemRepository orderService;
    private final GiftCardController giftCardService;
    private final GiftCardLogController giftCardLogService;
    private final CashCloseOutDao cashCloseOutService;
    private final CustomerService customerService;
    private final PrintDispatcher printDispatcher;
    /**
     * Read once here, so handlePayment and printReceipts use the setting as it was when the screen
     * opened; emailReceipt reads it afresh.
     */
    private final POSPrinterSetting printerSetting;

    public OpOrderPaymentPresenter(OpOrderPaymentActivity activity) {
        super(activity);
        this.activity = activity;
        orderService = new OrderItemRepository(activity);
        giftCardService = new GiftCardController(activity);
        giftCardLogService = new GiftCardLogController(activity);
        cashCloseOutService = new CashCloseOutDao(activity);
        customerService = new CustomerService(activity);
        printDispatcher = new PrintDispatcher(activity);
        printerSetting = app.getPrinterSetting();
    }

    private void run(ResponseHandler handler) {
        ProgressTask task = new ProgressTask(handler, activity);
        // Shared thread pool, so overlapping requests, such as a payment and a reload, can finish
        // in any order.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    // ---------------------------------------------------------------- screen data

    /**
     * Loads the open cash close-out of the drawer (the receipt printer's id), which gift card
     * top-ups and sales are booked against.
     */
    public void loadData(final int drawerId) {
        run(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                return cashCloseOutService.getCashCloseOut(drawerId, 0);
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                activity.setCashCloseOut((CashCloseOut) result.get("serviceData"));
            }
        });
    }

    /**
     * Runs synchronously on the caller's thread, unlike the other loads, and builds a new
     * DiscountController on each call.
     */
    public List<Discount> loadDiscounts() {
        DiscountController discountService = new DiscountController(activity);
        return discountService.getDiscountList();
    }

    // ---------------------------------------------------------------- order edits

    /** Saves the order's own fields (the customer) and shows the order read back. */
    public void updateOrder(final Order order) {
        run(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                return orderService.updateOrder(order);
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                activity.onOrderRefreshed(result);
            }
        });
    }

    /** Saves the changed amounts (discount, surcharge, delivery fee, minimum charge). */
    public void saveOrder(final Order order) {
        run(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                return orderService.changeOrder(order);
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                activity.onOrderRefreshed(result);
            }
        });
    }

    /**
     * Tax status travels with the other amount fields, so it is stored through changeOrder and
     * refreshes the screen the same way.
     */
    public void saveTaxStatus(Order order) {
        saveOrder(order);
    }

    /** Saves the receipt note; only the receipt pane is redrawn. */
    public void saveReceiptNote(final Order order) {
        run(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                // Same storage call as updateOrder(); only the callback differs.
                return orderService.updateOrder(order);
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                activity.onOrderPrinted(result);
            }
        });
    }

    /** Keeps the order unpaid for its customer and leaves the screen. */
    public void payLaterOrder(final Order order) {
        run(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                // The order handed to navigateAfterSave is the one from the service result, not
                // the argument.
                return orderService.getOrderDetail(order);
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                activity.navigateAfterSave((Order) result.get("serviceData"));
            }
        });
    }

    /** Removes one payment from the order; a gift card payment is credited back. */
    public void undoPayment(final Order order, final OrderPayment payment) {
        run(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                // The order and the payment to remove go to mergeOrder together. After the toast,
                // the whole result map goes to onOrderReloaded.
                return orderService.mergeOrder(order, payment);
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                Toast.makeText(activity, R.string.changeSuccess, Toast.LENGTH_LONG).show();
                activity.onOrderReloaded(result);
            }
        });
    }

    public void emailReceipt(String subject, Order order) {
        // Fetched on each email, unlike the printerSetting field.
        POSPrinterSetting setting = app.getPrinterSetting();
        // An id of 0 means no printer setting is stored; the default receipt layout is used.
        if (setting.getId() == 0) {
            setting = PosDefaults.createPrinterSetting(activity, 1);
        }
        printDispatcher.emailReceipt(setting, order, order.getOrderItems(), subject, false);
    }

    // ---------------------------------------------------------------- gift cards

    /** Books a top-up of an existing card; the receipt is printed and the card shown again. */
    public void topUpGiftCard(final GiftCard giftCard, final GiftCardLog log, final CashInOut cashInOut) {
        run(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                // Only the log and its cash entry are saved here. The GiftCard argument is used
                // only to tell the screen which card to show.
                return giftCardLogService.saveGiftCardLog(log, cashInOut);
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                activity.onGiftCardTransaction(giftCard, log);
            }
        });
    }

    /** Sells a new card for cash: the card is stored, then its first log and cash entry. */
    public void useGiftCard(final GiftCard giftCard, final GiftCardLog log, final CashInOut cashInOut) {
        run(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                Map<String, Object> result = giftCardService.saveGiftCard(giftCard);
                // Any status other than "1" returns the card's result as it is, so no log or cash
                // entry is written for a card that failed to save.
                if (!"1".equals(result.get("serviceStatus"))) {
                    return result;
                }
                // Set after saveGiftCard so that the log carries the id the stored card now has;
                // the log must hold it before it is stored.
                log.setGiftCardId(giftCard.getId());
                return giftCardLogService.saveGiftCardLog(log, cashInOut);
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                activity.onGiftCardTransaction(giftCard, log);
            }
        });
    }

    // ---------------------------------------------------------------- payment pad

    @Override
    public void payByGiftCard() {
        run(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                // Status 1: the cards in use.
                return giftCardService.getGiftCards(1);
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                // serviceData is cast to a list of GiftCard, and the picker shows exactly that
                // list.
                activity.showGiftCardPicker((List<GiftCard>) result.get("serviceData"));
            }
        });
    }

    @Override
    public void chooseCustomer() {
        run(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                return customerService.getCustomers();
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                // The same list is kept on the activity and shown in the picker.
                List<Customer> customers = (List<Customer>) result.get("serviceData");
                activity.setCustomers(customers);
                activity.showCustomerPicker(customers);
            }
        });
    }

    @Override
    public void openDrawer(POSPrinterSetting setting) {
        LoginHelper.openCashDrawer(activity, setting);
    }

    @Override
    public void payOrder(final Order order, final OrderPayment payment) {
        run(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                // Benefits are applied before storing, so the prepaid, reward and gift logs set on
                // the Customer reach payOrder with the order.
                if (order.getCustomer() != null) {
                    // The payment being made counts with the earlier ones (a prepaid one is taken
                    // from the balance).
                    order.getOrderPayments().add(payment);
                    // With the payment in the list, buildPrepaidLog sums it with every other
                    // prepaid payment on the order. For example, an earlier prepaid 20 plus this
                    // prepaid 15 gives a deposit of -35 and a balance 35 lower.
                    applyMemberBenefits(order, 0);
                    // Taken out again so the list holds only the earlier payments for the store
                    // calls below; payment itself is passed to payOrder separately.
                    order.getOrderPayments().remove(payment);
                }
                // Iterates a copy so the loop is not disturbed if refundOrder changes the order's
                // payment list. Each payment with id 0 goes through the same call
                // addPartialPayment uses, before the final payment is stored.
                for (OrderPayment kept : new ArrayList<>(order.getOrderPayments())) {
                    if (kept.getId() == 0) {
                        orderService.refundOrder(order, kept); // a part payment the pad kept
                    }
                }
                return orderService.payOrder(order, payment);
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                handlePayment((Order) result.get("serviceData"), payment);
            }
        });
    }

    @Override
    public void payAndCloseOrder(final Order order, final OrderPayment payment) {
        // An id above 0 means the order is already stored. Any other id takes the new-order path
        // below, which checks stock first.
        if (order.getId() > 0) {
            // Stored (sent with Take order): paid in place, its kitchen ticket printed on sending.
            // The pad's clone holds this payment after the part payments it kept on the order.
            order.getOrderPayments().remove(payment);
            // payOrder adds the payment back only for the benefit calculation and then stores it
            // on its own.
            payOrder(order, payment);
            return;
        }
        run(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                if (order.getCustomer() != null) {
                    // Unlike payOrder, payment is not added first, so the prepaid sum covers only
                    // the payments already in the order's list.
                    applyMemberBenefits(order, 0);
                }
                return orderService.checkInventory(order);
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                Order paid = (Order) result.get("serviceData");
                Map<String, InventoryDishRecipe> stockMap = paid.getInventoryDishRecipeMap();
                // A null or empty map means nothing to warn about. Otherwise kitchen printing and
                // payment handling run only after the user confirms the warning dialog.
                if (stockMap != null && !stockMap.isEmpty()) {
                    showInventoryWarning(stockMap, paid, payment);
                } else {
                    // Kitchen tickets go out before handlePayment, which may navigate away from
                    // the screen.
                    printKitchenTickets(paid);
                    handlePayment(paid, payment);
                }
            }
        });
    }

    @Override
    public void payPrintedOrder(final Order order, final Order oldOrder, final OrderPayment payment) {
        // Set on the new order before the request starts, so it is part of what switchOrder
        // stores.
        order.setGoActivityNumber(6);
        run(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                // The old settlement's points are taken back before the new one earns them.
                if (oldOrder.getCustomer() != null) {
                    // Scenario 1 reverses the old settlement on oldOrder's Customer object.
                    // Prepaid payments are credited back, the subtotal's points are taken off and
                    // the gift points are returned.
                    applyMemberBenefits(oldOrder, 1);
                }
                if (order.getCustomer() != null) {
                    // When both orders have the same customer id, the new Customer takes the
                    // points left after the reversal. For example, 120 points minus the 12 the old
                    // order earned leaves 108, and the new order earns on top of 108. Only reward
                    // points are copied; the prepaid amount is not.
                    if (oldOrder.getCustomer() != null
                            && order.getCustomer().getId() == oldOrder.getCustomer().getId()) {
                        order.getCustomer().setRewardPoint(oldOrder.getCustomer().getRewardPoint());
                    }
                    applyMemberBenefits(order, 0);
                }
                return orderService.switchOrder(order, oldOrder);
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                handlePayment((Order) result.get("serviceData"), payment);
            }
        });
    }

    @Override
    public void refundOrder(final Order order, final OrderPayment payment) {
        run(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                Customer customer = order.getCustomer();
                // Only reward members get logs on this path; no prepaid log is built here.
                if (customer != null) {
                    MemberType memberType = customer.getMemberType();
                    if (memberType != null && memberType.getIsReward()) {
                        // A log is attached only when it moves points. For example, a subtotal of
                        // 9 with a unit of 10 earns 0 points, so no payment reward log is set.
                        // Unlike applyMemberBenefits, the customer's point balance is not changed
                        // here; only the logs carry the remaining points.
                        MemberRewardLog rewardLog = buildRefundLog(order, customer);
                        if (rewardLog.getRewardPoint() != 0) {
                            customer.setPaymentRewardLog(rewardLog);
                        }
                        // Scenario 3 gives the gift points back and labels the log as a refund.
                        MemberRewardLog giftLog = buildGiftRedeemLog(customer, order, order.getOrderItems(), 3);
                        if (giftLog.getRewardPoint() != 0) {
                            customer.setRedeemRewardLog(giftLog);
                        }
                    }
                }
                // Stored through payPartialOrder, with the logs riding on the order's Customer.
                return orderService.payPartialOrder(order);
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                handlePayment((Order) result.get("serviceData"), payment);
            }
        });
    }

    @Override
    public void addPartialPayment(final Order order, final OrderPayment payment) {
        run(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                // The same refundOrder call that payOrder uses for part payments kept without an
                // id.
                return orderService.refundOrder(order, payment);
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                Order saved = (Order) result.get("serviceData");
                // handlePayment runs first, so drawer and printing happen before the screen shows
                // the saved order; for a partial payment handlePayment returns before navigating.
                handlePayment(saved, payment);
                activity.onOrderUpdated(saved);
            }
        });
    }

    // ---------------------------------------------------------------- after a payment

    /**
     * Opens the drawer and prints as the method and the print settings say. A partial payment
     * stops there; a full one shows the change (when there is any) and then leaves the screen.
     */
    private void handlePayment(final Order order, final OrderPayment payment) {
        // The customer-facing display gets the order first, before any drawer, print or navigation
        // step.
        CfdOrderSender.sendPaymentToCfd(prefs, company, order);

        boolean printPartial = prefs.isPartialPayPrint();
        // The drawer opens only if the order asks for it, the printer is enabled with a drawer,
        // and the payment is full or partial payments are set to print.
        if (order.isOpenDrawer() && printerSetting.isEnable() && printerSetting.isEnableDrawer()
                && (!order.isPartialPayment() || printPartial)) {
            LoginHelper.openCashDrawer(activity, printerSetting);
        }
        boolean askPrint = false;
        String printMode = prefs.getPrintReceiptOption();
        // print mode "0" prints at once, "2" asks before printing
        if (order.isPartialPayment() && !printPartial) {
            askPrint = false;
        } else if (printerSetting.isEnable() && "0".equals(printMode)) {
            printReceipts(order, payment);
        } else if (printerSetting.isEnable() && "2".equals(printMode)) {
            askPrint = true;
        }

        // Partial payments stay on the screen: no change dialog and no navigation.
        if (order.isPartialPayment()) {
            return;
        }
        // With change due, the change dialog takes over the print question. askPrint is handed to
        // it, and its print listener only prints.
        if (payment.getChangeAmt() > 0) {
            final PaymentChangeDialog changeDialog = new PaymentChangeDialog(activity,
                    payment.getAmount(), payment.getPaidAmt(), payment.getChangeAmt(), askPrint);
            changeDialog.setConfirmListener(new PaymentChangeDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    changeDialog.dismiss();
                }
            });
            changeDialog.setPrintListener(new PaymentChangeDialog.PrintListener() {
                @Override
                public void onPrint() {
                    printReceipts(order, payment);
                }
            });
            // Navigation hangs on dismissal, so it runs once the dialog closes by any route,
            // including the confirm button.
            changeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    activity.navigateAfterSave(order);
                }
            });
            changeDialog.show();
        } else if (askPrint) {
            ConfirmDialog confirmDialog = new ConfirmDialog(activity);
            confirmDialog.setMessage(R.string.msgConfirmPrintReceipt);
            // Not cancelable, so the user must choose print or skip; both buttons navigate,
            // printing first if chosen.
            confirmDialog.setCancelable(false);
            confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    printReceipts(order, payment);
                    activity.navigateAfterSave(order);
                }
            });
            confirmDialog.setCancelListener(new ConfirmDialog.CancelListener() {
                @Override
                public void onCancel() {
                    activity.navigateAfterSave(order);
                }
            });
            confirmDialog.show();
        } else {
            activity.navigateAfterSave(order);
        }
    }

    private void printReceipts(Order order, OrderPayment payment) {
        // The customer receipt prints first, before any card slip.
        LoginHelper.printItems(activity, order, order.getOrderItems(), 0, false);
        // Card slips follow for a gateway payment, one per configured copy.
        if (payment != null && payment.getPaymentGatewayId() != 0) {
            // A copy count of 0 or less prints no slip; a count of 2 prints two.
            int copies = prefs.getPrintCreditCardReceiptNum();
            for (int i = 0; i < copies; i++) {
                LoginHelper.printPaymentItems(activity, order, payment, order.getOrderItems(), 9, false);
            }
        }
    }

    private void printKitchenTickets(Order order) {
        // A counter sale (type 8) goes to the kitchen on payment too, as a takeout does.
        if (order.getOrderType() == 1 || order.getOrderType() == 8 || order.getOrderType() == 10) {
            LoginHelper.printItems(activity, order, order.getOrderItems(), 4, false);
            // Each qualifying order prints two LoginHelper jobs and then marks its items through
            // updateItemStatus. Type 10 uses a different second job from types 1 and 8.
            if (order.getOrderType() == 10) {
                LoginHelper.printItems(activity, order, order.getOrderItems(), 7, false);
            } else {
                LoginHelper.printItems(activity, order, order.getOrderItems(), 8, false);
            }
            LoginHelper.updateItemStatus(activity, order.getOrderItems());
        } else {
            // Any other order type prints nothing, and reportNoItems is called instead.
            LoginHelper.reportNoItems(activity);
        }
    }

    private void showInventoryWarning(Map<String, InventoryDishRecipe> stockMap, final Order order,
                                      final OrderPayment payment) {
        // Each entry becomes one line: the key, then in brackets the quantity formatted by
        // NumberFormatter and the unit when it has one. For example, with unit "kg" the line reads
        // "<key> (<qty> kg) ".
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, InventoryDishRecipe> entry : stockMap.entrySet()) {
            InventoryDishRecipe recipe = entry.getValue();
            text.append(entry.getKey());
            text.append(" (");
            text.append(NumberFormatter.format(recipe.getQty(), 2));
            if (!TextUtils.isEmpty(recipe.getUnit())) {
                text.append(" ");
                text.append(recipe.getUnit());
            }
            text.append(") ");
            text.append("\n");
        }
        MessageDialog messageDialog = new MessageDialog(activity);
        // Not cancelable: the only way on is confirm, which finishes the flow exactly as the
        // no-warning branch does.
        messageDialog.setCancelable(false);
        messageDialog.setMessage(text + activity.getString(R.string.warnDialog));
        messageDialog.setConfirmCallback(new MessageDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                printKitchenTickets(order);
                handlePayment(order, payment);
            }
        });
        messageDialog.show();
    }

    // ---------------------------------------------------------------- member prepaid and points

    /**
     * Scenario 0 pays (prepaid balance taken, points earned, gifts redeemed); scenario 1 takes
     * back what an earlier settlement of the order earned.
     */
    private void applyMemberBenefits(Order order, int scenario) {
        // Precondition: the order has a customer; every caller checks this first.
        Customer customer = order.getCustomer();
        MemberType memberType = customer.getMemberType();
        // A customer without a member type gets no new logs, and the Customer's earlier logs are
        // left as they are.
        if (memberType == null) {
            return;
        }
        if (memberType.getIsPrepaid()) {
            MemberPrepaidLog prepaidLog = buildPrepaidLog(customer, order, scenario);
            // A zero deposit clears the prepaid log. Otherwise the balance moves by the signed
            // deposit: a balance of 100 with prepaid payments of 30 becomes 70 in scenario 0 and
            // 130 in scenario 1.
            if (prepaidLog.getDepositAmount() == 0) {
                customer.setMemberPrepaidLog(null);
            } else {
                customer.setPrepaidAmount(customer.getPrepaidAmount() + prepaidLog.getDepositAmount());
                customer.setMemberPrepaidLog(prepaidLog);
            }
        }
        if (memberType.getIsReward()) {
            MemberRewardLog rewardLog = buildRewardLog(order, customer, scenario);
            // The reward log comes first and the gift log second, because the gift log's remaining
            // points are computed from the balance the reward log just set. For example, 50
            // points, earn 12 and redeem 20 give 62 and then 42.
            if (rewardLog.getRewardPoint() != 0) {
                customer.setPaymentRewardLog(rewardLog);
                customer.setRewardPoint(rewardLog.getRemainingRewardPoint());
            }
            MemberRewardLog giftLog = buildGiftRedeemLog(customer, order, order.getOrderItems(), scenario);
            if (giftLog.getRewardPoint() != 0) {
                customer.setRedeemRewardLog(giftLog);
                customer.setRewardPoint(giftLog.getRemainingRewardPoint());
            }
        }
    }

    private MemberPrepaidLog buildPrepaidLog(Customer customer, Order order, int scenario) {
        MemberPrepaidLog log = new MemberPrepaidLog();
        MemberType memberType = customer.getMemberType();
        double amount = 0;
        // Only payments of method type 5 (prepaid) count.
        for (OrderPayment payment : order.getOrderPayments()) {
            if (payment.getPaymentMethodType() == 5) {
                amount += payment.getAmount();
            }
        }
        // With no prepaid payment, the log's fields are left unset.
        if (amount > 0) {
            log.setCustomerId(customer.getId());
            log.setCustomerName(customer.getName());
            log.setMemberTypeName(memberType.getName());
            log.setOperationTime(order.getEndTime());
            if (scenario == 0) {
                log.setDepositAmount(-amount);
                log.setOperation(activity.getString(R.string.lbPayment));
            } else {
                log.setDepositAmount(amount);
                log.setOperation(activity.getString(R.string.lbUpdate));
            }
            log.setPayMethodName(activity.getString(R.string.lbPrepaid));
            // The remaining amount is the balance before this change plus the signed deposit,
            // computed before applyMemberBenefits updates the customer.
            log.setRemainingAmount(customer.getPrepaidAmount() + log.getDepositAmount());
            log.setOperator(order.getCashierName());
            log.setCustomerPhone(customer.getTel());
        }
        return log;
    }

    private MemberRewardLog buildRewardLog(Order order, Customer customer, int scenario) {
        MemberType memberType = customer.getMemberType();
        // Points are the subtotal divided by the type's point unit, cut toward zero: a subtotal of
        // 57.80 with a unit of 5 gives 11 points.
        int rewardPoint = (int) (order.getSubTotal() / memberType.getRewardPointUnit());
        MemberRewardLog log = new MemberRewardLog();
        if (scenario == 0) {
            log.setRewardPoint(rewardPoint);
            log.setOperation(activity.getString(R.string.lbPayment));
        } else {
            log.setRewardPoint(-rewardPoint);
            log.setOperation(activity.getString(R.string.lbUpdate));
        }
        log.setOperationTime(order.getEndTime());
        log.setCustomerId(customer.getId());
        log.setCustomerName(customer.getName());
        log.setMemberTypeName(memberType.getName());
        log.setOperator(order.getCashierName());
        log.setCustomerPhone(customer.getTel());
        // Computed from the customer's balance as it stands before this log.
        log.setRemainingRewardPoint(customer.getRewardPoint() + log.getRewardPoint());
        return log;
    }

    /** The refund takes back the points the order earned. */
    private MemberRewardLog buildRefundLog(Order order, Customer customer) {
        MemberType memberType = customer.getMemberType();
        int rewardPoint = (int) (order.getSubTotal() / memberType.getRewardPointUnit());
        MemberRewardLog log = new MemberRewardLog();
        log.setRewardPoint(-rewardPoint);
        log.setOperation(activity.getString(R.string.lbRefund));
        log.setOperationTime(order.getEndTime());
        log.setCustomerId(customer.getId());
        log.setCustomerName(customer.getName());
        log.setMemberTypeName(memberType.getName());
        log.setOperator(order.getCashierName());
        log.setCustomerPhone(customer.getTel());
        // Same point formula as buildRewardLog, with the balance taken down by the points: 120
        // points minus 11 earned leaves 109.
        log.setRemainingRewardPoint(customer.getRewardPoint() - rewardPoint);
        return log;
    }

    /**
     * Gift items bought with points: scenario 0 redeems (points taken), any other scenario gives
     * the points back (update, refund).
     */
    private MemberRewardLog buildGiftRedeemLog(Customer customer, Order order, List<OrderItem> items,
                                               int scenario) {
        double totalRewardPoint = 0;
        StringBuilder notes = new StringBuilder();
        List<MemberGiftLog> giftLogs = new ArrayList<>();
        for (OrderItem item : items) {
            // Counts only gift items whose status is not 1. Each gets its own MemberGiftLog and
            // adds its points times quantity to the total, so 2 of a 30-point gift add 60. The
            // notes collect each name, preceded by two spaces.
            if (item.isGift() && item.getStatus() != 1) {
                notes.append("  ");
                notes.append(item.getItemName());
                MemberGiftLog giftLog = new MemberGiftLog();
                giftLog.setCustomerId(customer.getId());
                giftLog.setCustomerName(customer.getName());
                giftLog.setCustomerPhone(customer.getTel());
                giftLog.setGiftQty(item.getQty());
                giftLog.setGiftName(item.getItemName());
                giftLog.setOperator(order.getCashierName());
                // Gift logs and the summary log are stamped with the current time, not the order's
                // end time used by the other logs.
                giftLog.setOperationTime(DateTimeUtil.now());
                giftLog.setRewardPoint(item.getGiftRewardPoint());
                giftLog.setMemberTypeName(customer.getMemberType().getName());
                giftLogs.add(giftLog);
                totalRewardPoint += (item.getGiftRewardPoint() * item.getQty());
            }
        }
        // Set on the customer even when empty, replacing any earlier list.
        customer.setMemberGiftLogList(giftLogs);
        MemberRewardLog log = new MemberRewardLog();
        log.setCustomerId(customer.getId());
        log.setOperationTime(DateTimeUtil.now());
        log.setOperator(order.getCashierName());
        if (scenario == 0) {
            log.setRewardPoint(-totalRewardPoint);
            log.setOperation(activity.getString(R.string.btnRedeem));
        } else {
            log.setRewardPoint(totalRewardPoint);
            log.setOperation(activity.getString(scenario == 3 ? R.string.lbRefund : R.string.lbUpdate));
        }
        // Uses the customer's balance at call time, which inside applyMemberBenefits already
        // includes the reward log's change.
        log.setRemainingRewardPoint(customer.getRewardPoint() + log.getRewardPoint());
        log.setCustomerName(customer.getName());
        log.setMemberTypeName(customer.getMemberType().getName());
        log.setCustomerPhone(customer.getTel());
        log.setNotes(notes.toString());
        return log;
    }
}
