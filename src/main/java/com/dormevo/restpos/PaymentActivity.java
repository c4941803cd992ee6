/*
 * Takes payment for one order on an Android screen. The order comes from the launching intent and
 * is held as a working order, which dialogs change in place, and as a snapshot copy, which is
 * handed back on Back. The toolbar buttons and the popup menu both lead to the same dialogs for
 * surcharge, delivery fee, discount, tax, gratuity, note, minimum charge, e-invoice ids, customer
 * and gift cards. After each change the order is recalculated and then either redrawn or saved
 * through posActions; the presenter sends results back through the public methods at the end. The
 * activity also drives a card-reader session: it updates a progress dialog, asks for signature or
 * PIN, and on approval fetches a receipt image and prints it on the thread pool.
 */
package com.dormevo.restpos;

import app.print.ExceptionCodes;
import app.print.receipt.PrintDispatcher;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.helper.ActivityLauncher;
import app.helper.FeatureFlags;
import app.helper.OrderRecalculator;
import app.pos.core.ItemPriceUpdater;
import app.pos.helper.OrderStatusUpdater;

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
import com.dormevo.restpos.fragment.BaseOrderFragment;
import com.dormevo.restpos.fragment.LoadingDialogFragment;
import com.dormevo.restpos.fragment.PaymentFragment;
import com.dormevo.restpos.st.R;
import com.cyvenia.mintegrate.core.CardDetectionModeController;
import com.cyvenia.mintegrate.core.PaymentCallback;
import com.cyvenia.mintegrate.core.RefundCallback;
import com.cyvenia.mintegrate.core.ResponseCallback;
import com.cyvenia.mintegrate.core.Session;
import com.cyvenia.mintegrate.core.exceptions.MintegrateError;
import com.cyvenia.mintegrate.core.exceptions.MintegrateException;
import com.cyvenia.mintegrate.core.models.ApplicationSelectionItem;
import com.cyvenia.mintegrate.core.requests.GetReceiptRequest;
import com.cyvenia.mintegrate.core.requests.VerifySignatureRequest;
import com.cyvenia.mintegrate.core.responses.AddOnFeatureResponse;
import com.cyvenia.mintegrate.core.responses.GetReceiptResponse;
import com.cyvenia.mintegrate.core.responses.GetTransactionDetailsResponse;
import com.cyvenia.mintegrate.core.responses.SubmitPaymentResponse;
import com.cyvenia.mintegrate.sdk.Mintegrate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import ui.ChoiceDialog;
import app.widget.Chooser;
import dialog.MessageDialog;

import app.settings.MemberPriceApplier;
import app.settings.MoneyMath;
import util.OrderItemComparator;
import app.pos.core.OrderItemHelper;

import app.task.AsyncTaskRunner;
import app.task.CashDrawerTask;
import app.task.TaskCallback;

import app.log.ErrorLogger;
import app.util.SystemTimeUtil;

import app.print.DrawerCommand;

import app.dialog.CustomerSelectDialog;
import app.dialog.EditDialog;
import app.dialog.DeliveryFeeDialog;
import app.dialog.DiscountDialog;
import app.dialog.GiftCardActionDialog;
import app.dialog.GiftCardDialog;
import app.dialog.GiftCardListDialog;
import app.dialog.GiftCardTransactionDialog;
import app.dialog.TipAdjustDialog;
import app.dialog.PaymentListDialog;
import app.dialog.ReceiptNoteDialog;
import app.dialog.SurchargeDialog;

import app.ui.PaymentReceiptFragment;
import app.presenter.TableView;

import app.presenter.PaymentPresenter;
import com.dormevo.pos.bean.PromotionDiscount;

/**
 * Activity to take payment for an order.
 */
