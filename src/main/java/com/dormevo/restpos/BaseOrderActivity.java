/*
 * Drives the order-taking screen. initOrderView reads the order from the launch extras or saved
 * state, filters promotions and loads printer and payment settings. It then places an order list
 * and/or an item picker in the right and left containers, depending on the layout. Fragments
 * report back through onAttachFragment, which stores the OrderListFragment and OrderTakeFragment
 * that later refreshes go through. Item edits flow into recalculation helpers that apply
 * promotions and member prices before OrderCalculator totals the order and the customer display is
 * updated. User actions go to the OrderPresenter, whose results arrive through the onOrder…
 * callbacks; several of these replace the order field, redraw the screen or leave it via
 * ActivityNavigator, and the many one-line methods near the end forward to these core methods
 * under other names.
 */
package com.dormevo.restpos;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.dialog.AppDialog;
import app.dialog.BaseDialog2;
import app.dialog.CancelReasonDialog;
import app.dialog.CourseSelectDialog;
import app.dialog.CustomerSelectDialog;
import app.dialog.GiftRedeemDialog;
import app.dialog.KeepOrderDialog;
import app.dialog.OrderHoldListDialog;
import app.dialog.PersonNumDialog;
import app.dialog.PrintResult;
import app.dialog.ResendItemsDialog;

import app.ui.FragmentAttachListener;
import app.ui.OrderListFragment;

import com.dormevo.pos.bean.Course;
import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.MemberGift;
import com.dormevo.pos.bean.MemberType;
import com.dormevo.pos.bean.Note;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderHold;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.PaymentMethod;
import com.dormevo.pos.bean.PromotionDiscount;
import com.dormevo.restpos.fragment.BaseDiscountDialogFragment;
import com.dormevo.restpos.fragment.BaseFragment;
import com.dormevo.restpos.fragment.BaseRemarkDialogFragment;
import com.dormevo.restpos.fragment.DiscountDialogFragment;
import com.dormevo.restpos.fragment.ItemListFragment;
import com.dormevo.restpos.fragment.BaseKitchenNoteFragment;
import com.dormevo.restpos.fragment.KitchenNoteFragment;
import com.dormevo.restpos.fragment.ModifierDialogFragment;
import com.dormevo.restpos.fragment.OrderModifierDialog;
import app.dialog.SplitOrderDialog;
import com.dormevo.restpos.fragment.OrderItemOnlyFragment;
import com.dormevo.restpos.fragment.OrderTakeFragment;
import com.dormevo.restpos.fragment.RemarkDialogFragment;
import com.dormevo.restpos.st.R;

import presenter.OrderPresenter;

import app.helper.ActivityNavigator;
import app.helper.OrderCalculator;
import app.helper.ActivityUtils;
import app.helper.PermissionUtil;
import app.helper.CustomerDisplayHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import dialog.ConfirmDialog;
import alert.AlertDialogBuilder;
import dialog.MessageDialog;

import app.format.NumberParser;
import app.format.DateDiffUtil;

import app.settings.OrderUtils;
import app.pos.core.OrderItemHelper;

import app.log.DateUtil;

/**
 * base class for displaying orders.
 *
 */
