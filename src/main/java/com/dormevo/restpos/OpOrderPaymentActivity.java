/*
 * The payment screen for one order. It keeps a working order and a clone of it, shows a payment
 * fragment on the right, and in two-pane layout also a receipt fragment on the left. Toolbar
 * buttons and the overflow menu open dialogs that change the discount, surcharge, tax, gratuity,
 * delivery fee, minimum charge, receipt note, invoice ids, customer or gift card payments. Most
 * results recalculate totals with OrderCalculator, then either refresh the views (when
 * OrderItemHelper reports the order locked) or hand the order to the presenter to save. The
 * presenter answers through the public callbacks, which replace the order and its clone.
 */
package com.dormevo.restpos;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.dialog.AppDialog;
import app.dialog.BaseDialog2;
import app.dialog.BaseDialog3;
import app.dialog.CustomerSelectDialog;
import app.dialog.DeliveryFeeDialog;
import app.dialog.DiscountDialog;
import app.dialog.GiftCardCashDialog;
import app.dialog.GiftCardPaymentDialog;
import app.dialog.GiftCardSearchDialog;
import app.dialog.InvoiceCustomerIdDialog;
import app.dialog.InvoiceCustomerToolIdDialog;
import app.dialog.ReceiptNoteDialog;
import app.dialog.SelectDialog;
import app.dialog.SurchargeDialog;
import app.dialog.TipAdjustDialog;
import app.dialog.GiftCardTransactionDialog;
import app.dialog.VoidPaymentDialog;

import app.ui.OrderPaymentReceiptFragment;

import app.helper.ActivityNavigator;
import app.helper.ActivityUtils;
import app.helper.ImageMenuCallback;
import app.helper.OrderCalculator;
import helper.OrderDisplayHelper;
import app.helper.PermissionUtil;

import app.log.DateUtil;

import app.settings.AmountCalc;
import util.OrderItemComparator;
import app.pos.core.OrderItemHelper;
import app.settings.OrderUtils;

import com.dormevo.pos.bean.CashCloseOut;
import com.dormevo.pos.bean.CashInOut;
import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Discount;
import com.dormevo.pos.bean.GiftCard;
import com.dormevo.pos.bean.GiftCardLog;
import com.dormevo.pos.bean.MemberType;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.ServiceFee;
import com.dormevo.restpos.fragment.OrderPaymentFragment;
import com.dormevo.restpos.st.R;

import app.presenter.OpOrderPaymentPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import alert.AlertDialogBuilder;
import dialog.DialogCallbacks;
import dialog.MessageDialog;
import dialog.SingleChoiceDialog;

import task.AsyncCsvTask;

import print.GiftCardLogPrintJob;
import print.PrintJobBuilder;

/**
 * Relies on inherited members that are used here but set up elsewhere: presenter, accessControl,
 * accessRightChecker, shopSettings, appConfig, amountFormatter, currencyFormatter and activity.
 */