public class PaymentActivity extends AppBaseActivity<PaymentActivity, PaymentPresenter> implements
        PopupMenu.OnMenuItemClickListener, PaymentCallback, RefundCallback,
        LoadingDialogFragment.CancelListener, TableView {

    private ImageButton menuBackButton;
    private Button splitButton;
    private Button surchargeButton;
    private Button gratuityButton;
    private Button undoPaymentButton;
    private Button deliveryFeeButton;
    private Button payLaterButton;
    private Button taxButton;
    private Button discountButton;
    private ImageButton moreButton;
    private Button addNoteButton;
    private Button emailButton;
    private Button minimumChargeButton;
    private Button eInvoiceCustomerIdButton;
    private Button eInvoiceCustomerToolButton;

    /**
     * The working order that every dialog edits in place. The presenter callbacks replace it
     * whenever the service returns a new version.
     */
    private Order order;


    /**
     * Index 0 is a "no surcharge" entry, and the configured fees follow it. The whole list is
     * handed to SurchargeDialog.
     */
    private List<ServiceFee> serviceFees;
    /**
     * Filled in onCreate from posActions, with a blank Discount put at index 0 before the list
     * reaches DiscountDialog.
     */
    private List<Discount> discounts;
    private POSPrinterSetting printerSetting;
    private PrintDispatcher printerHelper;
    /**
     * Read once in onCreate from systemConfig. The customer picker passes it to the price updater
     * and to the member-price step whenever a customer is chosen.
     */
    private boolean memberPrice;



    /**
     * The card-reader session that closeSession acts on. fetchReceipt replaces it with the receipt
     * session, so after an approval it no longer refers to the payment session.
     */
    private Session session;
    /**
     * Set by onError when the reader asks for a swipe or an insert. The retry branch of onError
     * reads it to show the prompt that was asked for before.
     */
    private boolean swipeRequested = false;
    private boolean insertRequested = false;
    /**
     * The progress dialog that the card callbacks write messages to and dismiss. Each callback
     * dereferences it, so it has to be assigned before any card session reports back.
     */
    private LoadingDialogFragment cardDialog;
    /**
     * Sent as the auth token of each receipt request in fetchReceipt.
     */
    private String authToken;
    /**
     * Set to true when a card payment is approved, just before the receipt is fetched.
     */
    private boolean receiptPrinted;


    /**
     * Its id is given to the gift card top-up and action dialogs, so it has to be set through
     * setCashCloseOut or showTopUpDialog before either dialog opens.
     */
    private CashCloseOut cashCloseOut;

    private boolean initialized = false;

    /**
     * The snapshot of the order. It is a clone after each load or save, it is returned on Back,
     * and it keeps the payments of a status 1 order, which onCreate clears from the working order.
     */
    private Order copyOrder;

    private FragmentManager fragmentManager;
    /**
     * Set in onAttachFragment, not in setupFragments. Every redraw goes through it, so it is null
     * until the PaymentFragment has attached.
     */
    private PaymentFragment orderFragment;
    /**
     * True when the layout has a visible left pane. The receipt pane is created and refreshed only
     * in that case.
     */
    private boolean twoPane;


    /**
     * Finds each toolbar button and registers the activity as its click listener; onClick then
     * tells the buttons apart by identity. Both e-invoice buttons start hidden. Each one is shown
     * only when the dialog for the other e-invoice field is saved empty.
     */
    private void bindViews() {
        menuBackButton = (ImageButton) findViewById(R.id.menu_back);
        splitButton = (Button) findViewById(R.id.menu_split);
        surchargeButton = (Button) findViewById(R.id.menu_subcharge);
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
        eInvoiceCustomerToolButton = (Button) findViewById(R.id.btnEinvoiceCustomerToolId);

        menuBackButton.setOnClickListener(this);
        splitButton.setOnClickListener(this);
        surchargeButton.setOnClickListener(this);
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
        eInvoiceCustomerToolButton.setOnClickListener(this);
        eInvoiceCustomerIdButton.setVisibility(View.GONE);
        eInvoiceCustomerToolButton.setVisibility(View.GONE);

    }

    /**
     * Prepares the freshly read order before the views are bound. It stamps the cashier, builds
     * the surcharge list and sorts the items if configured, so order must already be set when it
     * runs.
     */
    private void initOrderData() {
        order.setCashierName(currentUser.getAccount());

        // An order with status 1 keeps the end time it already has. Every other status gets the
        // current time.
        if (order.getStatus() != 1) {
            order.setEndTime(SystemTimeUtil.now());
        }

        serviceFees = new ArrayList<>();
        // The placeholder sits at index 0, so the first choice in the surcharge dialog means no
        // fee, and the configured fees start at index 1.
        serviceFees.add(0, new ServiceFee(getString(R.string.lbNoSurcharge)));
        serviceFees.addAll(featureAccess.getServiceFees());

        if (systemConfig.isSortOrderItems()) {
            // Sorts the order's own item list in place, so the fragments and every later
            // recalculation see the sorted order.
            Collections.sort(order.getOrderItems(), new OrderItemComparator());
        }

    }

    /**
     * show customer list dialog.
     *
     * @param customers  customer list
     * @param customer   selected customer
     */
    private void showCustomerPicker(List<Customer> customers, Customer customer) {
        // When a customer is saved, the item prices are reset for the current promotions, member
        // prices are applied, and only then is the order recalculated. Totals computed before
        // these price steps would be stale.
        final CustomerSelectDialog chooser = new CustomerSelectDialog(this, order, customers, customer);
        chooser.setOnSaveListener(new Chooser.OnSaveListener() {
            @Override
            public void onSave(Object result) {
                // update item prices
                ItemPriceUpdater.update(getPriceSettings(), memberPrice, order.getOrderItems());
                // apply member price
                MemberPriceApplier.apply(memberPrice, order,
                        order.getOrderItems(), getString(R.string.memberPrice));
                OrderRecalculator.recalculate(order, order.getOrderItems());
                // An order with an id above zero is already stored, so it is written through
                // posActions. An unsaved order only gets its customer label updated and redrawn.
                if (order.getId() > 0) {
                    // if order is an existing order, update order and order items
                    posActions.updateOrder(order);
                } else {
                    updateCustomerLabel(order);
                }
            }
        });
        chooser.show();
    }

    /**
     * show gift card dialog.
     */
    private void showGiftCardDialog(GiftCard giftCard) {
        // Adjusts the balance shown for the card on the passed object itself. For a status 1
        // order, payments this card made in the snapshot are added back: balance 100 with a 30
        // payment shows 130. For other orders, payments already applied on this screen are taken
        // off: balance 100 with a 30 payment shows 70.
        if (order.getStatus() == 1) {
            for (OrderPayment payment : copyOrder.getOrderPayments()) {
                if (payment.getGiftCardId() == giftCard.getId()) {
                    giftCard.setBalance(MoneyMath.add(giftCard.getBalance(), payment.getAmount()));
                }
            }
        } else {
            for (OrderPayment payment : order.getOrderPayments()) {
                if (payment.getGiftCardId() == giftCard.getId()) {
                    giftCard.setBalance(MoneyMath.sum(giftCard.getBalance(), -payment.getAmount()));
                }
            }
        }
        final GiftCardDialog dialog = new GiftCardDialog(this, order, giftCard);
        // A new gift card payment records its log on the order and goes to the payment fragment,
        // which adds it to the order's payments.
        dialog.setOnLogAddedListener(new GiftCardDialog.OnLogAddedListener() {
            @Override
            public void onLogAdded(Object result, Object result2) {
                OrderPayment payment = (OrderPayment) result2;
                order.getGiftCardLogs().add((GiftCardLog) result);
                orderFragment.addPayment(order, payment);
            }
        });
        dialog.setOnTopUpListener(new GiftCardDialog.OnTopUpListener() {
            @Override
            public void onTopUp(final GiftCard card) {
                // A top-up is booked as a cash movement tied to the current close-out. That is why
                // cashCloseOut has to be set before this dialog can open.
                final CashInOut cashInOut = new CashInOut();
                cashInOut.setCloseOutId(cashCloseOut.getId());
                final GiftCardTransactionDialog dialog = new GiftCardTransactionDialog(PaymentActivity.this,
                        card, cashInOut, 1);
                dialog.setTitle(R.string.menuTopUp);
                dialog.setOnSaveListener(new Chooser.OnSaveListener() {
                    @Override
                    public void onSave(Object result) {
                        GiftCardLog log = (GiftCardLog) result;
                        posActions.topUpGiftCard(card, log, cashInOut);
                    }
                });
                dialog.show();
            }
        });
        dialog.show();
    }

    /**
     * Lists the payments given. Picking one hands it, with the order, to posActions.undoPayment;
     * nothing changes locally until the presenter reports back.
     */
    private void showPaymentList(Order order, List<OrderPayment> payments) {
        final PaymentListDialog dialog = new PaymentListDialog(this, payments);
        dialog.setTitle(R.string.titlePaymentOrder);
        dialog.setOnPaymentSelectedListener(new PaymentListDialog.PaymentSelectedListener() {
            @Override
            public void onPaymentSelected(OrderPayment payment) {
                posActions.undoPayment(order, payment);
            }
        });
        dialog.show();
    }

    /**
     * Null-safe. The field keeps its value after closing, so a later call closes the same session
     * again.
     */
    private void closeSession() {
        if (session != null) {
            session.close();
        }
    }

    /**
     * Applies the feature rules to the toolbar first. Then, in single-pane layout, it hides
     * several buttons and shows the More button, whose popup menu gets the same rules. In two-pane
     * layout the More button is hidden and the toolbar holds everything.
     */
    private void updateButtonVisibility() {
        hideUnavailableButtons(null);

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
     * Builds the customer label. A prepaid member shows the name with the formatted prepaid
     * balance, for example "Name(50.00)", and the fragment also gets the prepaid flag and amount.
     * Any other customer shows only the name. With no customer, the order's free-text customer
     * name is used, or the generic label when that is empty.
     */
    private void updateCustomerLabel(Order order) {
        Customer customer = order.getCustomer();
        if (customer != null) {
            if (customer.getMemberTypeId() != 0) {
                MemberType memberType = customer.getMemberType();
                if (memberType != null && memberType.getIsPrepaid()) {
                    orderFragment.setCustomerInfo(customer.getName() + "(" +
                            amountFormatter.format(customer.getPrepaidAmount()) + ")", memberType.getIsPrepaid(), customer.getPrepaidAmount());
                } else {
                    orderFragment.setCustomerInfo(customer.getName(),false, 0);
                }
            } else {
                orderFragment.setCustomerInfo(customer.getName(),false, 0);
            }
        } else {
            if (TextUtils.isEmpty(order.getCustomerName())) {
                orderFragment.setCustomerInfo(getString(R.string.customer),false, 0);
            } else {
                orderFragment.setCustomerInfo(order.getCustomerName(),false, 0);
            }
        }

        refreshOrder();
    }

    /**
     * The fee is written to the order, recalculated and saved through posActions every time,
     * whether or not the order is locked.
     */
    private void showDeliveryFeeDialog() {
        final DeliveryFeeDialog dialog = new DeliveryFeeDialog(this,
                order.getDeliveryFee(), currencyFormatter);
        dialog.setOnFeeSetListener(new DeliveryFeeDialog.OnFeeSetListener() {
            @Override
            public void onFeeSet(double fee) {
                order.setDeliveryFee(fee);
                OrderRecalculator.recalculate(order, order.getOrderItems());
                posActions.updateOrderAmount(order);
            }
        });
        dialog.show();
    }

    /**
     * The dialog changes the order's discounts directly. The listener only recalculates, then
     * either redraws or saves.
     */
    private void showDiscountDialog() {
        final DiscountDialog dialog = new DiscountDialog(this, discounts, order);
        dialog.setTitle(R.string.titleDiscount);
        dialog.setOnDiscountChangedListener(new DiscountDialog.DiscountChangedListener() {
            @Override
            public void onDiscountChanged() {
                OrderRecalculator.recalculate(order, order.getOrderItems());
                // A locked order, judged by OrderItemHelper from its type and status, is only
                // redrawn. Only an unlocked order is written through posActions.updateOrderAmount.
                if (OrderItemHelper.isLocked(order.getOrderType(),order.getStatus())){
                    refreshOrder();
                }else{
                    posActions.updateOrderAmount(order);
                }


            }
        });

        dialog.show();
    }

    /**
     * The customer id and the tool id are alternatives. Saving a non-empty id hides the tool
     * button. Saving an empty id stores "" and shows the tool button again.
     */
    private void showInvoiceCustomerIdDialog() {
        final EditDialog dialog = new EditDialog(this,
                R.layout.dialog_integer_field, order.getInvoiceCustomerId(),false);
        dialog.setTitle(R.string.invoiceCustomerId);
        dialog.setOnSaveListener(new Chooser.OnSaveListener() {
            public void onSave(Object result) {
                String customerId = (String) result;
                if (TextUtils.isEmpty(customerId)) {
                    order.setInvoiceCustomerId("");
                    eInvoiceCustomerToolButton.setVisibility(View.VISIBLE);
                } else {
                    order.setInvoiceCustomerId(customerId);
                    eInvoiceCustomerToolButton.setVisibility(View.GONE);
                }
            }
        });
        dialog.show();
    }

    /**
     * Gratuity changes are recalculated and redrawn here but not sent to posActions, so they reach
     * storage only with a later save of the order.
     */
    private void showGratuityDialog() {
        // The dialog edits this payment object, and its gratuity fields are copied back to the
        // order on save. A gratuity already set is taken out of the amount shown, which includes
        // it. Example: a payment amount of 45 with gratuity 5 shows 40.
        OrderPayment payment = orderFragment.createGratuityPayment(order);
        payment.setGratuityName(order.getGratuityName());
        payment.setGratuityNote(order.getGratuityNote());
        payment.setGratuityAmount(order.getGratuityAmount());
        payment.setGratuityPercentage(order.getGratuityPercentage());

        if (order.getGratuityAmount() != 0) {
            payment.setAmount(MoneyMath.sum(payment.getAmount(), -order.getGratuityAmount()));
        }

        TipAdjustDialog dialog = new TipAdjustDialog(this, payment);
        dialog.setOnSaveListener(new Chooser.OnSaveListener() {
            public void onSave(Object result) {
                order.setGratuityName(payment.getGratuityName());
                order.setGratuityNote(payment.getGratuityNote());
                order.setGratuityAmount(payment.getGratuityAmount());
                order.setGratuityPercentage(payment.getGratuityPercentage());
                OrderRecalculator.recalculate(order, order.getOrderItems());
                refreshOrder();
            }
        });
        dialog.show();
    }


    /**
     * Each rule hides a toolbar button and, when a menu is given, removes the matching popup item.
     * It is called with null from updateButtonVisibility and with the popup menu from
     * showMoreMenu. Nothing is ever made visible here, so a button hidden earlier stays hidden.
     */
    private void hideUnavailableButtons(Menu menu) {
        // Split stays available only while the order has no payments and FeatureFlags enables
        // option 4 for this order type.
        if (order.getOrderPayments().isEmpty() &&
                FeatureFlags.isOptionEnabled(order.getOrderType(), 4)) {
            // do nothing
        } else {
            splitButton.setVisibility(View.GONE);
            if (menu != null) {
                menu.removeItem(R.id.menuSplit);
            }
        }

        if (FeatureFlags.isEnabledFor(order.getOrderType(), 0)) {
            // do nothing
        } else {
            discountButton.setVisibility(View.GONE);
            if (menu != null) {
                menu.removeItem(R.id.menuDiscount);
            }
        }

        // When this flag is off, the delivery fee button is hidden along with the surcharge
        // button.
        if (FeatureFlags.isEnabledFor(order.getOrderType(), 1)) {
            // do nothing
        } else {
            surchargeButton.setVisibility(View.GONE);
            deliveryFeeButton.setVisibility(View.GONE);
            if (menu != null) {
                menu.removeItem(R.id.menuSurcharge);
                menu.removeItem(R.id.menuDeliveryFee);
            }
        }

        if (FeatureFlags.isEnabledFor(order.getOrderType(), 2)) {
            // do nothing
        } else {
            gratuityButton.setVisibility(View.GONE);
            if (menu != null) {
                menu.removeItem(R.id.menuGratuity);
            }
        }

        if (taxSettings.isTaxEnable() && FeatureFlags.isEnabledFor(order.getOrderType(), 3)) {
            // do nothing
        } else {
            taxButton.setVisibility(View.GONE);
            if (menu != null) {
                menu.removeItem(R.id.menuTax);
            }
        }

        // Delivery fee is kept only for order type 2, even when the flag rule above would allow
        // it.
        if (order.getOrderType() != 2) {
            deliveryFeeButton.setVisibility(View.GONE);
            if (menu != null) {
                menu.removeItem(R.id.menuDeliveryFee);
            }
        }

        // Undo payment makes no sense with no payments, and it is also hidden for locked orders.
        if (OrderItemHelper.isLocked(order.getOrderType(),order.getStatus()) ||
                order.getOrderPayments().isEmpty()) {
            undoPaymentButton.setVisibility(View.GONE);
            if (menu != null) {
                menu.removeItem(R.id.menuUndoPayment);
            }
        }

        // Pay later needs status 0, the feature not restricted, and the permission allowed.
        // Failing any one of these hides it.
        if (featureAccess.isRestricted(12101) || !featureAccess.isAllowed
                (1020, 2) || order.getStatus() != 0) {
            payLaterButton.setVisibility(View.GONE);
            if (menu != null) {
                menu.removeItem(R.id.menuPayLater);
            }
        }

        if (!systemConfig.isEmailReceiptEnabled()) {
            emailButton.setVisibility(View.GONE);
            if (menu != null) {
                menu.removeItem(R.id.menuEmail);
            }
        }

        // Only type 0 orders with a non-zero threshold can offer minimum charge. With a threshold
        // of 100, an amount of 80 with no minimum charge keeps the button. An amount of 80 plus a
        // minimum charge of 20 reaches 100 and hides it.
        if (order.getOrderType() == 0 && systemConfig.getMinimumChargeThreshold() != 0F) {
            if (MoneyMath.sum(order.getAmount(), order.getMinimumCharge()) >= systemConfig.getMinimumChargeThreshold()) {
                minimumChargeButton.setVisibility(View.GONE);
                if (menu != null) {
                    menu.removeItem(R.id.menuMinimum);
                }
            }
        } else {
            minimumChargeButton.setVisibility(View.GONE);
            if (menu != null) {
                menu.removeItem(R.id.menuMinimum);
            }
        }
    }

    /**
     * Switches the minimum charge on by copying the configured type and threshold, or off by
     * zeroing both the setting and the charge. The following recalculation works from these
     * fields, and the result is then redrawn or saved by the lock rule.
     */
    private void toggleMinimumCharge() {
        if (order.getMinimumChargeSet() == 0) {
            order.setMinimumChargeType(systemConfig.getMinimumChargeType());
            order.setMinimumChargeSet(systemConfig.getMinimumChargeThreshold());
        } else {
            order.setMinimumChargeSet(0);
            order.setMinimumCharge(0);
        }
        OrderRecalculator.recalculate(order, order.getOrderItems());
        if (OrderItemHelper.isLocked(order.getOrderType(),order.getStatus())){
            refreshOrder();
        }else{
            posActions.updateOrderAmount(order);
        }

    }

    /**
     * A locked order takes only the status update and a redraw of the receipt pane. An unlocked
     * order is saved through posActions.updateOrderNote.
     */
    private void showReceiptNoteDialog() {
        final ReceiptNoteDialog dialog = new ReceiptNoteDialog(this,
                R.layout.dialog_text_field, order.getReceiptNote(),false);
        dialog.setTitle(R.string.dlgTitleReceiptNote);
        dialog.setOnSaveListener(new Chooser.OnSaveListener() {
            public void onSave(Object result) {
                String note = (String) result;
                order.setReceiptNote(note);
                if (OrderItemHelper.isLocked(order.getOrderType(),order.getStatus())){
                    refreshOrderAndFragment();
                }else {
                    posActions.updateOrderNote(order);
                }

            }
        });
        dialog.show();
    }

    /**
     * Pay later needs a customer, so without one only a message is shown. Otherwise the order is
     * recalculated first, so the amounts sent to posActions are current.
     */
    private void payLater() {
        if (order.getCustomer() == null) {
            MessageDialog dialog = new MessageDialog(this);
            dialog.setMessage(R.string.emptyCustomer);
            dialog.show();
        } else {
            OrderRecalculator.recalculate(order, order.getOrderItems());
            posActions.payLater(order);
        }
    }

    /**
     * show surcharge dialog.
     */
    private void showSurchargeDialog() {
        // The dialog writes the chosen fee into the order. Saving recalculates it, then redraws it
        // if locked or saves its amounts if not.
        final SurchargeDialog dialog = new SurchargeDialog(this, order, serviceFees);
        dialog.setOnSaveListener(new Chooser.OnSaveListener() {
            @Override
            public void onSave(Object result) {

                OrderRecalculator.recalculate(order, order.getOrderItems());
                if (OrderItemHelper.isLocked(order.getOrderType(),order.getStatus())){
                    refreshOrder();
                }else{
                    posActions.updateOrderAmount(order);
                }

            }
        });

        dialog.show();
    }

    /**
     * Builds two lists kept index-aligned: labels, and the tax status code for each label. With
     * tax 1 and tax 3 named and tax 2 blank, the labels are include, tax1, tax3, exclude and the
     * codes are 0, 1, 3, 4. Picking index 2 sets tax status 3.
     */
    private void showTaxDialog() {
        final List<Integer> taxTypes = new ArrayList<>();
        final List<String> taxes = new ArrayList<>();
        taxes.add(getString(R.string.taxesInclude));
        taxTypes.add(0);
        if (!TextUtils.isEmpty(taxSettings.getTax1Name())) {
            taxes.add(taxSettings.getTax1Name());
            taxTypes.add(1);
        }
        if (!TextUtils.isEmpty(taxSettings.getTax2Name())) {
            taxes.add(taxSettings.getTax2Name());
            taxTypes.add(2);
        }
        if (!TextUtils.isEmpty(taxSettings.getTax3Name())) {
            taxes.add(taxSettings.getTax3Name());
            taxTypes.add(3);
        }
        taxes.add(getString(R.string.taxesExclude));
        taxTypes.add(4);
        String[] taxesArray = taxes.toArray(new String[taxes.size()]);
        ChoiceDialog dialog = new ChoiceDialog(PaymentActivity.this, taxesArray);
        dialog.setSingleChoice();
        dialog.setOnSaveListener(new Chooser.OnSaveListener() {
            @Override
            public void onSave(Object result) {
                int which = (Integer) result;
                order.setTaxStatus(taxTypes.get(which));
                int orderType = order.getOrderType();
                // Order types 8 and 1 are recalculated and redrawn. Other types are recalculated
                // and saved with the new tax status.
                if (orderType == 8 || orderType == 1){
                    OrderRecalculator.recalculate(order, order.getOrderItems());
                    refreshOrder();
                }else{
                    OrderRecalculator.recalculate(order, order.getOrderItems());
                    posActions.updateOrderTax(order);
                }
            }
        });
        dialog.show();
    }
    /**
     * Mirrors the customer id dialog. A non-empty tool id hides the customer id button, and an
     * empty one stores "" and shows it again.
     */
    private void showInvoiceCustomerToolDialog() {
        final EditDialog dialog = new EditDialog(this,
                R.layout.dialog_text_field, order.getInvoiceCustomerToolId(),false);
        dialog.setTitle(R.string.invoiceCustomerToolId);
        dialog.setOnSaveListener(new Chooser.OnSaveListener() {
            public void onSave(Object result) {
                String eInvoiceTool = (String) result;
                if (TextUtils.isEmpty(eInvoiceTool)) {
                    order.setInvoiceCustomerToolId("");
                    eInvoiceCustomerIdButton.setVisibility(View.VISIBLE);
                } else {
                    order.setInvoiceCustomerToolId(eInvoiceTool);
                    eInvoiceCustomerIdButton.setVisibility(View.GONE);
                }
            }
        });
        dialog.show();
    }

    /**
     * In two-pane layout, sets the pane weights from config and puts a receipt fragment in the
     * left pane, with the order under "bundleOrder". The right pane always gets a PaymentFragment
     * with this activity as callback. replace is used, so a second call swaps the fragments
     * instead of stacking them.
     */
    private void setupFragments() {

        fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        if (twoPane) {
            float rightWeight = systemConfig.getRightPaneWeight();
            float leftWeight = systemConfig.getLeftPaneWeight();
            FrameLayout leftPane = (FrameLayout) findViewById(R.id.leftFragment);
            leftPane.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, leftWeight));
            FrameLayout rightPane = (FrameLayout) findViewById(R.id.rightFragment);
            rightPane.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, rightWeight));

            Fragment fragmentLeft = new PaymentReceiptFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("bundleOrder", order);
            fragmentLeft.setArguments(bundle);
            fragmentTransaction.replace(R.id.leftFragment, fragmentLeft);
        }

        BaseOrderFragment fragmentRight = new PaymentFragment();
        fragmentRight.setCallback(this);
        fragmentTransaction.replace(R.id.rightFragment, fragmentRight);
        fragmentTransaction.commit();
    }

    /**
     * Inflates the full payment menu and then prunes it with the same rules as the toolbar, so the
     * menu and the buttons agree.
     */
    private void showMoreMenu(View v) {
        PopupMenu popupMenu = new PopupMenu(this, v);
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.getMenuInflater().inflate(R.menu.menu_btn_payment, popupMenu.getMenu());
        hideUnavailableButtons(popupMenu.getMenu());
        popupMenu.show();
    }

    /**
     * Asks the reader service for the receipt image of a finished transaction. On success the
     * bytes are decoded to a bitmap and printed on the thread pool, and any failure there is only
     * logged. On error the session is just closed.
     */
    private void fetchReceipt(String requestId) throws MintegrateException {
        GetReceiptRequest request = new GetReceiptRequest();
        request.setImageType("bmp");
        request.setTransactionRequestId(requestId);
        request.setAuthToken(authToken);
        Session newSession = Mintegrate.getReceipt(
                request, new ResponseCallback<GetReceiptResponse>() {
                    @Override
                    public void onCompletion(Session session,
                                             GetReceiptResponse getReceiptResponse) {
                        byte[] bitmapdata = getReceiptResponse.getData();
                        closeSession();
                        try {
                            Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapdata, 0, bitmapdata.length);
                            new AsyncTaskRunner(new BitmapReceiptPrintTask(
                                    featureAccess.getDefaultPrinterSetting(), bitmap)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

                        } catch (Exception e) {
                            ErrorLogger.log(e);
                        }
                    }

                    @Override
                    public void onError(Session session, MintegrateError.Error error) {
                        closeSession();
                    }
                });
        // Stored before next() starts the request, so the closeSession calls in the callbacks
        // close this receipt session.
        session = newSession;
        newSession.next();

    }

    /**
     * Redraws the payment fragment, then updates the status and reloads the receipt pane.
     */
    private void refreshOrder() {
        orderFragment.showOrder(order);
        refreshLeftFragment();
    }

    /**
     * A lighter refresh than refreshLeftFragment. It updates the status and redraws the receipt
     * pane without reloading its data or its totals, and it leaves the payment fragment as it is.
     */
    private void refreshOrderAndFragment() {
        OrderStatusUpdater.update(systemConfig, order, currentUser);
        if (twoPane) {
            Fragment fragmentLeft = fragmentManager.findFragmentById(R.id.leftFragment);
            if (fragmentLeft instanceof PaymentReceiptFragment) {
                ((PaymentReceiptFragment) fragmentLeft).refreshView();
            }
        }

    }

    /**
     * Always updates the order status from config and the current user. Only in two-pane layout
     * does it also reload the receipt pane's data, view and totals, in that order.
     */
    public void refreshLeftFragment() {
        OrderStatusUpdater.update(systemConfig, order, currentUser);
        if (twoPane) {
            Fragment fragmentLeft = fragmentManager.findFragmentById(R.id.leftFragment);
            if (fragmentLeft instanceof PaymentReceiptFragment) {
                PaymentReceiptFragment orderDetailFragment = (PaymentReceiptFragment) fragmentLeft;
                orderDetailFragment.reloadData();
                orderDetailFragment.refreshView();
                orderDetailFragment.refreshTotals();
            }
        }
    }

    /**
     * Cached by setCustomers. onActivityResult appends newly created customers to it, so it has to
     * be set before that result arrives.
     */
    private List<Customer> customers;






    public void setCustomers(List<Customer> customers) {
        this.customers = customers;
    }





    /**
     * Takes the order the service returned under "serviceData" and keeps a fresh clone as the
     * snapshot. Undo is hidden when no payments remain, but this method never shows it again.
     */
    public void onOrderDataLoaded(Map<String, Object> result) {
        order = (Order) result.get("serviceData");
        copyOrder = order.clone();
        if (order.getOrderPayments().isEmpty()) {
            undoPaymentButton.setVisibility(View.GONE);
        }
        refreshOrder();
    }

    /**
     * Same replacement as onOrderDataLoaded, without touching the undo button.
     */
    public void onCustomerDataLoaded(Map<String, Object> result) {
        order = (Order) result.get("serviceData");
        copyOrder = order.clone();
        refreshOrder();
    }

    /**
     * Replaces the order and snapshot, then only refreshes status and the receipt pane view, not
     * the payment fragment.
     */
    public void onTaxDataLoaded(Map<String, Object> result) {
        order = (Order) result.get("serviceData");
        copyOrder = order.clone();
        refreshOrderAndFragment();
    }


    /**
     * With printing enabled, the drawer command and the gift card print are both queued on the
     * thread pool without waiting for each other. The gift card dialog reopens whether or not
     * anything was printed.
     */
    public void printGiftCardReceipt(GiftCard giftCard, GiftCardLog log) {
        if (printerSetting.isEnable()) {
            DrawerCommand command = new DrawerCommand(this, printerSetting);
            CashDrawerTask task = new CashDrawerTask(command, this);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
            task = new CashDrawerTask(new GiftCardReceiptPrintTask(giftCard, log), PaymentActivity.this);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        }
        showGiftCardDialog(giftCard);
    }

    @Override
    protected PaymentPresenter createPresenter() {
        return new PaymentPresenter(this);
    }

    public void onAmountChanged(double paidAmount, double giftCardAmount) {

    }

    public void setCashCloseOut(CashCloseOut cashCloseOut) {
        this.cashCloseOut = cashCloseOut;
    }


    /**
     * Cancelling the loading dialog closes the current card session.
     */
    @Override
    public void closeSessionOnCancel() {
        closeSession();
    }







    public void showCustomerList(List<Customer> customers) {
        showCustomerPicker(customers, null);
    }

    /**
     * A card just created opens the gift card dialog at once. An existing card opens the action
     * dialog only if the permission check passes, and otherwise shows the not-found toast. Actions
     * go to posActions.processGiftCard.
     */
    public void showGiftCardList(final List<GiftCard> giftCards) {
        final GiftCardListDialog dialog = new GiftCardListDialog(this, giftCards);
        dialog.setTitle(R.string.lbGiftCard);
        dialog.setOnGiftCardSelectedListener(new GiftCardListDialog.OnGiftCardSelectedListener() {
            @Override
            public void onSelected(boolean created, GiftCard gc) {
                if (created) {
                    showGiftCardDialog(gc);
                } else {
                    if (featureAccess.isAllowed(1028, 1)) {
                        GiftCardActionDialog dialog = new GiftCardActionDialog(PaymentActivity.this,
                                gc, giftCards, cashCloseOut.getId());
                        dialog.setTitle(R.string.lbGiftCard);
                        dialog.setOnActionListener(new GiftCardActionDialog.OnActionListener() {
                            @Override
                            public void onAction(GiftCard giftCard, GiftCardLog log,
                                                 CashInOut cashInOut) {
                                posActions.processGiftCard(giftCard, log, cashInOut);
                            }
                        });
                        dialog.show();
                    } else {
                        Toast.makeText(PaymentActivity.this,
                                R.string.errGiftCardNotFound, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        dialog.show();
    }






    public Order getCopyOrder() {
        return copyOrder;
    }

    public Order getCurrentOrder() {
        return this.order;
    }

    /**
     * Show order on ui.
     *
     * @param order order
     */
    public void setOrder(Order order) {
        this.order = order;
        this.copyOrder = order;
        updateCustomerLabel(order);

    }



    public void navigateByOrder(Order order) {
        // The table map first comes up over this screen and the order screen (clearing both), so
        // the next screen opens on it and Back never returns to the paid order.
        ActivityLauncher.openMainScreen(this);
        finish();
        // The goActivityNumber checks come first, then quick service mode, then goActivityNumber
        // 5, then the order type. So goActivityNumber 5 in quick service mode opens quick service,
        // not take out.
        if (order.getGoActivityNumber() == 6) {
            ActivityLauncher.openTableMap(this);
            finish();
        } else if (order.getGoActivityNumber() == 9) {
            ActivityLauncher.openOrderHistory(this);
            finish();
        } else if (order.getGoActivityNumber() == 1) {
            ActivityLauncher.openMainScreen(PaymentActivity.this);
        } else if (order.getGoActivityNumber() == 4) {
            ActivityLauncher.openOrderEdit(this);
        } else if (order.getGoActivityNumber() == 3) {
            ActivityLauncher.openPosMenu(PaymentActivity.this);
        } else if (systemConfig.isQuickServiceMode()) {
            ActivityLauncher.openQuickService(this);
        } else if (order.getGoActivityNumber() == 5) {
            ActivityLauncher.openTakeOut(this);
        } else if (order.getOrderType() == 1) {
            if (systemConfig.isTakeOut()) {
                ActivityLauncher.openTableOrder(this, systemConfig.getDefaultTableId());
            } else {
                ActivityLauncher.openMainScreen(this);
            }
        } else if (order.getOrderType() == 8) {
            ActivityLauncher.openOrderEdit(this);
        } else {
            ActivityLauncher.openMainScreen(PaymentActivity.this);
        }
    }

    /**
     * Only RESULT_OK results are handled. Request 7 brings back a changed order. It keeps the
     * destination from the snapshot and restarts this screen with FORWARD_RESULT, so the final
     * result still goes to the original caller. Request 6 adds a created customer and reopens the
     * picker with it selected.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 7) {

                order = data.getExtras().getParcelable("bundleOrder");
                order.setGoActivityNumber(copyOrder.getGoActivityNumber());
                copyOrder = order;
                Intent intent = new Intent(this, PaymentActivity.class);
                intent.putExtra("bundleOrder", order);
                intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                startActivity(intent);
                finish();
            } else if (requestCode == 6) {
                Bundle bundle = data.getExtras();
                Customer newCustomer = bundle.getParcelable("bundleCustomer");
                customers.add(newCustomer);
                showCustomerPicker(customers, newCustomer);
            }
        }
    }

    @Override
    public void onAddOnFeatureStateChanged(AddOnFeatureResponse response) {
    }

    /**
     * The only place orderFragment is assigned. Fragments of other types are ignored.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        if (fragment instanceof PaymentFragment) {
            orderFragment = (PaymentFragment) fragment;
        }
    }

    /**
     * Hands copyOrder, the last loaded or saved version, back to the caller as RESULT_OK under
     * "bundleOrder".
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("bundleOrder", copyOrder);
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onCardApplicationSelection(Session session, ArrayList<ApplicationSelectionItem> arrayList) {
    }

    /**
     * The base class handles the click first. Then the view is matched by identity against the
     * bound buttons, and unknown views are ignored.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == menuBackButton) {
            onBackPressed();
        } else if (v == surchargeButton) {
            showSurchargeDialog();
        } else if (v == deliveryFeeButton) {
            showDeliveryFeeDialog();
        } else if (v == splitButton) {
            ActivityLauncher.openSplitPayment(PaymentActivity.this, order);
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
            posActions.emailReceipt(taxSettings.getName() + " - " +
                    getString(R.string.lbReceipt), order);
        } else if (v == minimumChargeButton) {
            toggleMinimumCharge();
        } else if (v == eInvoiceCustomerIdButton) {
            showInvoiceCustomerIdDialog();
        } else if (v == eInvoiceCustomerToolButton) {
            showInvoiceCustomerToolDialog();
        } else if (v == undoPaymentButton) {
            showPaymentList(order, order.getOrderPayments());
        } else if (v == moreButton) {
            showMoreMenu(moreButton);
        }
    }

    /**
     * The steps depend on each other in order. The order must be read before cloning and
     * initOrderData. The buttons must be bound before their visibility is set. The subtotal check
     * runs after updateButtonVisibility so its hiding wins. The fragments are added last, once the
     * order and discounts are ready.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_payment);

        // two-pane layout when the left pane is shown
        View rightPaneView = findViewById(R.id.leftFragment);
        twoPane = rightPaneView != null &&
                rightPaneView.getVisibility() == View.VISIBLE;

        printerSetting = featureAccess.getDefaultPrinterSetting();
        printerHelper = new PrintDispatcher(this);

        memberPrice = systemConfig.isShowMemberPrice();

        // A missing order ends the screen before any view or fragment is set up.
        order = getIntent().getExtras().getParcelable("bundleOrder");
        if (order == null) {
            finish();
            return;
        }

        // The clone is taken before a status 1 order loses its payments, so the snapshot still
        // holds them for the gift card balances and for Back.
        copyOrder = order.clone();
        if (order.getStatus() == 1) {
            order.setOrderPayments(new ArrayList<OrderPayment>());
        }

        initOrderData();
        bindViews();
        updateButtonVisibility();
        // Tells posActions which printer this screen uses, by the default printer setting's id.
        posActions.selectPrinter(printerSetting.getId());
        discounts = posActions.getDiscounts();
        // The blank Discount at index 0 gives the discount dialog a first entry that is no
        // discount.
        discounts.add(0, new Discount());

        // if food has not been ordered, hide discount, tax, surcharge and payment button
        if (order.getSubTotal() == 0) {
            discountButton.setVisibility(View.GONE);
            gratuityButton.setVisibility(View.GONE);
            taxButton.setVisibility(View.GONE);
            surchargeButton.setVisibility(View.GONE);
            undoPaymentButton.setVisibility(View.GONE);
            deliveryFeeButton.setVisibility(View.GONE);
            payLaterButton.setVisibility(View.GONE);
        }

        setupFragments();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * The dialog cannot be dismissed without a choice. Yes lets the reader session go on, and No
     * cancels it.
     */
    @Override
    public void onDuplicateTransactionFound(final Session session) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setTitle(R.string.msgCreditCardDuplicateTransaction);
        alertDialogBuilder.setMessage(R.string.msgCreditCardProcessConfirm);

        alertDialogBuilder.setPositiveButton(R.string.btnYes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        session.next();
                    }
                });

        alertDialogBuilder.setNegativeButton(R.string.btnNo,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        session.cancel();
                    }
                });

        alertDialogBuilder.show();
    }

    /**
     * Reacts by error code. Codes 10006 and 10007 record which card entry was asked for and show
     * the matching prompt. Code 10010 repeats the prompt recorded earlier, with swipe taking
     * precedence. Some codes only change the prompt. The others dismiss the dialog and close the
     * session, with a toast.
     */
    @Override
    public void onError(Session session, MintegrateError.Error error) {
        switch (error.getCode()) {
            case 10003:
            case 20000:
                // These two codes are ignored, and the dialog and session stay as they are.
                break;
            case 45010:
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
                // Opens the system Bluetooth settings and leaves the card dialog and session open.
                startActivity(intent);

                break;
            case 10006:
                swipeRequested = true;
                cardDialog.setMessage(getString(R.string.msgCreditCardSwipeCard));
                break;
            case 10007:
                insertRequested = true;
                cardDialog.setMessage(getString(R.string.msgCreditCardInsertCard));
                break;
            case 10010:
                String message = getString(R.string.msgCreditCardSwipeCard);
                if (swipeRequested) {
                    message = getString(R.string.msgCreditCardSwipeCard);
                } else if (insertRequested) {
                    message = getString(R.string.msgCreditCardInsertCard);
                }
                cardDialog.setMessage(message);
                break;
            case 10015:
                Toast.makeText(this, R.string.errCreditCardTimeOut, Toast.LENGTH_LONG)
                        .show();
                cardDialog.dismiss();
                closeSession();
                break;
            case 10023:
                cardDialog.setMessage(getString(R.string.msgCreditCardInsertSwipeCard));
                Toast.makeText(this, error.getMessage(), Toast.LENGTH_LONG).show();
                break;
            case 10024:
                cardDialog.setMessage(getString(R.string.msgCreditCardInsertSwipeCard));
                break;
            case 10025:
                cardDialog.setMessage(getString(R.string.msgCreditCardInsertCard));
                Toast.makeText(this, error.getMessage(), Toast.LENGTH_LONG).show();
                break;
            case 10026:
                cardDialog.dismiss();
                closeSession();
                Toast.makeText(this, error.getMessage(), Toast.LENGTH_LONG).show();
                break;
            case 10027:
                Toast.makeText(this, R.string.errCreditCardCancelled, Toast.LENGTH_LONG)
                        .show();
                cardDialog.dismiss();
                closeSession();
                break;
            case 10011:
            case 10013:
            case 10014:
            case 10018:
            case 10021:
            case 10028:
            // The listed codes and any code not matched above are handled alike: the reader's
            // message is shown, the dialog is dismissed and the session is closed.
            default:
                Toast.makeText(this, error.getMessage(), Toast.LENGTH_LONG).show();
                cardDialog.dismiss();
                closeSession();
                break;
        }
    }

    /**
     * Every item is logged first, then handled by id. Unknown ids do nothing, and the click always
     * counts as consumed.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        handleMenuItem(item);
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.menuSurcharge:
                showSurchargeDialog();
                break;
            case R.id.menuDeliveryFee:
                showDeliveryFeeDialog();
                break;
            case R.id.menuSplit:
                ActivityLauncher.openSplitPayment(PaymentActivity.this, order);
                break;
            case R.id.menuGratuity:
                showGratuityDialog();
                break;
            case R.id.menuDiscount:
                showDiscountDialog();
                break;
            case R.id.menuUndoPayment:
                showPaymentList(order, order.getOrderPayments());
                break;
            case R.id.menuPayLater:
                payLater();
                break;
            case R.id.menuTax:
                showTaxDialog();
                break;
            case R.id.menuNote:
                showReceiptNoteDialog();
                break;
            case R.id.menuEmail:
                posActions.emailReceipt(taxSettings.getName() + " - " +
                        getString(R.string.lbReceipt), order);
                break;
            case R.id.menuMinimum:
                toggleMinimumCharge();
                break;
            case R.id.menuCustomerId:
                showInvoiceCustomerIdDialog();
                break;
            case R.id.menuCustomerTool:
                showInvoiceCustomerToolDialog();
                break;



            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar goes through the same switch, which is why it handles android.R.id.home
        // as Back.
        onMenuItemClick(item);
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onPrepareToWaitForCard(Session session, CardDetectionModeController controller) {
        cardDialog.setMessage(getString(R.string.msgCreditCardTapCard));
    }

    @Override
    public void onProgress(String s) {
        cardDialog.setMessage(s);
        // The dialog becomes non-cancelable once the reader reports progress, and nothing shown
        // here makes it cancelable again.
        cardDialog.setCancelable(false);
    }

    @Override
    public void onReaderStatusMessageReceived(String message) {
        cardDialog.setMessage(message);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onUpdatingReader(String message, float percent) {
        cardDialog.setMessage(message);
    }

    @Override
    public void onWaitForMerchantSignature(final Session session, GetTransactionDetailsResponse transactionDetailsResponse) {
        final EditText input = new EditText(this);
        // A masked text field. OK passes the typed text to the session as its next parameter, and
        // Cancel ends the session.
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle("Merchant Password");
        builder.setView(input);
        builder.setPositiveButton(R.string.btnOk, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                session.nextWithParameter(input.getText().toString());
            }
        });
        builder.setNegativeButton(R.string.btnCancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                session.cancel();
            }
        });
        builder.show();
    }

    @Override
    public void onWaitForRemoveCard(Session session, SubmitPaymentResponse submitPaymentResponse) {
        cardDialog.setMessage("Please remove card");
    }

    @Override
    public void onWaitForSignature(final Session session, SubmitPaymentResponse submitPaymentResponse) {

        // Prints the receipt image that comes with the response before asking for the signature. A
        // failure to decode or queue the print is logged and does not stop the prompt.
        byte[] bitmapdata = submitPaymentResponse.getReceiptData();
        try {
            Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapdata, 0, bitmapdata.length);
            new AsyncTaskRunner(new BitmapReceiptPrintTask(
                    featureAccess.getDefaultPrinterSetting(), bitmap)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setTitle(R.string.msgCreditCardSignature);
        alertDialogBuilder.setMessage(R.string.msgCreditCardSignatureConfirm);
        alertDialogBuilder.setPositiveButton(R.string.btnOk,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Confirming goes on with no parameter, and Cancel ends the session.
                        session.nextWithParameter(null);
                    }
                });
        alertDialogBuilder.setNegativeButton(R.string.btnCancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        session.cancel();
                    }
                });

        alertDialogBuilder.show();
    }

    @Override
    public void onWaitForSignatureVerification(final Session session) {
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle("Signature Verification PIN");
        builder.setView(input);
        builder.setPositiveButton(R.string.btnOk, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Sends the entered PIN as a verify request marked as neither cancelling nor the
                // last attempt.
                VerifySignatureRequest verifySignatureRequest = new VerifySignatureRequest();
                verifySignatureRequest.setCancelling(false);
                verifySignatureRequest.setLastAttempt(false);
                verifySignatureRequest.setPin(input.getText().toString());
                session.nextWithParameter(verifySignatureRequest);
            }
        });
        builder.setNegativeButton(R.string.btnCancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                session.cancel();
            }
        });
        builder.show();
    }

    /**
     * Dismisses the card dialog and closes the stored session. An approval marks the receipt as
     * printed and starts fetchReceipt, which replaces the stored session with the receipt request.
     * A toast centred on screen shows the outcome.
     */
    @Override
    public void onCompletion(Session session, SubmitPaymentResponse paymentResponse) {
        SubmitPaymentResponse.Status paymentStatus = paymentResponse.getTransactionStatus();
        String transactionId = paymentResponse.getTransactionRequestID();
        cardDialog.dismiss();
        closeSession();
        // The callback's session may differ from the stored one, so it is closed too; the session
        // that finished is always closed.
        if (session != this.session) {
            session.close();
        }
        String msg = null;
        switch (paymentStatus) {
            case APPROVED:
                msg = getString(R.string.msgCreditCardTransactionApproved);
                receiptPrinted = true;
                try {
                    fetchReceipt(transactionId);
                } catch (MintegrateException e) {
                    ErrorLogger.log(e);
                }
                break;
            case DECLINED:
                msg = getString(R.string.msgCreditCardTransactionDeclined);
                break;
            case CANCELLED:
                msg = getString(R.string.msgCreditCardTransactionCancelled);
                break;
        }

        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }


    /**
     * Called after a save. It shows undo, replaces the order, re-clones the snapshot, and
     * refreshes the receipt pane before reloading the payment fragment.
     */
    public void onOrderUpdated(Order order) {
        undoPaymentButton.setVisibility(View.VISIBLE);

        this.order = order;
        copyOrder = order.clone();
        refreshLeftFragment();
        orderFragment.reload();

    }



    /**
     * Prints a receipt bitmap. run does the printing and keeps an error code, which is 0 on
     * success. onComplete shows a toast only for a non-zero code, using it as a string resource id
     * through Toast.makeText.
     */
    private class BitmapReceiptPrintTask implements TaskCallback {
        private final POSPrinterSetting setting;
        private final Bitmap bitmap;
        private int errorCode;

        /**
         * Holds the printer setting and bitmap given to it; nothing is read from the activity's
         * printer setting.
         */
        BitmapReceiptPrintTask(POSPrinterSetting setting, Bitmap bitmap) {
            this.setting = setting;
            this.bitmap = bitmap;
        }

        @Override
        public void onComplete() {
            if (errorCode != 0) {
                Toast.makeText(PaymentActivity.this, errorCode, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void run() {
            try {
                printerHelper.printBitmap(setting, bitmap);
                errorCode = 0;
            } catch (Exception e) {
                // ExceptionCodes turns the failure into the resource id that onComplete shows.
                errorCode = ExceptionCodes.codeOf(e);
                ErrorLogger.log(e);
            }
        }
    }

    /**
     * task to print gift card receipt.
     */
    private class GiftCardReceiptPrintTask implements TaskCallback {

        /**
         * Carries the card and the log entry to print, given by printGiftCardReceipt.
         */
        private final GiftCardLog log;
        private final GiftCard card;
        private int errorCode;

        GiftCardReceiptPrintTask(GiftCard card, GiftCardLog log) {
            this.log = log;
            this.card = card;
        }

        @Override
        public void onComplete() {
            if (errorCode != 0) {
                Toast.makeText(PaymentActivity.this, errorCode, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void run() {
            try {
                // Works on a clone with the drawer turned off, so this print does not open the
                // drawer. printGiftCardReceipt runs the drawer command as its own task, and the
                // shared setting stays unchanged.
                POSPrinterSetting setting = printerSetting.clone();
                setting.setEnableDrawer(false);
                // The current user's account is printed on the gift card receipt.
                printerHelper.printGiftCard(setting, card, log, getCurrentUser().getAccount());
                errorCode = 0;
            } catch (Exception e) {
                errorCode = ExceptionCodes.codeOf(e);
                ErrorLogger.log(e);
            }
        }
    }

    // ---------------------------------------------------------------- the names its presenter and
    // fragments use

    public Order getOrder() {
        return order;
    }

    /**
     * Returns the snapshot, the same object as getCopyOrder.
     */
    public Order getOriginalOrder() {
        return copyOrder;
    }

    /** After the pad changed the amounts: the customer display and the receipt pane follow. */
    public void refreshViews() {
        refreshLeftFragment();
    }

    public void goToActivity(Order order) {
        navigateByOrder(order);
    }

    /**
     * Passes the paid and change amounts to onAmountChanged, which does nothing with them.
     */
    public void showChange(double paidAmount, double changeAmount) {
        onAmountChanged(paidAmount, changeAmount);
    }

    public void setOrderAndCustomer(Order order) {
        setOrder(order);
    }

    /**
     * Customer reload: replaces the order and snapshot and redraws both panes.
     */
    public void applyServiceData(Map<String, Object> result) {
        onCustomerDataLoaded(result);
    }

    /**
     * Order reload: like applyServiceData, but also hides undo when no payments remain.
     */
    public void applyServiceDataWithPayments(Map<String, Object> result) {
        onOrderDataLoaded(result);
    }

    /**
     * Tax reload: replaces the order and snapshot, then refreshes only the status and the receipt
     * pane.
     */
    public void applyServiceDataAndRefreshLeft(Map<String, Object> result) {
        onTaxDataLoaded(result);
    }

    public void selectGiftCard(GiftCard giftCard) {
        showGiftCardDialog(giftCard);
    }

    /**
     * Only refreshes the receipt pane. The log itself is not added to the order here.
     */
    public void onGiftCardLogAdded(GiftCardLog log) {
        refreshLeftFragment();
    }

    /**
     * Only stores the close-out for later top-ups and card actions; no dialog is opened here.
     */
    public void showTopUpDialog(CashCloseOut cashCloseOut) {
        setCashCloseOut(cashCloseOut);
    }

    public void showCustomerDialog(List<Customer> customers) {
        showCustomerList(customers);
    }

    public void showGiftCardListDialog(List<GiftCard> giftCards) {
        showGiftCardList(giftCards);
    }

    /** The promotions running now, which the customer's prices are worked out with. */
    private List<PromotionDiscount> getPriceSettings() {
        return posApp.getPromotionDiscounts();
    }

    /**
     * Logs the chosen item through the base class before onMenuItemClick handles it.
     */
    private void handleMenuItem(MenuItem item) {
        logMenuItem(item);
    }
}