public abstract class BaseOrderActivity extends BaseOrderActivity2<BaseOrderActivity, OrderPresenter>
        implements FragmentAttachListener {

    ImageButton backButton;
    Button customerButton;
    /**
     * Replaced by setCustomers. Both of its assignments also set customerList, so the two names
     * refer to the same list.
     */
    List<Customer> customers;
    /**
     * Stays empty unless courses are enabled and the order type is 0. In that case initOrderView
     * replaces it with the presenter's map; the course dialog receives it either way.
     */
    Map<Integer, Course> courses = new HashMap<>();
    /**
     * Fixed once in initOrderView from the left container's presence and visibility.
     * setShowOrderPanel later hides that container without changing this flag.
     */
    boolean twoPane;
    FragmentManager fragmentManager;
    /**
     * Assigned only in onAttachFragment. The methods that forward to it without a null check need
     * an OrderListFragment to have attached first.
     */
    OrderListFragment orderFragment;
    /**
     * The single order every method edits. The launch extras, the saved state and several
     * presenter results (onChangeSuccess, onOrderSwitched, onOrderUpdated, onTransferSuccess,
     * onOrderCancelled) replace it with another object.
     */
    Order order;
    /**
     * Chooses the single-pane start fragment: true puts the order list in the right container,
     * false puts the item picker there. handleBack, showItemList, showOrderListFragment and
     * onOrderSwitched change it.
     */
    boolean ordered;
    /**
     * Assigned only when an OrderTakeFragment attaches. refreshMenu and showSearchMenu use it
     * directly, while showCategories checks it for null.
     */
    private OrderTakeFragment menuFragment;
    /**
     * The launch extras bundle. It is handed to every OrderListFragment as arguments and is reused
     * by the remark and discount dialogs.
     */
    private Bundle arguments;
    /**
     * True when the order's status is 4 at creation. It also seeds isKept and isSimpleMode, and it
     * lets gift redemption skip the point check.
     */
    boolean paid;
    List<POSPrinterSetting> printers;
    POSPrinterSetting kitchenPrinter;
    POSPrinterSetting receiptPrinter;
    private List<PaymentMethod> paymentMethods;
    /**
     * Stored by onMemberGiftsLoaded and read later by redeemGifts, so those two must run in that
     * order.
     */
    private List<MemberGift> memberGifts;
    /**
     * When false, recalculateOrder also normalizes the ordering items after applying member
     * prices.
     */
    private boolean memberPrice;
    private boolean gridMode;
    /**
     * The screen mode taken from the launch extras and saved separately from the order's own type.
     * Only confirmExit branches on it; getOrderType returns order.getOrderType() instead.
     */
    private int orderType;

    ImageButton moreButton;
    Button clearButton;
    ImageButton searchButton;
    Button redeemGiftButton;

    private boolean pendingRefresh = false;

    /**
     * Calls super.onCreate itself, so a subclass enters through this method (or initActivity or
     * initLayout) instead of calling super.onCreate again.
     */
    void initOrderView(Bundle savedInstanceState, int layoutId) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);

        // two-pane layout when the left container is present and visible
        if (findViewById(R.id.leftFragment) != null && findViewById(R.id.leftFragment).getVisibility() == View.VISIBLE) {
            twoPane = true;
        } else {
            twoPane = false;
        }
        arguments = getIntent().getExtras();

        // without extras there is no order to show, so close the screen
        if (arguments == null) {
            finish();
            return;
        }

        // The extras supply the first values. A non-null saved state below overrides all three, so
        // a recreated screen keeps the order as it was saved rather than the launch order.
        order = arguments.getParcelable("bundleOrder");
        ordered = arguments.getBoolean("bundleOrdered");
        orderType = arguments.getInt("bundleOrderType", 0);

        if (savedInstanceState != null) {
            // restore the data view state
            order = savedInstanceState.getParcelable("bundleOrder");
            ordered = savedInstanceState.getBoolean("bundleOrdered");
            orderType = savedInstanceState.getInt("bundleOrderType");
        }


        // Status 4 marks the order as paid. Any other status, for example 2, leaves paid, isKept
        // and isSimpleMode all false.
        paid = order.getStatus() == 4;
        isKept = paid;
        isSimpleMode = paid;

        // get preference settings
        printers = appConfig.getPrinters();
        receiptPrinter = appConfig.getReceiptPrinter();
        kitchenPrinter = appConfig.getKitchenPrinter();
        paymentMethods = appConfig.getPaymentMethods();
        memberPrice = appSettings.isMemberPrice();
        orderPrinter = appConfig.getOrderPrinter();
        // Zero is used when no receipt printer is configured.
        receiptPrinterId = receiptPrinter != null ? receiptPrinter.getId() : 0;

        // Promotions are filtered once, here at creation time; every later recalculation uses the
        // filtered list.
        loadValidPromotions();
        // Current account becomes the cashier.
        order.setCashierName(accessControl.getAccount());
        gridMode = appSettings.isGridModeEnabled();

        // Courses are loaded only when the setting is on and the order's own type is 0.
        if (appSettings.isCourseEnabled() && order.getOrderType() == 0) {
            courses = presenter.loadCourses();
        }

        // Each alias is assigned right after its original, so fragmentHost and customerList refer
        // to the same manager and the same list.
        fragmentManager = getSupportFragmentManager();
        fragmentHost = fragmentManager;
        customers = new ArrayList<>();
        customerList = customers;

        // The transaction commit is asynchronous, so orderFragment and menuFragment may still be
        // unset when this method returns. They arrive through onAttachFragment.
        setupFragments();
        bindButtons();

        // The customer display is updated only when there is something to show: ordering items, or
        // a saved order with an id above 0. A new empty order leaves it untouched.
        if (!order.getOrderingItems().isEmpty() || order.getId() > 0) {
            CustomerDisplayHelper.updateDisplay(this, appSettings, order);
        }
    }

    /**
     * Builds the starting fragments in one transaction without a back stack entry. Back presses
     * from this state therefore reach confirmExit rather than undoing the setup.
     */
    private void setupFragments() {
        FragmentTransaction ft = fragmentManager.beginTransaction();

        if (twoPane) {
            //init weight of left and right fragment.
            float rightWeight = appSettings.getDisplayTakeOrderRightWeight();
            float leftWeight = appSettings.getDisplayTakeOrderLeftWeight();
            FrameLayout leftFragment = (FrameLayout) findViewById(R.id.leftFragment);
            leftFragment.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, leftWeight));

            FrameLayout rightFragment = (FrameLayout) findViewById(R.id.rightFragment);
            rightFragment.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, rightWeight));

            // pass order item to fragment for display
            OrderListFragment oif = new OrderListFragment();
            oif.setFragmentListener(this);
            oif.setArguments(arguments);
            ft.replace(R.id.leftFragment, oif);

            // This local shadows the orderFragment field. The field is filled only when an
            // OrderListFragment attaches.
            BaseFragment orderFragment;
            // Grid mode picks OrderItemOnlyFragment; otherwise ItemListFragment is used. Every
            // place that builds the item picker repeats this choice.
            if (gridMode) {
                orderFragment = new OrderItemOnlyFragment();
            } else {
                orderFragment = new ItemListFragment();
            }

            orderFragment.setFragmentListener(this);
            ft.replace(R.id.rightFragment, orderFragment);

        } else {
            // Only one fragment fits in one pane, so ordered decides which one: true shows the
            // order list, false the item picker.
            if (ordered) {
                // pass order item to fragment for display
                OrderListFragment oif = new OrderListFragment();
                oif.setFragmentListener(this);
                oif.setArguments(arguments);
                ft.replace(R.id.rightFragment, oif);

            } else {
                BaseFragment orderFragment;
                if (gridMode) {
                    orderFragment = new OrderItemOnlyFragment();
                } else {
                    orderFragment = new ItemListFragment();
                }

                orderFragment.setFragmentListener(this);
                ft.replace(R.id.rightFragment, orderFragment);
            }
        }

        ft.commit();
    }

    /**
     * Replaces the right container with a fresh item picker in the current grid mode, with no back
     * stack entry. In one pane this removes an order list shown there.
     */
    private void showRightItemFragment() {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        BaseFragment orderFragment;
        if (gridMode) {
            orderFragment = new OrderItemOnlyFragment();
        } else {
            orderFragment = new ItemListFragment();
        }

        orderFragment.setFragmentListener(this);
        ft.replace(R.id.rightFragment, orderFragment);
        ft.commit();
    }

    /**
     * Needs bindButtons to have run first, since it writes customerButton and redeemGiftButton
     * directly.
     */
    protected void updateCustomerView() {
        //init customer button name
        if (!TextUtils.isEmpty(order.getCustomerName())) {
            customerButton.setText(order.getCustomerName());
        } else {
            customerButton.setText(getString(R.string.lbCustomer));
        }


        // The gift button shows only for a customer whose member type is a reward type. No
        // customer, or no member type, hides it.
        if (order.getCustomer() != null && order.getCustomer().getMemberType() != null) {
            if (order.getCustomer().getMemberType().getIsReward()) {
                // if customer choose, show gift redeem button.
                redeemGiftButton.setVisibility(View.VISIBLE);
            } else {
                redeemGiftButton.setVisibility(View.GONE);
            }
        } else {
            redeemGiftButton.setVisibility(View.GONE);
        }

        // check if user has permission.
        if (!PermissionUtil.checkPermission(getOrderType(), 16)) {
            redeemGiftButton.setVisibility(View.GONE);
        }
    }

    /**
     * These apply methods pass presenter results on to the attached order list without a null
     * check.
     */
    public void applyItemUpdate(Map<String, Object> ret, OrderItem orderItem) {
        orderFragment.applyItemUpdate(ret, orderItem);
    }

    public void applyItemChange(Map<String, Object> ret, OrderItem orderItem) {
        orderFragment.applyItemChange(ret, orderItem);
    }

    public void applyServiceUpdate(Map<String, Object> ret) {
        orderFragment.applyServiceUpdate(ret);
    }

    public void applyMapUpdate(Map<String, Object> ret) {
        orderFragment.applyMapUpdate(ret);
    }

    public void applyOrderUpdate(Map<String, Object> ret) {
        orderFragment.applyOrderUpdate(ret);
    }

    /**
     * close order view.
     */
    private void confirmExit() {
        // There are three exits. A new order in mode 1 asks first and then opens the main screen
        // without returning a result. An empty ordering list, or mode 2, returns at once. Anything
        // else asks and then returns the order; for example, mode 0 with three ordering items
        // shows the dialog.
        if (orderType == 1 && order.getId() == 0) {
            ConfirmDialog confirmDialog = new ConfirmDialog(this);
            confirmDialog.setMessage(R.string.confirmExit);
            confirmDialog.setOnConfirmListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    //close order view.
                    ActivityNavigator.openOrderMain(BaseOrderActivity.this);
                }
            });

            confirmDialog.show();
        } else if (order.getOrderingItems().size() == 0 || orderType == 2) {
            //if orderItem is empty, we just close the order view.
            returnOrderResult();
        } else {
            ConfirmDialog confirmDialog = new ConfirmDialog(this);
            confirmDialog.setMessage(R.string.confirmExit);
            confirmDialog.setOnConfirmListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    // close order view.
                    returnOrderResult();
                }
            });

            confirmDialog.show();
        }

    }

    /**
     * Returns the edited order under the same key the screen was launched with, so the caller
     * reads it back the same way initOrderView reads the extras.
     */
    private void returnOrderResult() {
        //return modified order.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("bundleOrder", order);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The target follows the order's own type: 1 reopens that table (the long table id is cast to
     * int), 8 opens the takeout screen, and any other type opens the main screen. The screen then
     * finishes and confirms with a toast.
     */
    public void finishOrderByType() {
        if (order.getOrderType() == 1) {
            ActivityNavigator.openTableOrder(this, (int) order.getTableId());
        } else if (order.getOrderType() == 8) {
            ActivityNavigator.openTakeoutOrder(this);
        } else {
            ActivityNavigator.openOrderMain(this);
        }
        finish();
        Toast.makeText(this, getString(R.string.msgChangeSuccess), Toast.LENGTH_LONG).show();
    }

    /**
     * Checks order.getOrderItems() rather than the ordering list; when that list is empty, only a
     * toast is shown.
     */
    void printOrder(boolean ifSendOrder) {
        if (getOrderItems2().isEmpty()) {
            Toast.makeText(this, R.string.msgPrintNoRecord, Toast.LENGTH_LONG).show();
        } else {
            printToPrinters(order, getOrderItems2(), ifSendOrder);
        }
    }

    /**
     * Passes print type 6 when sending and 5 otherwise, both with the final flag true. With no
     * printers configured, nothing reaches the presenter.
     */
    public void printToPrinters(Order order, List<OrderItem> orderItems, boolean ifSendOrder) {
        // print details for each printer.
        if (!printers.isEmpty()) {
            if (ifSendOrder) {
                presenter.printOrder(order, orderItems, 6, true);
            } else {
                presenter.printOrder(order, orderItems, 5, true);
            }
        } else {
            Toast.makeText(this, R.string.msgNoItemPrinter, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Expects receiptPrinter to be non-null, because isEnable is called on it directly.
     */
    void printReceipt() {
        if (getOrderItems2().isEmpty()) {
            Toast.makeText(this, R.string.msgPrintNoRecord, Toast.LENGTH_LONG).show();
        } else {
            if (receiptPrinter.isEnable()) {
                // The receipt flag, the end time and recalculated totals go on a clone, so the
                // order shown on screen keeps its own values.
                Order printOrder = order.clone();
                printOrder.setPrintReceipt(true);
                printOrder.setEndTime(DateUtil.now());

                OrderCalculator.calculate(printOrder, getOrderItems2());

                presenter.printOrder(printOrder, getOrderItems2(), 1, false);


            } else {
                Toast.makeText(this, R.string.msgNoReceiptPrinter, Toast.LENGTH_LONG).show();
            }
        }
    }

    void showCourseSelectDialog() {
        CourseSelectDialog dialog = new CourseSelectDialog(this, order, courses);
        dialog.setOnResultListener(new AppDialog.ResultListener<List<OrderItem>>() {
            @Override
            public void onResult(List<OrderItem> list) {
                // The lines the user picks in the course dialog go to the presenter together with
                // the current order.
                presenter.sendCourseItems(order, list);
            }
        });
        dialog.show();
    }

    /**
     * Only two-pane layouts rebuild the item picker. In one pane the right container may hold the
     * order list, and this call leaves it alone.
     */
    public void refreshOrderFragment() {
        //refresh order fragment
        if (twoPane) {
            showRightItemFragment();
        }
    }

    /**
     * Copies the menu item's details into the line before the line joins the ordering list.
     * Promotions and member prices are not reapplied on this path.
     */
    public void addItem(Item item, OrderItem orderItem) {
        ActivityUtils.setItemInfo(orderItem, item);
        getOrderingItems().add(orderItem);
        refreshAfterItemChange(orderItem);
    }

    /**
     * The addedItem argument is not read; every change redraws in the same way.
     */
    private void refreshAfterItemChange(OrderItem addedItem) {
        notifyOrderListChanged();
        refreshOrderFragment();
        CustomerDisplayHelper.updateDisplay(this, appSettings, order);
    }

    public void refreshMenu() {
        // Depends on an OrderTakeFragment having attached, since menuFragment is used without a
        // check.
        menuFragment.clearSearch();
    }

    public void updateOrderTotals() {
        orderFragment.refreshOrderTotals();
    }

    public void reloadOrderItems() {
        orderFragment.notifyDataChanged();
    }

    public void updateOrderView(Order order, List<OrderItem> items) {
        orderFragment.updateOrderView(order, items);
    }

    public void updateOrderItems(Order order, List<OrderItem> items) {
        orderFragment.updateOrderItems(order, items);
    }

    /**
     * refreshOrderList calls refresh, while notifyOrderListChanged below calls refreshOrderItems.
     * Both do nothing until an OrderListFragment has attached.
     */
    void refreshOrderList() {
        if (orderFragment != null) {
            orderFragment.refresh();
        }
    }

    void notifyOrderListChanged() {
        if (orderFragment != null) {
            orderFragment.refreshOrderItems();
        }
    }

    /**
     * show search menu when press search button.
     *
     * @param anchorView - anchor view.
     */
    void showSearchMenu(View anchorView) {
        menuFragment.onSearchPopup(anchorView);
    }

    void showPersonNumDialog() {
        // The dialog starts from the current person count as text.
        PersonNumDialog dialog = new PersonNumDialog(this, order.getPersonNum() + "");
        dialog.setTitle(R.string.titleModifyPersonNum);
        dialog.setOnResultListener(new BaseDialog2.InventoryItemEditListener<String>() {
            @Override
            public void onResult(String quantity) {
                // NumberParser turns the text into a count. A saved order (id above 0) is
                // recalculated over getOrderItems and persisted through the presenter; an unsaved
                // order only stores the new count.
                int personNum = NumberParser.parseInt(quantity);
                if (order.getId() > 0) {
                    getOrder().setPersonNum(personNum);
                    OrderCalculator.calculate(getOrder(), getOrder().getOrderItems());
                    presenter.updatePersonNum(getOrder());
                } else {
                    order.setPersonNum(personNum);
                }
            }
        });
        dialog.show();
    }

    /**
     * Adds a back stack entry, so handleBack or the home button can pop back to the previous
     * right-hand fragment.
     */
    public void showItemList() {
        ordered = false;
        FragmentTransaction ft = fragmentManager.beginTransaction();
        BaseFragment itemFragment;
        if (gridMode) {
            itemFragment = new OrderItemOnlyFragment();
        } else {
            itemFragment = new ItemListFragment();
        }
        itemFragment.setFragmentListener(this);
        ft.replace(R.id.rightFragment, itemFragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    public void showOrderListFragment() {
        ordered = false;
        // A local with the field's name; the field changes only when this fragment attaches.
        // ordered is set false here, the same as in showItemList.
        OrderListFragment orderFragment = new OrderListFragment();
        orderFragment.setFragmentListener(this);
        orderFragment.setArguments(arguments);

        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.rightFragment, orderFragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    private void saveOrder() {
        // A saved order goes to the presenter as it is. An unsaved one is repriced locally in the
        // order promotions, member price, totals, so the totals include both adjustments.
        if (order.getId() > 0) {
            presenter.updateOrder(order);
        } else {
            ActivityUtils.applyPromotions(promotions, memberPrice, getOrderingItems());
            OrderUtils.applyMemberPrice(memberPrice,order, getOrderingItems(),
                    getString(R.string.lbMemberPrice));
            OrderCalculator.calculate(order, getOrderingItems());
            // The right container is looked up directly instead of using the field, and only an
            // order list found there receives the new customer.
            Fragment rightFrag = fragmentManager.findFragmentById(R.id.rightFragment);

            if (rightFrag instanceof OrderListFragment) {
                OrderListFragment oif = (OrderListFragment) rightFrag;
                oif.setCustomer(order.getCustomer(), order.getCustomerId(), order.getCustomerName());
                oif.refresh();
            }

            updateCustomerView();

            CustomerDisplayHelper.updateDisplay(this, appSettings, order);
        }
    }

    public void showHoldListDialog(Map<String, Object> ret) {
        // serviceData is cast to a hold list without a type check. An empty list shows a toast
        // instead of the dialog.
        List<OrderHold> holdList = (List<OrderHold>) ret.get("serviceData");
        if (holdList.size() > 0) {
            // Tells the dialog whether ordering items are already present on this screen.
            boolean itemMenuExist = getOrderingItems().size() != 0;
            OrderHoldListDialog dialog = new OrderHoldListDialog(this, holdList,
                    itemMenuExist);
            dialog.setHoldDeleteCallback(new OrderHoldListDialog.HoldDeleteCallback() {

                @Override
                public void onDelete(final long id) {
                    // show delete message dialog window.
                    ConfirmDialog confirmDialog = new ConfirmDialog(
                            BaseOrderActivity.this);
                    // Deleting a hold needs a second confirmation. The id is final so the inner
                    // listener can capture it.
                    confirmDialog.setMessage(getString(R.string.msgConfirmDelete));
                    confirmDialog.setOnConfirmListener(new ConfirmDialog.ConfirmListener() {

                        @Override
                        public void onConfirm() {
                            presenter.deleteHold(id);
                        }
                    });
                    confirmDialog.show();
                }
            });

            dialog.setHoldSelectCallback(new OrderHoldListDialog.HoldSelectCallback() {
                @Override
                public void onSelect(OrderHold _hold) {
                    presenter.selectHold(_hold);
                }
            });
            dialog.show();
        } else {
            Toast.makeText(this, R.string.empty, Toast.LENGTH_LONG).show();
        }
    }

    public void restoreHoldOrder(Map<String, Object> ret, OrderHold orderHold) {
        List<OrderItem> list = (List<OrderItem>) ret.get("serviceData");

        // The held lines replace the current ordering items rather than merging with them. A hold
        // without a customer leaves the order's customer unchanged.
        getOrderingItems().clear();

        getOrderingItems().addAll(list);
        if (orderHold.getCustomer() != null) {
            Customer customer = orderHold.getCustomer();
            order.setCustomerId(customer.getId());
            order.setCustomerName(customer.getName());
            order.setCustomer(customer);
            updateCustomerView();
        }

        // onOrderChanged recalculates the totals and resets the right pane and back stack to the
        // item picker.
        onOrderChanged();

    }

    public void showRemarkDialog(OrderItem orderItem) {
        RemarkDialogFragment dialog = new RemarkDialogFragment();
        // Writes the line into the shared arguments bundle, the same one given to the order list
        // fragments, so the key stays in it afterwards. showKitchenNote and showModifierDialog use
        // a fresh bundle instead.
        arguments.putParcelable("bundleOrderItem", orderItem);
        dialog.setArguments(arguments);
        dialog.show(getSupportFragmentManager(), "dialog");
        dialog.setOnChangeListener(new BaseRemarkDialogFragment.OnChangeListener() {
            @Override
            public void onChange() {
                notifyOrderListChanged();
            }
        });
    }

    public void showDiscountDialog(OrderItem orderItem) {
        DiscountDialogFragment dialog = new DiscountDialogFragment();
        arguments.putParcelable("bundleOrderItem", orderItem);
        dialog.setArguments(arguments);
        dialog.show(getSupportFragmentManager(), "dialog");
        // As with the remark dialog, a change here only redraws the list; this listener does not
        // recalculate totals.
        dialog.setOnChangeListener(new BaseDiscountDialogFragment.OnChangeListener() {
            @Override
            public void onChange() {
                notifyOrderListChanged();
            }
        });
    }

    public void onItemUpdated(OrderItem orderItem) {
        // Recomputes totals only. Promotions and member prices are not reapplied, unlike in
        // onItemChanged and onItemPriceChanged.
        OrderCalculator.calculate(order, getOrderingItems());
        notifyOrderListChanged();

        refreshOrderFragment();
        CustomerDisplayHelper.updateDisplay(this, appSettings, order);
    }

    public void onItemChanged(OrderItem orderItem) {
        // Reapplies promotions and member prices, but redraws the list only in two-pane layouts.
        // The orderItem argument is not read, so null is accepted.
        recalculateOrder();

        if (twoPane) {
            notifyOrderListChanged();
        }
        CustomerDisplayHelper.updateDisplay(this, appSettings, order);
    }

    public void onItemPriceChanged(OrderItem orderItem) {
        // The fullest refresh: the order is repriced, the whole list is refreshed and, in two-pane
        // layouts, a new item picker is built.
        recalculateOrder();

        refreshOrderList();

        refreshOrderFragment();
        CustomerDisplayHelper.updateDisplay(this, appSettings, order);
    }

    void onOrderChanged() {
        // Runs after the ordering list is replaced or cleared. Totals come first, then a fresh
        // item picker on the right, and the back stack is emptied so back cannot return to an
        // earlier right-hand fragment.
        OrderCalculator.calculate(order, getOrderingItems());

        if (twoPane) {
            // notify list view to refresh.
            notifyOrderListChanged();
        }

        showRightItemFragment();

        // clear back stack.
        fragmentManager.popBackStack(null,
                FragmentManager.POP_BACK_STACK_INCLUSIVE);

        CustomerDisplayHelper.updateDisplay(this, appSettings, order);
    }

    private void recalculateOrder() {
        // The order of steps matters: promotions first, then member price, then normalization when
        // member price is off. Totals are computed last so they see the final prices.
        ActivityUtils.applyPromotions(promotions, memberPrice,
                getOrderingItems());
        OrderUtils.applyMemberPrice(memberPrice,order, getOrderingItems(),
                getString(R.string.lbMemberPrice));
        if (!memberPrice) {
            OrderItemHelper.normalizeItems(getOrderingItems());
        }

        OrderCalculator.calculate(order, getOrderingItems());
    }

    void showMessage(int resId) {
        // The builder is used through the MessageDialog type; the message is a string resource id.
        MessageDialog dialog = new AlertDialogBuilder(this);
        dialog.setMessage(resId);
        dialog.show();
    }

    void showCancelDialog() {

        // The presenter's notes fill the reason choices in the cancel dialog.
        List<Note> noteList = presenter.getNotes();
        // show cancel message dialog window.
        CancelReasonDialog cancelWindow = new CancelReasonDialog(this, null,
                noteList);
        cancelWindow.setTitle(R.string.titleCancelOrder);
        cancelWindow.setOnResultListener(new AppDialog.ResultListener<String>() {
            @Override
            public void onResult(String reason) {
                // The cashier is reset to the current account and recorded as the person
                // cancelling. Status 2 is set before the presenter is asked to cancel.
                order.setCashierName(accessControl.getAccount());
                order.setCancelPerson(order.getCashierName());
                order.setCancelReason(reason);
                order.setStatus(2);
                presenter.cancelOrder(order);
            }
        });
        cancelWindow.show();
    }

    void showKeepDialog() {
        KeepOrderDialog dialog = new KeepOrderDialog(BaseOrderActivity.this);
        dialog.setTitle(R.string.btnKeep);
        dialog.setOnResultListener(new AppDialog.ResultListener<String>() {

            @Override
            public void onResult(String tag) {
                // The ordering items become the order's items and are initialised before the
                // presenter sends them, with the note typed in the dialog as the tag.
                order.setOrderItems(getOrderingItems());
                OrderUtils.initOrderItems(order, order.getOrderItems());
                presenter.sendOrder(order, tag, accessControl.getAccount());
            }
        });
        dialog.show();
    }

    void showResendDialog() {
        List<OrderItem> resendItemList = new ArrayList<>();
        // Collects clones of the lines whose status is 0, 2, 6 or 7, each reset to 0, so the
        // originals keep their status. For example, lines with statuses 1, 2 and 6 give two
        // clones.
        for (OrderItem orderItem : getOrderItems2()) {
            if (orderItem.getStatus() == 0
                    || orderItem.getStatus() == 6
                    || orderItem.getStatus() == 7
                    || orderItem.getStatus() == 2) {
                OrderItem clone = orderItem.clone();
                clone.setStatus(0);
                resendItemList.add(clone);
            }
        }

        ResendItemsDialog dialog = new ResendItemsDialog(BaseOrderActivity.this, resendItemList);
        dialog.setOnResultListener(new AppDialog.ResultListener<List<OrderItem>>() {
            @Override
            public void onResult(List<OrderItem> selectedList) {
                // Only the lines the user selected are sent, through the same presenter call the
                // course dialog uses.
                presenter.sendCourseItems(order, selectedList);
            }
        });
        dialog.show();
    }

    void bindButtons() {
        // All seven ids must exist in the layout, since each view found gets this activity as its
        // click listener right away. updateMenuButtons calls this method again and rebinds the
        // same views.
        customerButton = (Button) findViewById(R.id.menu_customer);
        clearButton = (Button) findViewById(R.id.menu_clear);
        redeemGiftButton = (Button) findViewById(R.id.menu_redeemGift);
        searchButton = (ImageButton) findViewById(R.id.menu_search);
        moreButton = (ImageButton) findViewById(R.id.menu_more);
        backButton = (ImageButton) findViewById(R.id.menu_back);
        keepButton = (Button) findViewById(R.id.menu_keep);

        keepButton.setOnClickListener(this);
        redeemGiftButton.setOnClickListener(this);
        customerButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    /**
     * add gift item.
     *
     * @param gifts      gifts list.
     * @param selectQty add quantity.
     */
    private void addGiftItems(List<MemberGift> gifts, Integer[] selectQty) {

        // Existing gift lines are removed first, so each redemption replaces the previous gift
        // selection instead of adding to it.
        List<OrderItem> orderItemList = new ArrayList<>();

        for (OrderItem orderItem : order.getOrderingItems()) {
            if (!orderItem.isGift()) {
                orderItemList.add(orderItem);
            }
        }

        order.getOrderingItems().clear();
        order.getOrderingItems().addAll(orderItemList);

        orderItemList = new ArrayList<>();
        // selectQty is indexed like gifts and must be at least as long. For example, gifts [A, B]
        // with quantities [0, 2] add one line for B with quantity 2, price 0 and B's reward
        // points.
        for (int i = 0; i < gifts.size(); i++) {
            if (selectQty[i] > 0) {
                MemberGift memberGift = gifts.get(i);
                Item item = memberGift.getItem();
                OrderItem orderItem = ActivityUtils.createGiftItem(
                        memberGift.getCategory(), item, selectQty[i]);
                orderItem.setPrice(0);
                orderItem.setGift(true);
                orderItem.setGiftRewardPoint(memberGift.getRewardPoint());
                orderItemList.add(orderItem);
            }
        }

        order.getOrderingItems().addAll(orderItemList);

        // The list and, in two-pane layouts, the item picker are redrawn; totals are not
        // recalculated here.
        notifyOrderListChanged();
        refreshOrderFragment();

    }

    public void onMemberGiftsLoaded(List<MemberGift> memberGifts) {
        this.memberGifts = memberGifts;
        // A non-empty gift list leads to a second presenter call for the customer. An empty list
        // ends with a notice and no dialog.
        if (memberGifts.size() > 0) {
            presenter.loadMemberGifts(order.getCustomer());
        } else {
            MessageDialog dialog = new AlertDialogBuilder(this);
            dialog.setMessage(R.string.msgGiftNotification);
            dialog.show();
        }
    }

    /**
     * show gift redeem list.
     *
     */
    public void redeemGifts(Map<String, Object> ret) {

        // serviceData is read as a list of orders. The dialog gets these orders, the current
        // ordering items and the gift list stored by onMemberGiftsLoaded.
        List<Order> orderList = (List<Order>) ret.get("serviceData");
        showGiftRedeemDialog(memberGifts, order.getOrderingItems(), orderList);
    }

    private void showGiftRedeemDialog(final List<MemberGift> gifts, List<OrderItem> hasRedeemedItems,
                                      List<Order> hasRedeemOrders) {


        GiftRedeemDialog dialog = new GiftRedeemDialog(this, gifts,
                order.getCustomer(), hasRedeemedItems, hasRedeemOrders, paid);
        dialog.setTitle(R.string.giftRedeem);
        dialog.setOnResultListener(new BaseDialog2.InventoryItemEditListener<Integer[]>() {

            @Override
            public void onResult(Integer[] selectQty) {
                // A paid order accepts the selection without a point check. Otherwise the total
                // points must fit the customer's balance, or the selection is dropped with no
                // message. For example, gifts of 10 and 25 points with quantities 2 and 1 total
                // 45, allowed only at a balance of at least 45.
                if (paid) {
                    addGiftItems(gifts, selectQty);
                } else {
                    double totalPoint = 0;
                    for (int i = 0; i < gifts.size(); i++) {
                        totalPoint += gifts.get(i).getRewardPoint() * selectQty[i];
                    }
                    if (totalPoint <= order.getCustomer().getRewardPoint()) {
                        addGiftItems(gifts, selectQty);
                    }
                }


            }
        });
        dialog.show();
    }

    public void setSearchVisible(boolean isVisible) {
        if (isVisible) {
            searchButton.setVisibility(View.VISIBLE);
        } else {
            searchButton.setVisibility(View.GONE);
        }
    }

    /**
     * These are empty hooks for subclasses. Several of the result callbacks further down call them
     * before their own handling.
     */
    public void onNoResult() {

    }

    public void onEmptyResult(Map<String, Object> ret) {

    }

    public void onHoldOrderLoaded(Map<String, Object> ret) {

    }

    public void onKeepResult(Map<String, Object> ret) {

    }

    public void onVoidResult(Map<String, Object> ret) {

    }

    public void onOrderMapResult(Map<String, Object> ret) {

    }

    /**
     * Checks the sent items for gift items whose status is not 1; while such an item
     * exists the customer cannot be changed.
     *
     * @return true if no such gift item exists
     */
    public boolean hasNoUnredeemedGifts() {
        // Scans order.getOrderItems(). For example, a gift line with status 0 returns false at
        // once, whatever the other lines hold; an order without gift lines returns true.
        for (OrderItem orderItem : order.getOrderItems()) {
            if (orderItem.isGift() && orderItem.getStatus() != 1) {
                return false;
            }
        }
        return true;
    }

    public void showCustomerDialog(List<Customer> customers, Customer customer) {
        // The dialog receives the order itself. The result parameter shadows the field and is not
        // read, because saveOrder works on the field.
        CustomerSelectDialog dialog = new CustomerSelectDialog(this, order, customers, customer);
        dialog.setOnResultListener(new BaseDialog2.InventoryItemEditListener<Order>() {
            @Override
            public void onResult(Order order) {
                saveOrder();
            }
        });
        dialog.show();
    }

    public void setCustomers(List<Customer> customers) {
        // Both names are updated together so they keep referring to the same list.
        this.customers = customers;
        this.customerList = customers;
    }

    public void onPrintError(Map<String, Object> ret) {

    }

    public void onChangeSuccess(Map<String, Object> ret) {
        // Replaces the order but redraws nothing; onChangeSucceeded adds a list refresh.
        order = (Order) ret.get("serviceData");
        Toast.makeText(this, R.string.msgChangeSuccess, Toast.LENGTH_LONG).show();
    }

    public void onPrintResult(Map<String, Object> ret, PrintResult result, boolean ifSendOrder) {

    }

    public void onOrderSwitched(Map<String, Object> ret) {
        // The screen closes and reopens with the switched order, marked as ordered, instead of
        // redrawing in place.
        ordered = true;
        order = (Order) ret.get("serviceData");
        finish();
        ActivityNavigator.openOrderUpdated(this, order, true);
    }

    public void onPrintDone(Map<String, Object> ret) {

    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        // The only place the two fragment fields are set. Other fragment types are ignored, and a
        // newly attached list or picker replaces the previous reference.
        if (fragment instanceof OrderListFragment) {
            orderFragment = (OrderListFragment) fragment;
        } else if (fragment instanceof OrderTakeFragment) {
            menuFragment = (OrderTakeFragment) fragment;
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key takes the same path as the screen's back button.
        handleBack();
    }

    @Override
    public void onClick(View view) {
        // The superclass handles its own views first. The checks below compare the clicked view by
        // identity against the bound buttons.
        super.onClick(view);
        if (view == customerButton) {
            // Changing the customer is blocked while any gift line not in status 1 remains.
            if (hasNoUnredeemedGifts()) {
                presenter.selectCustomer();
            } else {
                Toast.makeText(this, R.string.msgIsChooseCustomer, Toast.LENGTH_LONG).show();
            }
        } else if (view == redeemGiftButton) {
            presenter.redeemGift();
        } else if (view == clearButton) {
            // confirm before clearing the ordering items
            ConfirmDialog confirmDialog = new ConfirmDialog(this);
            confirmDialog.setMessage(R.string.confirmClear);
            confirmDialog.setOnConfirmListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    // After confirmation the ordering items are emptied, and onOrderChanged resets
                    // the totals and the right pane.
                    getOrderingItems().clear();
                    onOrderChanged();
                }
            });
            confirmDialog.show();
        } else if (view == searchButton) {
            showSearchMenu(view);
        } else if (view == moreButton) {
            onMoreClicked((ImageButton) view);
        } else if (view == backButton) {
            handleBack();
        } else if (view == keepButton) {
            keepOrder();
        }

    }

    protected void onMoreClicked(ImageButton moreButton) { showPopupMenu(moreButton); }

    void handleBack() {
        // In one pane with history, back pops and sets ordered from what is on the right: an
        // OrderTakeFragment sets it true, an OrderListFragment false, and any other fragment makes
        // the press do nothing. Two-pane layouts, or an empty stack, go to the exit confirmation.
        if (!twoPane) {
            if (fragmentManager.getBackStackEntryCount() > 0) {
                Fragment fragment = fragmentManager.findFragmentById(R.id.rightFragment);
                if (fragment instanceof OrderTakeFragment) {
                    ordered = true;
                    fragmentManager.popBackStack();
                } else if (fragment instanceof OrderListFragment) {
                    ordered = false;
                    fragmentManager.popBackStack();
                }
            } else {
                confirmExit();
            }
        } else {
            confirmExit();
        }
    }

    public void submitOrder() {
        // With the keep setting on, the keep dialog sends the order with the typed tag. Otherwise
        // the ordering items become the order's items and are sent at once with no tag. An empty
        // list only shows a toast.
        if (getOrderingItems().size() != 0) {
            if (appSettings.isKeepOrderEnabled()) {
                showKeepDialog();
            } else {
                order.setOrderItems(getOrderingItems());
                OrderUtils.initOrderItems(order, order.getOrderItems());
                presenter.sendOrder(order, null, accessControl.getAccount());
            }
        } else {
            Toast.makeText(this, R.string.msgNoOrderingItem, Toast.LENGTH_LONG).show();
        }

    }

    @Override
    protected OrderPresenter createPresenter() {
        return new OrderPresenter(this);
    }

    @Override
    protected void onDestroy() {
        // The display for the current order is released before super.onDestroy runs.
        CustomerDisplayHelper.releaseOrder(this, appSettings, order);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            if (!twoPane) {
                // In one pane, home pops a back stack entry and consumes the event. In every other
                // case it falls through to the superclass.
                if (fragmentManager.getBackStackEntryCount() > 0) {
                    fragmentManager.popBackStack();
                    return true;
                }

            }
            return super.onOptionsItemSelected(item);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restoring happens in initOrderView from the creation bundle, so nothing is read here.
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // save the order state
        outState.putParcelable("bundleOrder", order);
        outState.putBoolean("bundleOrdered", ordered);
        outState.putInt("bundleOrderType", orderType);
        super.onSaveInstanceState(outState);
    }

    private void loadValidPromotions() {
        //Check if promotion is in date and time range.
        promotions = appConfig.getPromotionDiscounts();
        int currWeekDay = DateUtil.getWeekDay();
        Iterator<PromotionDiscount> itr = promotions.iterator();
        while (itr.hasNext()) {
            PromotionDiscount p = itr.next();
            boolean isInRange = DateDiffUtil.isInDateRange(
                    p.getStartDate() + " " + p.getStartTime(),
                    p.getEndDate() + " " + p.getEndTime());
            if (!isInRange) {
                itr.remove();
                // continue prevents a second remove on the same element, which the iterator would
                // reject with IllegalStateException.
                continue;
            }

            isInRange = DateDiffUtil.isInTimeRange(p.getStartTime(), p.getEndTime());
            if (!isInRange) {
                itr.remove();
            } else {
                boolean isValid = ActivityUtils.isPromotionValid(currWeekDay, p);
                if (!isValid) {
                    itr.remove();
                }
            }
        }
    }

    /**
     * Getter & Setter.
     */
    public List<PaymentMethod> getPaymentMethods() {
        return paymentMethods;
    }

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public List<POSPrinterSetting> getPrinters() {
        return printers;
    }

    public Map<Integer, Course> getCourses() {
        return courses;
    }

    public boolean isOrdered() {
        return ordered;
    }

    public void setOrdered(boolean ordered) {
        this.ordered = ordered;
    }

    public boolean isGridMode() {
        return gridMode;
    }

    public boolean isTwoPane() {
        return twoPane;
    }

    public POSPrinterSetting getReceiptPrinter() {
        return receiptPrinter;
    }

    public int getOrderType() {
        // Reads the order's own type, not the orderType field taken from the launch extras; the
        // two can differ.
        return order.getOrderType();
    }

    public boolean isPaid() {
        return paid;
    }

    public List<OrderItem> getOrderingItems() {
        return order.getOrderingItems();
    }

    public List<OrderItem> getOrderItems2() {
        // Returns order.getOrderItems(), which printing, resending and the gift check read.
        // getOrderingItems above returns the list the item actions edit.
        return order.getOrderItems();
    }



    // ---------------------------------------------------------------------------------------
    // The names the order screens, their fragments and the presenter use for the members above
    // ---------------------------------------------------------------------------------------

    /**
     * Printer of the order slip (print type 3) and the receipt printer's id for new orders.
     */
    POSPrinterSetting orderPrinter;
    /**
     * Set in initOrderView from the receipt printer; it is 0 when none is configured.
     */
    int receiptPrinterId;
    /**
     * The same list as customers.
     */
    protected List<Customer> customerList;
    /**
     * Assigned from fragmentManager in initOrderView.
     */
    protected FragmentManager fragmentHost;
    /**
     * A paid order (status 4) is read-only: it cannot be kept, change customer or take items.
     */
    protected boolean isKept;
    /**
     * Both flags are set to paid in initOrderView and not changed again in this class.
     */
    protected boolean isSimpleMode;
    /**
     * The owner of the popup menus.
     */
    protected final BaseOrderActivity menuHelper = this;
    /**
     * All three names refer to this activity.
     */
    protected final BaseOrderActivity menuContext = this;
    protected final BaseOrderActivity menuHost = this;
    /**
     * Menu buttons that only apply while ordering (clear) and the more-menu button.
     */
    View orderingView;
    /**
     * orderingView and optionView stay null until updateMenuButtons points them at the clear and
     * more buttons.
     */
    View optionView;
    Button keepButton;
    /**
     * Starts true. This class reads it only through the getter.
     */
    private boolean autoRefresh = true;
    /**
     * Written by setShowOrderPanel and not read in this class.
     */
    private boolean showOrderPanel;

    void initActivity(Bundle savedInstanceState, int layoutId) {
        // Both names lead into the same setup. Use only one of them, once, since the setup calls
        // super.onCreate.
        initOrderView(savedInstanceState, layoutId);
    }

    void initLayout(Bundle savedInstanceState, int layoutId) {
        initOrderView(savedInstanceState, layoutId);
    }

    /**
     * The more-menu of the screen; the subclasses fill it.
     */
    protected void showPopupMenu(ImageButton button) {
    }

    /**
     * Binds the menu buttons of the layout and shows the customer on them.
     */
    public void updateMenuButtons() {
        // Rebinds the buttons before updateCustomerView, because that method writes to
        // customerButton and redeemGiftButton.
        bindButtons();
        orderingView = clearButton;
        optionView = moreButton;
        updateCustomerView();
    }

    public void setupOrderViews() {
        updateMenuButtons();
    }

    /**
     * The unsent items being ordered.
     */
    public List<OrderItem> getOrderItems() {
        // Despite the name, this returns order.getOrderingItems(); getAllOrderItems returns
        // order.getOrderItems().
        return getOrderingItems();
    }

    /**
     * The sent items of the order.
     */
    public List<OrderItem> getAllOrderItems() {
        return getOrderItems2();
    }

    public OrderPresenter getOrderPresenter() {
        return presenter;
    }

    public OrderPresenter getController() {
        return presenter;
    }

    /**
     * The order carries the scanned or shared text whose items are added on opening.
     */
    public Order getScanData() {
        // Returns the same order object the rest of the screen edits.
        return order;
    }

    public app.format.CurrencyFormatter getCurrencyFormatter() {
        return currencyFormatter;
    }

    /**
     * The item picker goes back to its categories.
     */
    public void showCategories() {
        // Does nothing until an OrderTakeFragment has attached.
        if (menuFragment != null) {
            menuFragment.onOrderChanged();
        }
    }

    public List<PromotionDiscount> getPromotions() {
        return promotions;
    }

    public List<PaymentMethod> getPaymentList() {
        return getPaymentMethods();
    }

    /**
     * Prices and permissions follow the order type.
     */
    public int getPriceMode() {
        // All five of these getters return the order type, so a check through any of them compares
        // against the same number.
        return getOrderType();
    }

    public int getAccessType() {
        return getOrderType();
    }

    public int getUserRole() {
        return getOrderType();
    }

    public int getUserRights() {
        return getOrderType();
    }

    public int getOrderMode() {
        return getOrderType();
    }

    public boolean isOrderLocked() {
        // Both follow the paid flag fixed at creation, so a later status change neither locks nor
        // unlocks the screen.
        return paid;
    }

    public boolean isReadOnly() {
        return paid;
    }

    public boolean isOrderSaved() {
        // isOrderSaved and canCheckout split on the id. For example, id 12 gives true and false,
        // id 0 gives false and true, and a negative id gives false for both.
        return order.getId() > 0;
    }

    /**
     * An unsaved order goes to payment with its items; a saved one first saves the new items.
     */
    public boolean canCheckout() {
        return order.getId() == 0;
    }

    public boolean canChooseCustomer() {
        return hasNoUnredeemedGifts();
    }

    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    public boolean isAutoRefresh() {
        return autoRefresh;
    }

    /**
     * Shows or hides the order list beside the items (two-pane layouts only).
     */
    public void setShowOrderPanel(boolean show) {
        // The flag is stored even in one pane. The container is shown or hidden only in two-pane
        // layouts where it exists, and twoPane keeps the value computed at creation.
        showOrderPanel = show;
        View left = findViewById(R.id.leftFragment);
        if (twoPane && left != null) {
            left.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * An item fragment added the line to the ordering items: promotions, member price and totals
     * are applied again and the order list shows it.
     */
    public void onOrderItemAdded(OrderItem orderItem) {
        // Nothing is added here; the caller must already have put the line into the ordering list.
        // The list is then redrawn, not rebuilt.
        recalculateOrder();
        notifyOrderListChanged();
        CustomerDisplayHelper.updateDisplay(this, appSettings, order);
    }

    /**
     * The ordering list changed the line's price or discount, or removed a line (null).
     */
    public void setSelectedItem(OrderItem orderItem) {
        // The argument is not read, so a removed line passed as null is accepted.
        onItemPriceChanged(orderItem);
    }

    /**
     * The ordering list changed the line's quantity or removed it.
     */
    public void updateOrderItem(OrderItem orderItem) {
        // Recomputes totals only, without applying promotions again.
        onItemUpdated(orderItem);
    }

    /**
     * The kitchen note of an ordering line.
     */
    public void showKitchenNote(OrderItem orderItem) {
        KitchenNoteFragment dialog = new KitchenNoteFragment();
        // A fresh bundle carries the line, unlike the remark and discount dialogs, which reuse the
        // activity's arguments.
        Bundle bundle = new Bundle();
        bundle.putParcelable("bundleOrderItem", orderItem);
        dialog.setArguments(bundle);
        dialog.setListener(new BaseKitchenNoteFragment.OnConfirmListener() {
            @Override
            public void onConfirm() {
                notifyOrderListChanged();
            }
        });
        dialog.show(getSupportFragmentManager(), "dialog");
    }

    /**
     * The modifiers of an ordering line; their prices change the totals.
     */
    public void showModifierDialog(OrderItem orderItem) {
        ModifierDialogFragment dialog = new ModifierDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("bundleOrderItem", orderItem);
        dialog.setArguments(bundle);
        dialog.setOnConfirmListener(new OrderModifierDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                // onItemChanged reprices the order without needing the line. The extra notify
                // redraws the list in one pane too, so in two-pane layouts the list is redrawn
                // twice.
                onItemChanged(null);
                notifyOrderListChanged();
            }
        });
        dialog.show(getSupportFragmentManager(), "dialog");
    }

    /**
     * Prints sent items again to their kitchen printers.
     */
    public void printOrderItems(Order order, List<OrderItem> items, boolean reprint) {
        // Always uses print type 5 and passes reprint through as the final flag, unlike
        // printToPrinters, which always passes true.
        if (printers.isEmpty()) {
            Toast.makeText(this, R.string.msgNoItemPrinter, Toast.LENGTH_LONG).show();
        } else {
            presenter.printOrder(order, items, 5, reprint);
        }
    }

    public void printKitchen(boolean ifSendOrder) {
        // Goes through printOrder, so an empty order item list only shows a toast.
        printOrder(ifSendOrder);
    }

    /**
     * Another order for the same table: this screen closes and a new order screen opens.
     */
    public void addNewOrder() {
        // The screen finishes before the navigator opens the new order from the current order and
        // the settings.
        finish();
        ActivityNavigator.startNewOrder(this, order, appSettings);
    }

    public void displayOrder() {
        // Refreshes the list and then the customer button and gift button.
        refreshOrderList();
        updateCustomerView();
    }

    public void displayOrderItems() {
        refreshOrderList();
    }

    public void refreshOrderView() {
        refreshOrderList();
    }

    public void refreshOrderingItems() {
        notifyOrderListChanged();
    }

    public void refreshAmount() {
        // Recomputes totals without promotions and then calls only refreshOrderTotals, and only
        // when the list fragment has attached.
        OrderCalculator.calculate(order, getOrderingItems());
        if (orderFragment != null) {
            orderFragment.refreshOrderTotals();
        }
    }

    /**
     * The order is drawn again: totals of the ordering items, the order list and the customer.
     */
    public void refreshOrder() {
        // Totals come from the ordering items before the list and customer views are refreshed.
        OrderCalculator.calculate(order, getOrderingItems());
        refreshOrderList();
        updateCustomerView();
    }

    void updateOrderViews() {
        refreshOrder();
    }

    public void updateOrderView() {
        // Unlike updateOrderView(Order, List), which hands data to the list, this form runs
        // onOrderChanged and resets the right pane and back stack.
        onOrderChanged();
    }

    public void updateTotals() {
        onOrderChanged();
    }

    public void onItemsCleared() {
        onOrderChanged();
    }

    public void onHomeClick() {
        handleBack();
    }

    /**
     * Home of the counter and retail screens ends the session.
     */
    public void handleHomeClick() {
        // Ends the session through logout rather than handleBack, unlike onHomeClick.
        logout();
    }

    public void logout() {
        // Finishes this screen before the navigator performs the logout.
        finish();
        ActivityNavigator.logout(this);
    }

    public void voidOrder() {
        showCancelDialog();
    }

    public void fireItems() {
        showResendDialog();
    }

    public void showCourseStatus() {
        showCourseSelectDialog();
    }

    public void openAccount(View view) {
        // The clicked view is not read; this method only logs out.
        logout();
    }

    public void openItemAction() {
        // The search popup anchors to the bound search button.
        showSearchMenu(searchButton);
    }

    public void openMoreOptions() {
        onMoreClicked(moreButton);
    }

    public void updateCustomer(List<Customer> customers, Customer customer) {
        // All three names open the same customer dialog with the given list and preselected
        // customer.
        showCustomerDialog(customers, customer);
    }

    public void updateCustomerList(List<Customer> customers, Customer customer) {
        showCustomerDialog(customers, customer);
    }

    public void refreshCustomers(List<Customer> customers, Customer customer) {
        showCustomerDialog(customers, customer);
    }

    /**
     * The counter screen's own customer line; the base buttons show the customer.
     */
    protected void refreshCustomerView() {
        updateCustomerView();
    }

    /**
     * Keeps the ordering items to be retrieved later, asking for a note when the setting says so.
     */
    public void keepOrder() {
        // With isShowKeepDialog on, the dialog path ends in presenter.sendOrder after
        // initOrderItems. Without it, the items are prepared with prepareItems and go to
        // presenter.keepOrder with no tag.
        if (getOrderingItems().size() != 0) {
            if (appSettings.isShowKeepDialog()) {
                showKeepDialog();
            } else {
                order.setOrderItems(getOrderingItems());
                OrderUtils.prepareItems(order, order.getOrderItems());
                presenter.keepOrder(order, null, accessControl.getAccount());
            }
        } else {
            Toast.makeText(this, R.string.msgNoOrderingItem, Toast.LENGTH_LONG).show();
        }
    }

    // ---------------------------------------------------------------------------------------
    // Presenter results. Each subclass overrides the one its screen handles; the defaults pass
    // the result on under the other names, ending in the common handling.
    // ---------------------------------------------------------------------------------------

    /**
     * The order was sent to the kitchen.
     */
    public void onOrderSent() {
        // The onNoResult hook, empty in this class, runs first. The isFinishing guard skips the
        // rest when the screen is already closing.
        onNoResult();
        if (!isFinishing()) {
            // With kitchen printing on and printers set up, the sent items go to the kitchen
            // printers; the screen then closes.
            if (appSettings.isKitchenPrintEnabled() && !printers.isEmpty()) {
                ActivityNavigator.printOrderItems(this, order, getOrderItems2(), 4, false);
            }
            // The navigator is told about the order's items whether or not they were printed.
            ActivityNavigator.notifyOrderItems(this, getOrderItems2());
            ActivityNavigator.finishOrder(this);
        }
    }

    /**
     * The order was kept: the screen leaves it.
     */
    public void onOrderKept(Map<String, Object> ret) {
        onKeepResult(ret);
        if (!isFinishing()) {
            // The ordering items are cleared before the screen navigates away by order type.
            getOrderingItems().clear();
            finishOrderByType();
        }
    }

    /**
     * The order was cancelled: the screen leaves it.
     */
    public void onOrderCancelled(Map<String, Object> ret) {
        onVoidResult(ret);
        if (!isFinishing()) {
            // The order is replaced from the result first, so the navigator is notified with the
            // returned order's items.
            order = (Order) ret.get("serviceData");
            ActivityNavigator.notifyOrderItems(this, order.getOrderItems());
            finishOrderByType();
        }
    }

    public void onOrderUpdated(Map<String, Object> ret) {
        // The returned order replaces the current one. The list and customer views are redrawn
        // without recalculating totals.
        order = (Order) ret.get("serviceData");
        displayOrder();
    }

    public void onChangeSucceeded(Map<String, Object> ret) {
        // The toast and order replacement come from onChangeSuccess; this form also refreshes the
        // list, which onWaiterChanged does not.
        onChangeSuccess(ret);
        refreshOrderList();
    }

    public void onWaiterChanged(Map<String, Object> ret) {
        onChangeSuccess(ret);
    }

    /**
     * Tables the order can move to.
     */
    public void onTableListLoaded(Map<String, Object> ret) {
        // Forwards to onDataLoaded, an empty hook in this class.
        onDataLoaded(ret);
    }

    public void onDataLoaded(Map<String, Object> ret) {
    }

    /**
     * Open orders the order can be merged into.
     */
    public void onOrderListLoaded(Map<String, Object> ret) {
    }

    public void onTableTransferResult(Map<String, Object> ret) {
        // Forwards to onOrderMapResult, which is empty in this class.
        onOrderMapResult(ret);
    }

    public void onTransferOrderSucceeded(Map<String, Object> ret) {
        onTransferSuccess(ret);
    }

    public void onTransferSucceeded(Map<String, Object> ret) {
        onTransferSuccess(ret);
    }

    public void onTransferSuccess(Map<String, Object> ret) {
        // The returned order replaces the current one and the title becomes its table name. The
        // list and customer views are redrawn before the navigator hears about the items.
        order = (Order) ret.get("serviceData");
        Toast.makeText(this, R.string.msgTransferOrderSuccess, Toast.LENGTH_LONG).show();
        setTitle(order.getTableName());
        displayOrder();
        ActivityNavigator.notifyOrderItems(this, order.getOrderItems());
    }

    public void onSplitResult(Map<String, Object> ret, SplitOrderDialog dialog, boolean hasHeldItem) {
        // hasHeldItem is not read here. The dialog closes before the list refresh.
        dialog.dismiss();
        refreshOrderList();
    }
}