public class OpOrderPaymentActivity
        extends AppBaseActivity<OpOrderPaymentActivity, OpOrderPaymentPresenter>
{
    private ImageButton backButton;
    private Button splitButton, subchargeButton, gratuityButton, payLaterButton, taxButton, discountButton, addNoteButton,
            emailButton, minimumChargeButton, deliveryFeeButton, undoPaymentButton, eInvoiceCustomerIdButton,
            eInvoiceCustomerToolIdButton;
    private ImageButton moreButton;

    /**
     * Assigned only in onAttachFragment, after the transaction committed in initFragments attaches
     * the fragment. Until then it is null, so refreshOrderViews, updateCustomerInfo and
     * showGratuityDialog need the fragment attached.
     */
    private OrderPaymentFragment paymentFragment;

    private FragmentManager fragmentManager;

    /**
     * The working order that dialogs edit. Presenter callbacks and onActivityResult replace the
     * whole reference.
     */
    private Order order;
    /**
     * A clone taken at load and after each presenter callback. showGiftCard reads its payments,
     * Back returns it, and getTempOrder exposes it. setOrder and request code 7 make it the same
     * instance as order instead of a clone.
     */
    private Order originalOrder;
    /**
     * Built in initOrder. A labeled no-surcharge entry sits at index 0, ahead of the configured
     * fees.
     */
    private List<ServiceFee> serviceFees;
    /**
     * Loaded in onCreate, with an empty Discount inserted at index 0. The presenter must return a
     * mutable list for that insert to work.
     */
    private List<Discount> discounts;
    /**
     * True when the inflated layout contains a visible leftFragment container. It decides whether
     * the receipt fragment exists and which buttons move into the overflow menu.
     */
    private boolean twoPane;
    private boolean dirty = false;
    private boolean memberPriceEnabled;
    /**
     * Supplied by the presenter through setCashCloseOut. Gift card top-up and the gift card cash
     * dialog read its id, so it must be set before either opens.
     */
    private CashCloseOut cashCloseOut;
    /**
     * Read once in onCreate. Its id is passed to presenter.loadData, and onGiftCardTransaction
     * prints only when it is enabled.
     */
    private POSPrinterSetting printerSetting;
    /**
     * Supplied through setCustomers. Request code 6 in onActivityResult appends to it, so it must
     * be set before a customer is created.
     */
    private List<Customer> customers;

    @Override
    protected OpOrderPaymentPresenter createPresenter() {
        return new OpOrderPaymentPresenter(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Binds every toolbar button with this activity as the click listener; onClick then tells the
     * buttons apart by identity. The two e-invoice buttons start hidden. Only the invoice dialogs
     * change their visibility later.
     */
    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.menu_back);

        splitButton = (Button) findViewById(R.id.menu_split);
        subchargeButton = (Button) findViewById(R.id.menu_subcharge);
        gratuityButton = (Button) findViewById(R.id.menu_gratuity);
        undoPaymentButton = (Button) findViewById(R.id.menu_undoPayment);
        deliveryFeeButton = (Button) findViewById(R.id.menu_delivery_fee);
        payLaterButton = (Button) findViewById(R.id.menu_payLater);
        taxButton = (Button) findViewById(R.id.menu_tax);
        discountButton = (Button) findViewById(R.id.menu_discount);
        minimumChargeButton = (Button) findViewById(R.id.menu_minimum_charge);
        addNoteButton = (Button) findViewById(R.id.menu_addNote);
        emailButton = (Button) findViewById(R.id.menu_email);
        moreButton = (ImageButton) findViewById(R.id.menu_more);
        eInvoiceCustomerIdButton = (Button) findViewById(R.id.btnEInvoiceCustomerId);
        eInvoiceCustomerToolIdButton = (Button) findViewById(R.id.btnEinvoiceCustomerToolId);

        backButton.setOnClickListener(this);
        splitButton.setOnClickListener(this);
        subchargeButton.setOnClickListener(this);
        undoPaymentButton.setOnClickListener(this);
        deliveryFeeButton.setOnClickListener(this);
        gratuityButton.setOnClickListener(this);
        payLaterButton.setOnClickListener(this);
        taxButton.setOnClickListener(this);
        minimumChargeButton.setOnClickListener(this);
        discountButton.setOnClickListener(this);
        addNoteButton.setOnClickListener(this);
        emailButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        eInvoiceCustomerIdButton.setOnClickListener(this);
        eInvoiceCustomerToolIdButton.setOnClickListener(this);

        eInvoiceCustomerIdButton.setVisibility(View.GONE);
        eInvoiceCustomerToolIdButton.setVisibility(View.GONE);
    }

    /**
     * Prepares the order before any view reads it: stamps the current cashier and sets an end time
     * unless the status is 1. It also builds the surcharge list and, when the shop setting asks
     * for it, sorts the order items in place. The sort changes the same list that the fragments
     * and OrderCalculator use later.
     */
    private void initOrder() {
        order.setCashierName(accessControl.getAccount());

        if (order.getStatus() != 1) {
            order.setEndTime(DateUtil.getCurrentDateTime());
        }

        serviceFees = new ArrayList<>();
        ServiceFee noServiceFee = new ServiceFee(getString(R.string.lbNoSurcharge));
        serviceFees.add(0, noServiceFee);
        serviceFees.addAll(accessRightChecker.getServiceFees());

        if (shopSettings.isSortItems()) {
            Collections.sort(order.getOrderItems(), new OrderItemComparator());
        }
    }

    /**
     * Opens the customer picker. After a pick, item prices are refreshed for member pricing, the
     * member price is applied and totals are recalculated, all on the returned order.
     */
    private void showCustomerDialog(List<Customer> customers, Customer selectCustomer) {
        CustomerSelectDialog dialog = new CustomerSelectDialog(this, order, customers, selectCustomer);
        dialog.setEditListener(new AppDialog.InventoryItemEditListener<Order>() {

            @Override
            public void onEdit(Order item) {
                ActivityUtils.updateItemPrices(getContext(), memberPriceEnabled, item.getOrderItems());
                OrderUtils.applyMemberPrice(memberPriceEnabled,
                        item,
                        item.getOrderItems(),
                        getString(R.string.lbMemberPrice));
                OrderCalculator.calculate(item, item.getOrderItems());

                // An order with a stored id above zero goes to presenter.updateOrder. An order
                // with id 0 or below is not saved; only the customer label and views are refreshed
                // here.
                if (item.getId() > 0) {
                    presenter.updateOrder(item);
                    return;
                }

                // Update customer info
                updateCustomerInfo(item);
            }

        });

        dialog.show();
    }

    /**
     * Adjusts the card balance shown before the payment dialog opens, and changes the passed card
     * object itself. For status 1, onCreate cleared the working payments, so this order's earlier
     * payments on the card are added back: a balance of 20 with an earlier payment of 5 shows 25.
     * Otherwise, payments already placed on the card in this session are taken off: 20 with a
     * pending 5 shows 15.
     */
    private void showGiftCard(GiftCard card) {
        if (order.getStatus() == 1) {
            // add back payments of the original order
            for (OrderPayment payment : originalOrder.getOrderPayments()) {
                if (payment.getGiftCardId() == card.getId()) {
                    card.setBalance(AmountCalc.add(card.getBalance(), payment.getAmount()));
                }
            }
        } else{
            // subtract current payment
            for (OrderPayment payment : order.getOrderPayments()) {
                if (payment.getGiftCardId() == card.getId()) {
                    card.setBalance(AmountCalc.subtract(card.getBalance(), payment.getAmount()));
                }
            }
        }
        GiftCardPaymentDialog giftCardPaymentDialog = new GiftCardPaymentDialog(this, order, card);
        giftCardPaymentDialog.setPaymentListener(new GiftCardPaymentDialog.PaymentListener() {
            @Override
            public void onPayment(GiftCardLog giftCardLog, OrderPayment orderPayment) {
                // Replaces the order's gift card logs with a one-entry list, so only the latest
                // gift card payment's log stays on the order. restorePayment then adds the payment
                // to the payment fragment.
                List<GiftCardLog> giftCardLogs = new ArrayList<>();
                giftCardLogs.add(giftCardLog);
                order.setGiftCardLogs(giftCardLogs);
                paymentFragment.restorePayment(order, orderPayment);
            }
        });
        giftCardPaymentDialog.setTopUpListener(new GiftCardPaymentDialog.TopUpListener() {
            @Override
            public void onTopUp(GiftCard giftCard) {
                // The top-up cash movement is tied to the current close-out, which requires
                // setCashCloseOut to have run first.
                CashInOut cashInOut = new CashInOut();
                cashInOut.setCloseOutId(cashCloseOut.getId());
                GiftCardTransactionDialog dialog = new GiftCardTransactionDialog(OpOrderPaymentActivity.this,
                        giftCard, cashInOut, 1);
                dialog.setTitle(R.string.menuTopUp);
                dialog.setEditListener(new AppDialog.InventoryItemEditListener<GiftCardLog>() {
                    @Override
                    public void onEdit(GiftCardLog item) {
                        presenter.topUpGiftCard(giftCard, item, cashInOut);
                    }
                });
                dialog.show();
            }
        });
        giftCardPaymentDialog.show();
    }

    /**
     * Lists the recorded payments. Picking one passes it, with the order, to
     * presenter.undoPayment; the screen changes only when the presenter calls back.
     */
    private void showPaymentList(final Order order, List<OrderPayment> orderPayments) {
        VoidPaymentDialog dialog = new VoidPaymentDialog(this, orderPayments);
        dialog.setTitle(R.string.titlePaymentOrder);
        dialog.setOnItemSelectListener(new SelectDialog.OnItemSelectListener<OrderPayment>() {
            @Override
            public void onItemSelected(OrderPayment orderPayment) {
                presenter.undoPayment(order, orderPayment);
            }
        });
        dialog.show();
    }

    /**
     * Applies the permission and state rules first, with no menu to prune. In single-pane layout
     * it then hides the buttons whose actions the overflow menu also offers, and shows the more
     * button. In two-pane layout all buttons stay on the toolbar and the more button is hidden.
     */
    private void updateButtonVisibility() {
        updateMenuVisibility(null);

        if (twoPane) {
            moreButton.setVisibility(View.GONE);
        } else {
            minimumChargeButton.setVisibility(View.GONE);
            payLaterButton.setVisibility(View.GONE);
            splitButton.setVisibility(View.GONE);
            gratuityButton.setVisibility(View.GONE);
            addNoteButton.setVisibility(View.GONE);
            emailButton.setVisibility(View.GONE);
            moreButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the customer label. A prepaid member shows the name with the formatted balance, as
     * "Name(12.50)". Other customers show just the name. With no customer, the typed customer name
     * is shown, or a generic label when it is empty. Always starts by refreshing the order views.
     */
    private void updateCustomerInfo(Order order) {
        // The reset rebuilds the payment methods, so it comes before the prepaid method is enabled.
        refreshOrderViews();
        Customer customer = order.getCustomer();
        if (customer != null) {
            // A nonzero member type id whose MemberType is null, or is not prepaid, falls back to
            // showing the plain name with no prepaid flag and an amount of 0.
            if (customer.getMemberTypeId() != 0) {
                MemberType t = customer.getMemberType();
                if (t != null && t.getIsPrepaid()) {
                    paymentFragment.setCustomerInfo(customer.getName() + "(" + amountFormatter.format(
                            customer.getPrepaidAmount()) + ")",
                            t.getIsPrepaid(),
                            customer.getPrepaidAmount());
                } else {
                    paymentFragment.setCustomerInfo(customer.getName(),
                            false,
                            0);
                }
            } else {
                paymentFragment.setCustomerInfo(customer.getName(),
                        false,
                        0);
            }
        } else {
            if (TextUtils.isEmpty(order.getCustomerName())) {
                paymentFragment.setCustomerInfo(getString(R.string.lbCustomer), false, 0);
            } else {
                paymentFragment.setCustomerInfo(order.getCustomerName(), false, 0);
            }
        }
    }

    /**
     * The new fee is always recalculated and saved under the "updateDeliveryFee" event. Unlike the
     * discount or surcharge, a locked order gets no refresh-only path here.
     */
    private void showDeliveryFeeDialog() {
        DeliveryFeeDialog dialog = new DeliveryFeeDialog(this, order.getDeliveryFee(), currencyFormatter);
        dialog.setOnResultListener(new BaseDialog2.ResultListener<Float>() {
            @Override
            public void onResult(Float option) {
                order.setDeliveryFee(option);
                OrderCalculator.calculate(order, order.getOrderItems());
                order.setLogEvent("updateDeliveryFee");
                presenter.saveOrder(order);
            }
        });
        dialog.show();
    }

    /**
     * The callback recalculates the order it receives. A locked order only refreshes the views, so
     * nothing is saved; otherwise the order is tagged "updateDiscount" and saved.
     */
    private void showDiscountDialog() {
        DiscountDialog dialog = new DiscountDialog(this, discounts, order);
        dialog.setTitle(R.string.titleDiscount);
        dialog.setEditListener(new AppDialog.InventoryItemEditListener<Order>() {
            @Override
            public void onEdit(Order item) {
                OrderCalculator.calculate(item, item.getOrderItems());

                if (OrderItemHelper.isLocked(item.getOrderType(), item.getStatus())) {
                    refreshOrderViews();
                } else {
                    item.setLogEvent("updateDiscount");
                    presenter.saveOrder(item);
                }
            }

        });

        dialog.show();
    }

    /**
     * The invoice customer id and the customer tool id exclude each other. Clearing this id to an
     * empty string shows the tool id button, and entering an id hides it. The value is set on the
     * order in memory only; nothing is saved here.
     */
    private void showInvoiceCustomerIdDialog() {
        InvoiceCustomerIdDialog dialog = new InvoiceCustomerIdDialog(this, order.getInvoiceCustomerId(), false);
        dialog.setTitle(R.string.invoiceCustomerId);
        dialog.setEditListener(new AppDialog.InventoryItemEditListener<String>() {


            @Override
            public void onEdit(String item) {
                if (TextUtils.isEmpty(item)) {
                    order.setInvoiceCustomerId("");
                    eInvoiceCustomerToolIdButton.setVisibility(View.VISIBLE);
                } else {
                    order.setInvoiceCustomerId(item);
                    eInvoiceCustomerToolIdButton.setVisibility(View.GONE);
                }
            }
        });

        dialog.show();
    }

    /**
     * Builds a draft payment from the payment fragment with the current gratuity. Any existing tip
     * is taken out of its amount, which includes it. Example: 45 with a gratuity of 5 shows 40.
     */
    private void showGratuityDialog() {
        OrderPayment orderPayment = paymentFragment.createOrderPayment(order);
        orderPayment.setGratuityName(order.getGratuityName());
        orderPayment.setGratuityNote(order.getGratuityNote());
        orderPayment.setGratuityAmount(order.getGratuityAmount());
        orderPayment.setGratuityPercentage(order.getGratuityPercentage());
        if (order.getGratuityAmount() != 0) {
            orderPayment.setAmount(AmountCalc.subtract(orderPayment.getAmount(), order.getGratuityAmount()));
        }
        TipAdjustDialog dialog = new TipAdjustDialog(this, orderPayment);
        dialog.setEditListener(new AppDialog.InventoryItemEditListener<OrderPayment>() {

            @Override
            public void onEdit(OrderPayment item) {
                // Copies the four gratuity fields back onto the working order and recalculates.
                // The views are refreshed, but the presenter is not called, so the tip stays
                // unsaved until a later save.
                order.setGratuityName(item.getGratuityName());
                order.setGratuityNote(item.getGratuityNote());
                order.setGratuityAmount(item.getGratuityAmount());
                order.setGratuityPercentage(item.getGratuityPercentage());
                OrderCalculator.calculate(order, order.getOrderItems());

                refreshOrderViews();
            }
        });
        dialog.show();
    }

    /**
     * Only ever hides things. A later call cannot bring back a button that an earlier call hid.
     * With a non-null menu it also removes the matching overflow items. The surcharge, tax,
     * delivery fee and undo buttons have no menu item to remove.
     */
    private void updateMenuVisibility(Menu menu) {
        // Split button
        if (!order.getOrderPayments().isEmpty()
                || !PermissionUtil.isTypeSupported(order.getOrderType(), 4)) {
            splitButton.setVisibility(View.GONE);
            if (menu != null) menu.removeItem(com.dormevo.restpos.st.R.id.menuSplit);
        }

        // Discount
        if (!PermissionUtil.isFeatureEnabled(order.getOrderType(), 0)) {
            discountButton.setVisibility(View.GONE);
            if (menu != null) menu.removeItem(com.dormevo.restpos.st.R.id.menuDiscount);
        }

        // One feature check controls both the surcharge and delivery fee buttons. Below, the
        // delivery fee button is also hidden for every order type except 2.
        if (!PermissionUtil.isFeatureEnabled(order.getOrderType(), 1)) {
            subchargeButton.setVisibility(View.GONE);
            deliveryFeeButton.setVisibility(View.GONE);
        }
        // Tip
        if (!appConfig.isGratuityEnable() || !PermissionUtil.isFeatureEnabled(
                order.getOrderType(), 2)) {
            gratuityButton.setVisibility(View.GONE);
            if (menu != null) menu.removeItem(com.dormevo.restpos.st.R.id.menuGratuity);
        }
        // Tax
        if (!appConfig.isTaxEnable() || !PermissionUtil.isFeatureEnabled(order.getOrderType(), 3)) {
            taxButton.setVisibility(View.GONE);
        }

        if (order.getOrderType() != 2) {
            deliveryFeeButton.setVisibility(View.GONE);
        }

        // void payment
        if (OrderItemHelper.isLocked(order.getOrderType(), order.getStatus())
                || order.getOrderPayments().isEmpty()) {
            undoPaymentButton.setVisibility(View.GONE);
        }

        // Pay later
        if (accessRightChecker.hasAccess(12101)
                || !accessRightChecker.checkAccess(1020, 2)
                || order.getStatus() != 0) {
            payLaterButton.setVisibility(View.GONE);
            if (menu != null) menu.removeItem(com.dormevo.restpos.st.R.id.menuPayLater);
        }

        // Email button
        if (!shopSettings.isEmailEnabled()) {
            emailButton.setVisibility(View.GONE);
            if (menu != null) menu.removeItem(com.dormevo.restpos.st.R.id.menuEmail);
        }

        // minimum charge
        if (order.getOrderType() != 0
                || shopSettings.getMinimumCharge() == 0) {
            minimumChargeButton.setVisibility(View.GONE);
            if (menu != null) menu.removeItem(com.dormevo.restpos.st.R.id.menuMinimum);
        } else {
            if (AmountCalc.sum(order.getAmount(), order.getMinimumCharge()) >= shopSettings.getMinimumCharge()) {
                minimumChargeButton.setVisibility(View.GONE);
                if (menu != null) menu.removeItem(com.dormevo.restpos.st.R.id.menuMinimum);
            }
        }
    }

    /**
     * A minimumChargeSet of 0 means no minimum is applied. Turning it on copies the shop's type
     * and amount, and OrderCalculator then works out the charge. Turning it off zeroes both the
     * set amount and the computed charge before recalculating.
     */
    private void toggleMinimumCharge() {
        if (order.getMinimumChargeSet() == 0) {
            order.setMinimumChargeType(shopSettings.getMinimumChargeType());
            order.setMinimumChargeSet(shopSettings.getMinimumCharge());
        } else {
            order.setMinimumChargeSet(0);
            order.setMinimumCharge(0);
        }

        OrderCalculator.calculate(order, order.getOrderItems());
        // A locked order is refreshed on screen only; otherwise it is saved under the
        // "updateMinimumCharge" event.
        if (OrderItemHelper.isLocked(order.getOrderType(), order.getStatus())) {
            refreshOrderViews();
        } else {
            order.setLogEvent("updateMinimumCharge");
            presenter.saveOrder(order);
        }
    }

    /**
     * The note is set on the working order. For a locked order only the receipt summary reloads,
     * and the payment fragment is not reset. Otherwise the presenter saves just the note.
     */
    private void showReceiptNoteDialog() {
        ReceiptNoteDialog dialog = new ReceiptNoteDialog(this,
                order.getReceiptNote(), false);
        dialog.setTitle(R.string.dlgTitleReceiptNote);
        dialog.setEditListener(new AppDialog.InventoryItemEditListener<String>() {

            @Override
            public void onEdit(String item) {
                order.setReceiptNote(item);

                if (OrderItemHelper.isLocked(order.getOrderType(), order.getStatus())) {
                    // Update the receipt fragment
                    updateLeftFragment();
                } else {
                    presenter.saveReceiptNote(order);
                }
            }
        });

        dialog.show();
    }

    /**
     * Pay later requires a customer on the order. Without one, an alert is shown and nothing is
     * saved. With one, totals are recalculated first so the presenter gets current amounts.
     */
    private void payLater() {
        if (order.getCustomer() == null) {
            MessageDialog messageDialog = new AlertDialogBuilder(this);
            messageDialog.setMessage(R.string.emptyCustomer);
            messageDialog.show();
        } else {
            OrderCalculator.calculate(order, order.getOrderItems());
            presenter.payLaterOrder(order);
        }
    }

    /**
     * The callback ignores its argument. It recalculates and saves, or refreshes, this activity's
     * order, which is the instance handed to SurchargeDialog.
     */
    private void showServiceChargeDialog() {
        SurchargeDialog dialog = new SurchargeDialog(this, order, serviceFees);
        dialog.setEditListener(new AppDialog.InventoryItemEditListener<Order>() {
            @Override
            public void onEdit(Order item) {
                OrderCalculator.calculate(order, order.getOrderItems());

                if (OrderItemHelper.isLocked(order.getOrderType(), order.getStatus())) {
                    refreshOrderViews();
                } else {
                    order.setLogEvent("updateServiceCharge");
                    presenter.saveOrder(order);
                }
            }
        });
        dialog.show();
    }

    private void showTaxDialog() {

        // Prepare tax name list.
        final List<String> taxNames = new ArrayList<>();
        final List<Integer> taxStatuses = new ArrayList<>();
        taxNames.add(getString(R.string.lbTaxesInclude));
        taxStatuses.add(0);
        if (!TextUtils.isEmpty(appConfig.getTax1Name())) {
            taxNames.add(appConfig.getTax1Name());
            taxStatuses.add(1);
        }
        if (!TextUtils.isEmpty(appConfig.getTax2Name())) {
            taxNames.add(appConfig.getTax2Name());
            taxStatuses.add(2);
        }
        if (!TextUtils.isEmpty(appConfig.getTax3Name())) {
            taxNames.add(appConfig.getTax3Name());
            taxStatuses.add(3);
        }
        taxNames.add(getString(R.string.lbTaxesExclude));
        taxStatuses.add(4);

        String[] names = taxNames.toArray(new String[taxNames.size()]);
        SingleChoiceDialog dialog = new SingleChoiceDialog(this, names);
        dialog.setSelectionListener(new DialogCallbacks.SelectionListener<Integer>() {
            @Override
            public void onSelected(Integer selectionIndex) {
                order.setTaxStatus(taxStatuses.get(selectionIndex));
                // For order types 8 and 1 the new status is only shown, with no recalculation or
                // save. Every other type is recalculated and saved through saveTaxStatus.
                if (order.getOrderType() == 8
                        || order.getOrderType() == 1) {
                    refreshOrderViews();
                } else {
                    OrderCalculator.calculate(order, order.getOrderItems());
                    presenter.saveTaxStatus(order);
                }
            }
        });
        dialog.show();
    }

    /**
     * Mirrors the invoice customer id dialog. Clearing the tool id shows the customer id button,
     * and setting one hides it. The value is kept in memory only.
     */
    private void showInvoiceCustomerToolIdDialog() {
        InvoiceCustomerToolIdDialog dialog = new InvoiceCustomerToolIdDialog(this, order.getInvoiceCustomerToolId(), false);
        dialog.setTitle(R.string.invoiceCustomerToolId);
        dialog.setListener(new BaseDialog3.ResultListener<String>() {
            @Override
            public void onResult(String result) {
                if (TextUtils.isEmpty(result)) {
                    order.setInvoiceCustomerToolId("");
                    eInvoiceCustomerIdButton.setVisibility(View.VISIBLE);
                } else {
                    order.setInvoiceCustomerToolId(result);
                    eInvoiceCustomerIdButton.setVisibility(View.GONE);
                }
            }
        });
        dialog.show();
    }

    /**
     * In two-pane layout, sizes both containers with the shop's layout weights and places a
     * receipt fragment that gets the order under "bundleOrder". The payment fragment always goes
     * into the right container. commit() runs later, so paymentFragment is filled in by
     * onAttachFragment, not here.
     */
    private void initFragments() {
        FragmentTransaction ft = fragmentManager.beginTransaction();

        if (twoPane) {
            float rightWeight = shopSettings.getRightWeight();
            float leftWeight = shopSettings.getLeftWeight();
            FrameLayout leftLayout = (FrameLayout) findViewById(R.id.leftFragment);
            leftLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, leftWeight));
            FrameLayout rightLayout = (FrameLayout) findViewById(R.id.rightFragment);
            rightLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, rightWeight));

            Fragment receiptFragment = new OrderPaymentReceiptFragment();
            Bundle bundle1 = new Bundle();
            bundle1.putParcelable("bundleOrder", order);
            receiptFragment.setArguments(bundle1);

            ft.replace(R.id.leftFragment, receiptFragment);
        }

        ft.replace(R.id.rightFragment, new OrderPaymentFragment());

        ft.commit();
    }

    /**
     * Builds the popup from menu_btn_payment, then prunes it with the same rules as the toolbar so
     * both offer the same actions. Each handled item calls the same method as its toolbar button.
     */
    private void showOverflowMenu(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        popup.setOnMenuItemClickListener(new ImageMenuCallback(activity) {
            @Override
            protected void onMenuItemSelected(MenuItem arg0) {
                int itemId = arg0.getItemId();
                if (itemId == android.R.id.home) {
                    onBackPressed();

                } else if (itemId == R.id.menuSplit) {
                    ActivityNavigator.openSplitOrder(OpOrderPaymentActivity.this, order);

                } else if (itemId == R.id.menuGratuity) {
                    showGratuityDialog();

                } else if (itemId == R.id.menuPayLater) {
                    payLater();

                } else if (itemId == R.id.menuDiscount) {
                    showDiscountDialog();

                } else if (itemId == R.id.menuNote) {
                    showReceiptNoteDialog();

                } else if (itemId == R.id.menuEmail) {
                    presenter.emailReceipt(appConfig.getName() + " - " + getString(R.string.lbReceipt), order);

                } else if (itemId == R.id.menuMinimum) {
                    toggleMinimumCharge();

                }
            }
        });
        popup.getMenuInflater().inflate(com.dormevo.restpos.st.R.menu.menu_btn_payment, popup.getMenu());
        updateMenuVisibility(popup.getMenu());
        popup.show();
    }

    /**
     * Passes the order to OrderDisplayHelper. In two-pane layout it then fully reloads the receipt
     * fragment: detail, summary, and a reset of the detail. The instanceof test also skips the
     * reload when no fragment is in the container.
     */
    public void refreshFragments() {
        // update Order Receipt if exists
        OrderDisplayHelper.showOrder(this, shopSettings, order);
        if (twoPane) {
            Fragment receiptFragment = fragmentManager.findFragmentById(R.id.leftFragment);
            if (receiptFragment instanceof OrderPaymentReceiptFragment) {
                OrderPaymentReceiptFragment fragment = (OrderPaymentReceiptFragment) receiptFragment;
                fragment.reloadOrderDetail();
                fragment.reloadOrderSummary();
                fragment.resetOrderDetail();
            }
        }
    }

    /**
     * The payment fragment is reset before the receipt is reloaded. updateCustomerInfo calls this
     * before setting the customer line, because the reset would otherwise undo it.
     */
    private void refreshOrderViews() {
        paymentFragment.resetForOrder(order);
        refreshFragments();
    }

    /**
     * A lighter refresh than refreshFragments that reloads only the receipt summary. It is used
     * after note edits and printing, where the items do not change.
     */
    private void updateLeftFragment() {
        OrderDisplayHelper.showOrder(this, shopSettings, order);
        if (twoPane) {
            Fragment leftFragment = fragmentManager.findFragmentById(R.id.leftFragment);
            if (leftFragment instanceof OrderPaymentReceiptFragment) {
                OrderPaymentReceiptFragment f = (OrderPaymentReceiptFragment) leftFragment;
                f.reloadOrderSummary();
            }
        }
    }

    /**
     * Presenter callback with a full reload. It takes the order from the "serviceData" entry,
     * takes a fresh clone, hides undo when no payments remain, and refreshes every view.
     */
    public void onOrderReloaded(Map<String, Object> result) {
        order = (Order) result.get("serviceData");
        originalOrder = order.clone();
        if (order.getOrderPayments().isEmpty()) {
            undoPaymentButton.setVisibility(View.GONE);
        }
        refreshOrderViews();
    }

    /**
     * Presenter callback that replaces the order and its clone, then rebuilds the customer line,
     * which also refreshes the views.
     */
    public void onOrderRefreshed(Map<String, Object> result) {
        order = (Order) result.get("serviceData");
        originalOrder = order.clone();
        updateCustomerInfo(order);
    }

    /**
     * Presenter callback after printing. It replaces the order and its clone but reloads only the
     * receipt summary.
     */
    public void onOrderPrinted(Map<String, Object> result) {
        order = (Order) result.get("serviceData");
        originalOrder = order.clone();
        updateLeftFragment();
    }

    public void onTotalsChanged(double subTotal, double payAmount) {
    }

    public void setCashCloseOut(CashCloseOut cashCloseOut) {
        this.cashCloseOut = cashCloseOut;
    }

    public void showCustomerPicker(List<Customer> customers) {
        showCustomerDialog(customers, null);
    }

    public void showGiftCardPicker(final List<GiftCard> giftCards) {
        final GiftCardSearchDialog dialog = new GiftCardSearchDialog(this, giftCards);
        dialog.setTitle(R.string.lbGiftCard);
        dialog.setListener(new GiftCardSearchDialog.GiftCardListener() {
            @Override
            public void onResult(boolean findCard, GiftCard giftCard) {
                if (findCard) {
                    showGiftCard(giftCard);
                } else if (accessRightChecker.checkAccess(1028, 1)) {
                    GiftCardCashDialog dialog = new GiftCardCashDialog(OpOrderPaymentActivity.this, giftCard, giftCards, cashCloseOut.getId());
                    dialog.setTitle(R.string.lbGiftCard);
                    dialog.setResultListener(new GiftCardCashDialog.ResultListener() {
                        @Override
                        public void onResult(GiftCard giftCard, GiftCardLog giftCardLog, CashInOut cashInOut) {
                            presenter.useGiftCard(giftCard, giftCardLog, cashInOut);
                        }
                    });
                    dialog.show();
                } else {
                    Toast.makeText(OpOrderPaymentActivity.this, R.string.errorGiftCardNotFound, Toast.LENGTH_LONG).show();
                }
            }
        });
        dialog.show();
    }

    /**
     * Returns the clone, not the working order.
     */
    public Order getTempOrder() {
        return originalOrder;
    }

    public Order getOrder() {
        return order;
    }

    /**
     * Both fields end up pointing to the same instance with no clone, so later edits to the
     * working order also show in originalOrder until a callback clones it again.
     */
    public void setOrder(Order o) {
        order = o;
        originalOrder = o;
        updateCustomerInfo(o);
    }

    /**
     * The checks run in order. goActivityNumber 6, 9, 1, 4 and 3 win first. Next, tables being
     * enabled wins over goActivityNumber 5 and over the order type. The table map first comes up
     * over this screen and the order screen it was paid from (clearing both), so the next screen
     * opens on the table map and Back never returns to the paid order.
     */
    public void navigateAfterSave(Order order) {
        // The table view opens and this activity finishes before any branch is tested, so every
        // branch below starts its screen after that. The branches check goActivityNumber 6, 9, 1,
        // 4 and 3 first, then the takeout-after-close setting, then number 5, then order types 1
        // and 8, and finally fall back to the main menu. Example: number 5 with
        // isTakeoutAfterCloseOrder on opens a new order, not take-out.
        ActivityNavigator.openTableView(this);
        finish();
        if (order.getGoActivityNumber() == 6) {
            ActivityNavigator.openTableView(this);
            finish();
        } else if (order.getGoActivityNumber() == 9) {
            ActivityNavigator.openOrderList(this);
            finish();
        } else if (order.getGoActivityNumber() == 1) {
            ActivityNavigator.openMainMenu(this);
        } else if (order.getGoActivityNumber() == 4) {
            ActivityNavigator.openReceiptList(this);
        } else if (order.getGoActivityNumber() == 3) {
            ActivityNavigator.openOrderView(this);
        } else if (shopSettings.isTakeoutAfterCloseOrder()) {
            ActivityNavigator.openNewOrder(this);
        } else if (order.getGoActivityNumber() == 5) {
            ActivityNavigator.openTakeOut(this);
        } else if (order.getOrderType() == 1) {
            if (shopSettings.isTakeOut()) {
                ActivityNavigator.openDeliveryOrder(this, shopSettings.getDeliveryPlatformId());
            } else {
                ActivityNavigator.openMainMenu(this);
            }
        } else if (order.getOrderType() == 8) {
            ActivityNavigator.openReceiptList(this);
        } else {
            ActivityNavigator.openMainMenu(this);
        }
    }

    /**
     * Called after a gift card transaction. When the printer is enabled, it starts two print tasks
     * on the shared thread pool, so they may run at the same time and in either order; the second
     * prints the card log with the current account. It then reopens the gift card dialog, whose
     * balance is adjusted again by showGiftCard.
     */
    public void onGiftCardTransaction(GiftCard giftCard, GiftCardLog giftCardLog) {
        if (printerSetting.isEnable()) {
            PrintJobBuilder printJobBuilder = new PrintJobBuilder(this, printerSetting);
            AsyncCsvTask task = new AsyncCsvTask(printJobBuilder, this);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

            GiftCardLogPrintJob giftCardLogPrintJob = new GiftCardLogPrintJob(this,
                    printerSetting,
                    giftCard,
                    giftCardLog,
                    getAccessControl().getAccount());
            AsyncCsvTask task2 = new AsyncCsvTask(giftCardLogPrintJob, this);
            task2.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        }
        showGiftCard(giftCard);
    }

    public void setCustomers(List<Customer> customers) {
        this.customers = customers;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Bundle bundle;
            // The returned order inherits goActivityNumber from the order this screen holds, so
            // navigateAfterSave still goes to the same place. The screen is then relaunched with
            // it. FLAG_ACTIVITY_FORWARD_RESULT passes the new screen's result to whoever started
            // this one, and finish() removes the old copy.
            if (requestCode == 7) {
                bundle = data.getExtras();
                order = bundle.getParcelable("bundleOrder");
                order.setGoActivityNumber(originalOrder.getGoActivityNumber());
                originalOrder = order;
                Intent intent = new Intent(this, OpOrderPaymentActivity.class);
                intent.putExtra("bundleOrder", order);
                intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                startActivity(intent);
                finish();
            } else if (requestCode == 6) {
                // A newly created customer is appended to the list from setCustomers, and the
                // picker reopens with that customer already chosen.
                Bundle b = data.getExtras();
                Customer customer = b.getParcelable("bundleCustomer");
                customers.add(customer);
                showCustomerDialog(customers, customer);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.dormevo.restpos.st.R.layout.activity_op_order_payment);

        // The layout decides two-pane mode: the leftFragment container exists only in the wide
        // layout, or is hidden.
        View rightFragment = findViewById(R.id.leftFragment);
        twoPane = rightFragment != null && rightFragment.getVisibility() == View.VISIBLE;
        printerSetting = accessRightChecker.getPrinterSetting();
        memberPriceEnabled = shopSettings.isShowMemberPrice();

        // Get extras parameters.
        Bundle bundle;
        Intent intent = getIntent();
        // The activity must be started with extras. A missing "bundleOrder" ends it at once,
        // before any view or presenter call.
        bundle = intent.getExtras();
        order = bundle.getParcelable("bundleOrder");
        if (order == null) {
            finish();
            return;
        }
        // The clone is taken before a status-1 order loses its payments, so originalOrder keeps
        // the paid payments that showGiftCard adds back to card balances.
        originalOrder = order.clone();
        if (order.getStatus() == 1) {
            order.setOrderPayments(new ArrayList<OrderPayment>());
        }

        // initOrder runs before the views, because updateButtonVisibility reads the order's type,
        // status, payments and amounts.
        initOrder();
        // Initialize View and Event.
        initViews();
        updateButtonVisibility();

        // Load data
        presenter.loadData(printerSetting.getId());

        discounts = presenter.loadDiscounts();
        // Add no discount to discount list.
        Discount noDiscount = new Discount();
        discounts.add(0, noDiscount);

        // Do not allow to make payment
        if (order.getSubTotal() == 0) {
            discountButton.setVisibility(View.GONE);
            gratuityButton.setVisibility(View.GONE);
            taxButton.setVisibility(View.GONE);
            subchargeButton.setVisibility(View.GONE);
            undoPaymentButton.setVisibility(View.GONE);
            deliveryFeeButton.setVisibility(View.GONE);
            payLaterButton.setVisibility(View.GONE);
        }

        // fragmentManager must be set before initFragments, which begins its transaction with it.
        fragmentManager = getSupportFragmentManager();
        initFragments();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        // The only place paymentFragment is assigned. The receipt fragment is found through
        // fragmentManager when it is needed instead.
        if (fragment instanceof OrderPaymentFragment) {
            paymentFragment = (OrderPaymentFragment) fragment;
        }
    }


    /**
     * Returns the clone from the last load or callback, not the working order, with RESULT_OK.
     * Edits made only in memory since that clone are therefore not passed back, unless setOrder
     * made both fields one instance.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("bundleOrder", originalOrder);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * super.onClick runs first for every view. The rest dispatches by identity against the fields
     * bound in initViews.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == backButton) {
            onBackPressed();
        } else if (v == subchargeButton) {
            showServiceChargeDialog();
        } else if (v == deliveryFeeButton) {
            showDeliveryFeeDialog();
        } else if (v == splitButton) {
            ActivityNavigator.openSplitOrder(this,order);
        } else if (v == gratuityButton) {
            showGratuityDialog();
        } else if (v == payLaterButton) {
            payLater();
        } else if (v == taxButton) {
            showTaxDialog();
        } else if (v == discountButton) {
            showDiscountDialog();
        } else if (v == addNoteButton) {
            showReceiptNoteDialog();
        } else if (v == emailButton) {
            presenter.emailReceipt(appConfig.getName() + " - " + getString(R.string.lbReceipt), order);
        } else if (v == minimumChargeButton) {
            toggleMinimumCharge();
        } else if (v == eInvoiceCustomerIdButton) {
            showInvoiceCustomerIdDialog();
        } else if (v == eInvoiceCustomerToolIdButton) {
            showInvoiceCustomerToolIdDialog();
        } else if (v == undoPaymentButton) {
            showPaymentList(order, order.getOrderPayments());
        } else if (v == moreButton) {
            showOverflowMenu(moreButton);
        }
    }

    /**
     * Presenter callback after an update. It shows the undo button whatever the payment count,
     * replaces the order and takes a new clone. The payment fragment only reloads its summary
     * instead of being reset, so its current payment entry state is kept.
     */
    public void onOrderUpdated(Order item) {
        undoPaymentButton.setVisibility(View.VISIBLE);

        order = item;
        originalOrder = order.clone();

        refreshFragments();

        paymentFragment.reloadOrderSummary();
    }
}
