/*
 * Drives the take-order screen: it holds one Order, shows it through an order view fragment and an
 * item picker fragment, and sends user actions to a TakeOrderPresenter, whose results come back
 * through the many on… callbacks in the lower half. initActivity calls super.onCreate itself, so
 * it has to run once at creation before anything reads the fields; it takes the order and flags
 * from the intent extras or the saved state, loads printers, payment methods, promotions and
 * courses, and places the fragments. When the layout's left container is visible, both fragments
 * show side by side; otherwise they take turns in the right container through the back stack, and
 * the ordered flag decides which one opens. Item changes mostly rerun promotions, member prices
 * and OrderCalculator, then redraw the fragments and the customer display.
 */
package com.dormevo.restpos;

import dialog.ConfirmExitDialog;
import dialog.InputDialog.InputDialogListener;
import dialog.MessageDialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dormevo.pos.bean.Course;
import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.MemberGift;
import com.dormevo.pos.bean.Note;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderHold;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.PaymentMethod;
import com.dormevo.pos.bean.PromotionDiscount;
import com.dormevo.restpos.fragment.BaseFragment;
import com.dormevo.restpos.fragment.TakeOrderItemFragment;
import com.dormevo.restpos.fragment.OrderSummaryFragment;
import com.dormevo.restpos.fragment.ItemOnlyFragment;
import com.dormevo.restpos.st.R;

import helper.DateRangeUtils;
import app.util.NumberUtil;

import app.settings.MemberPriceUtil;
import app.settings.PriceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.helper.ActivityNavigator;

import common.TimeUtil;

import app.dialog.CancelReasonDialog;
import app.dialog.OrderSplitDialog2;
import app.dialog.CourseDialog;
import app.dialog.CustomerDialog;
import app.dialog.GiftRedeemDialog;
import app.dialog.KeepOrderDialog;
import app.dialog.OrderHoldDialog;
import app.dialog.OrderItemSelectDialog;
import app.dialog.PaymentDialog;
import app.dialog.PersonNumDialog;

import app.ui.BaseItemDialogFragment;
import app.ui.BaseOptionDialogFragment;
import app.ui.ItemOptionDialog;
import app.ui.TakeOrderTabFragment;
import app.ui.OrderItemDialog;
import app.ui.TakeOrderListener;

import app.presenter.TakeOrderPresenter;

import app.helper.OrderScreenNavigator;
import app.pos.helper.CustomerDisplayUpdater;
import app.helper.OrderCalculator;
import app.pos.helper.OrderItemUtil;

/**
 * This is a Activity to add or edit order information.
 */
public abstract class TakeOrderAbstractActivity extends POSTransactionActivity<TakeOrderAbstractActivity, TakeOrderPresenter>
        implements TakeOrderListener {

    /**
     * The order being edited. The item list getters all read through it, so a presenter callback
     * that replaces it also changes what the fragments, printing and calculations see afterwards.
     */
    Order order;
    private List<PaymentMethod> paymentMethods;
    List<POSPrinterSetting> itemPrinters;
    /**
     * Keyed by integer and left empty unless courses are enabled in the preferences and the order
     * type is 0; CourseDialog always receives this map, empty or not.
     */
    Map<Integer, Course> courses = new HashMap<>();
    POSPrinterSetting receiptPrinter;
    protected List<Customer> customers;
    POSPrinterSetting kitchenPrinter;
    /**
     * In the single-pane layout, true means the order view is the fragment to show and false means
     * the item picker. It is saved and restored with the instance state, and it is set again by
     * handleBack and by the show… methods.
     */
    boolean ordered;
    /**
     * Set in onAttachFragment whenever an order view attaches. Several update methods below call
     * it without a null check, so they rely on one having attached.
     */
    TakeOrderTabFragment orderFragment;
    private OrderSummaryFragment summaryFragment;
    /**
     * True when the layout has a visible left container; fixed once in initActivity.
     */
    boolean twoPane;
    private boolean isInitialized = false;
    FragmentManager fragmentManager;
    /**
     * The intent extras, kept so every order view gets the same bundle. showItemDialog and
     * showItemOptionDialog put the chosen item into it, so it also carries the last item shown.
     */
    private Bundle arguments;
    private boolean gridMode;
    boolean memberPrice;
    /**
     * Read from bundleOrderType with default 0; confirmExit treats modes 1 and 2 differently from
     * the rest.
     */
    private int orderMode;
    private List<MemberGift> memberGifts;
    /**
     * True when the order's status was 4 at start-up; gift redemption then applies the gifts
     * without checking reward points.
     */
    boolean completed;
    /**
     * Permission checks of the quick-service menu.
     */
    protected POSApp permissionManager = POSApp.getInstance();

    @Override
    protected TakeOrderPresenter createPresenter() {
        // The presenter gets this screen as its view, which is why its results arrive through the
        // callbacks defined further down.
        return new TakeOrderPresenter(this);
    }

    /**
     * Back handling. In single pane with back stack entries, one entry is popped and ordered is
     * set from the fragment being left: leaving the order view sets it false, leaving the summary
     * or the item picker sets it true. With an empty back stack, or in two-pane mode, the exit
     * confirmation runs instead.
     */
    void handleBack() {
        if (!twoPane) {
            if (fragmentManager.getBackStackEntryCount() > 0) {
                Fragment currentFrag = fragmentManager.findFragmentById(R.id.rightFragment);
                if (currentFrag instanceof OrderSummaryFragment) {
                    ordered = true;
                    fragmentManager.popBackStack();
                } else if (currentFrag instanceof TakeOrderTabFragment) {
                    ordered = false;
                    fragmentManager.popBackStack();
                } else {
                    ordered = true;
                    fragmentManager.popBackStack();
                }
            } else {
                confirmExit();
            }
        } else {
            confirmExit();
        }
    }

    private void confirmExit() {
        // A new order (id 0) in mode 1 goes back to the main screen after confirmation and returns
        // no result to the caller.
        if (orderMode == 1 && order.getId() == 0) {
            ConfirmExitDialog confirmDialog = new ConfirmExitDialog(this);
            confirmDialog.setMessage(R.string.confirmExit);
            confirmDialog.setOnConfirmListener(new ConfirmExitDialog.ConfirmExitDialogListener() {
                @Override
                public void onConfirm() {
                    OrderScreenNavigator.startMain(TakeOrderAbstractActivity.this);
                }
            });
            confirmDialog.show();
        } else {
            // With no ordering items, or in mode 2, the order goes back at once; otherwise the
            // user has to confirm first, and only then is the result returned.
            if (order.getOrderingItems().size() == 0 || orderMode == 2) {
                returnOrderResult();
            } else {
                ConfirmExitDialog confirmDialog = new ConfirmExitDialog(this);
                confirmDialog.setMessage(R.string.confirmExit);
                confirmDialog.setOnConfirmListener(new ConfirmExitDialog.ConfirmExitDialogListener() {
                    @Override
                    public void onConfirm() {
                        returnOrderResult();
                    }
                });
                confirmDialog.show();
            }
        }
    }

    /**
     * Hands the order back under the same bundleOrder key the screen was started with, marked
     * RESULT_OK, then closes the activity.
     */
    private void returnOrderResult() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("bundleOrder", order);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    void onSummaryClick(View v) {
        // summaryFragment is set only in onAttachFragment, so this needs a summary fragment to
        // have attached.
        summaryFragment.handleClick(v);
    }

    void initActivity(Bundle savedInstanceState, int layout) {

        // super.onCreate runs here, so this method stands in for the base onCreate call of the
        // screen.
        super.onCreate(savedInstanceState);
        setContentView(layout);

        //Two panes when the left container is shown
        if (findViewById(R.id.leftFragment) != null && findViewById(R.id.leftFragment).getVisibility() == View.VISIBLE) {
            twoPane = true;
        } else {
            twoPane = false;
        }
        arguments = getIntent().getExtras();
        // Without extras there is no order to edit: the activity is finished and the method
        // returns before any field, printer or fragment is set up.
        if (arguments == null) {
            finish();
            return;
        }
        order = arguments.getParcelable("bundleOrder");
        ordered = arguments.getBoolean("bundleOrdered");
        orderMode = arguments.getInt("bundleOrderType", 0);

        // A saved state overrides the intent values, so edits made before the activity was
        // recreated are kept; the keys match those written in onSaveInstanceState.
        if (savedInstanceState != null) {
            order = savedInstanceState.getParcelable("bundleOrder");
            ordered = savedInstanceState.getBoolean("bundleOrdered");
            orderMode = savedInstanceState.getInt("bundleOrderType");
        }

        // Checked once here; later status changes to the order do not update completed.
        completed = order.getStatus() == 4;
        itemPrinters = posData.getItemPrinters();
        receiptPrinter = posData.getReceiptPrinter();
        kitchenPrinter = posData.getKitchenPrinter();
        paymentMethods = posData.getPaymentMethods();
        memberPrice = posPreference.isMemberPrice();
        // Has to run before any repricing, because refreshPrices and saveOrder use the
        // promotionDiscounts it fills.
        loadPromotionDiscounts();
        // The current operator's account becomes the cashier name on every order opened here.
        order.setCashierName(operator.getAccount());
        gridMode = posPreference.isItemGrid();
        // Courses load only when the preference allows them and the order type is 0.
        if (posPreference.isEnableCourse() && order.getOrderType() == 0) {
            courses = presenter.loadCourses();
        }

        // Needed before setupFragments, which builds its transaction from it.
        fragmentManager = getSupportFragmentManager();

        customers = new ArrayList<>();
        setupFragments();
        // The customer display is updated only for an order that already has ordering items or has
        // been saved (id above 0); a new empty order leaves the display as it was.
        if (!order.getOrderingItems().isEmpty() || order.getId() > 0) {
            CustomerDisplayUpdater.showOrder(posPreference, order, operator);
        }
    }

    public void printOrderItems(boolean printOnlyChildItems) {
        // Uses getOrderItems, the order's own item list, not the ordering list; with that list
        // empty only a toast shows.
        if (getOrderItems().isEmpty()) {
            Toast.makeText(this, R.string.msgPrintNoRecord, Toast.LENGTH_LONG).show();
        } else {
            printOrder(order, getOrderItems(), printOnlyChildItems);
        }
    }

    public void printOrder(Order order, List<OrderItem> orderItemList, boolean printOnlyChildItems) {
        // Print type 6 is sent when only child items are to be printed and type 5 otherwise, both
        // with true as the last flag; with no item printers nothing is sent and a toast shows.
        if (!itemPrinters.isEmpty()) {
            if (printOnlyChildItems) {
                presenter.printOrder(order, orderItemList, 6, true);
            } else {
                presenter.printOrder(order, orderItemList, 5, true);
            }
        } else {
            Toast.makeText(this, R.string.msgNoItemPrinter, Toast.LENGTH_LONG).show();
        }
    }

    public void printReceipt() {
        // Needs items and an enabled receipt printer. The receipt is printed from o, a clone of
        // the order, which gets the receipt flag, the current time as end time and totals
        // recalculated from getOrderItems before print type 1 is sent with false.
        if (!getOrderItems().isEmpty()) {
            if (receiptPrinter.isEnable()) {
                Order o = order.clone();
                o.setPrintReceipt(true);
                o.setEndTime(TimeUtil.getDateTime());
                OrderCalculator.calculate(o, getOrderItems());
                presenter.printOrder(o, getOrderItems(), 1, false);
            } else {
                Toast.makeText(this, R.string.msgNoReceiptPrinter, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, R.string.msgPrintNoRecord, Toast.LENGTH_LONG).show();
        }
    }

    public void onHoldLoaded(Map<String, Object> returnMap, OrderHold orderHold) {
        // The held items come in the serviceData entry; the order's ordering list is emptied and
        // refilled rather than replaced, so the order keeps the same list object.
        List<OrderItem> orderItemList = (List<OrderItem>) returnMap.get("serviceData");
        getOrderingItems().clear();
        getOrderingItems().addAll(orderItemList);
        Customer customer = orderHold.getCustomer();
        // A held order without a customer leaves the current customer fields unchanged.
        if (customer != null) {
            order.setCustomerId(customer.getId());
            order.setCustomerName(customer.getName());
            order.setCustomer(customer);
            updateCustomerView();
        }
        // Recalculates totals and resets the fragments so the restored items appear.
        refreshOrder();
    }

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public int getOrderType() {
        return order.getOrderType();
    }

    /**
     * Items still being ordered; getOrderItems below returns the order's other list, which
     * printing, splitting and the gift check read.
     */
    public List<OrderItem> getOrderingItems() {
        return order.getOrderingItems();
    }

    public List<OrderItem> getOrderItems() {
        return order.getOrderItems();
    }

    public List<POSPrinterSetting> getItemPrinters() {
        return itemPrinters;
    }

    public POSPrinterSetting getReceiptPrinter() {
        return receiptPrinter;
    }

    public List<PaymentMethod> getPaymentMethods() {
        return paymentMethods;
    }

    public Map<Integer, Course> getCourses() {
        return courses;
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        // Runs for every attaching fragment, including after recreation, so the two fields always
        // point at the latest instances; other fragment types are ignored.
        if (fragment instanceof TakeOrderTabFragment) {
            orderFragment = (TakeOrderTabFragment) fragment;
        } else if (fragment instanceof OrderSummaryFragment) {
            summaryFragment = (OrderSummaryFragment) fragment;
        }
    }

    public void addItem(Item item, OrderItem orderItem) {
        // Fills the order item from the catalog item before it joins the ordering list, then
        // redraws as onItemAdded does.
        OrderItemUtil.initOrderItem(orderItem, item);
        getOrderingItems().add(orderItem);
        onItemAdded(orderItem);
    }

    public void keepOrder() {
        // Keeping needs at least one ordering item. With the keep-note preference on, the note
        // comes from showKeepDialog; otherwise the presenter receives a null note.
        if (getOrderingItems().size() != 0) {
            if (posPreference.isKeepOrderNote()) {
                showKeepDialog();
            } else {
                presenter.keepOrder(order, order.getOrderingItems(), null);
            }
        } else {
            Toast.makeText(this, R.string.msgNoOrderingItem, Toast.LENGTH_LONG).show();
        }
    }

    public void onItemAdded(OrderItem orderItem) {
        // Redraws the order view, swaps in a fresh item picker when two panes show, and updates
        // the customer display.
        refreshOrderFragment();
        refreshRightFragment();
        CustomerDisplayUpdater.showOrder(posPreference, order, operator);
    }

    public void onItemUpdated(OrderItem orderItem) {
        // Reprices first, so the view redrawn after it shows the new totals; in single pane only
        // the customer display is refreshed.
        refreshPrices();
        if (twoPane) {
            refreshOrderFragment();
        }
        CustomerDisplayUpdater.showOrder(posPreference, order, operator);
    }

    public void onItemDeleted(OrderItem orderItem) {
        // Recalculates totals from the remaining ordering items without applying promotions or
        // member prices again.
        OrderCalculator.calculate(order, getOrderingItems());
        refreshOrderFragment();
        refreshRightFragment();
        CustomerDisplayUpdater.showOrder(posPreference, order, operator);
    }

    public void onItemModified(OrderItem orderItem) {
        // Reprices, then resets the order view rather than only redrawing it, and replaces the
        // item picker when two panes show.
        refreshPrices();
        resetOrderFragment();
        refreshRightFragment();
        CustomerDisplayUpdater.showOrder(posPreference, order, operator);
    }

    public boolean hasNoPendingGifts() {
        // Returns false as soon as a gift line in getOrderItems has a status other than 1; no gift
        // lines, or no items at all, give true. Example: a normal line with status 0 and a gift
        // line with status 1 give true, a gift line with status 0 gives false.
        boolean completeGift = true;
        for (OrderItem orderItem : order.getOrderItems()) {
            if (orderItem.isGift() && orderItem.getStatus() != 1) {
                completeGift = false;
                break;
            }
        }
        return completeGift;
    }

    public boolean isGridMode() {
        return gridMode;
    }

    public void resetOrderFragment() {
        // Null check because in single pane the order view may never have attached.
        if (orderFragment != null) {
            orderFragment.resetOrder();
        }
    }

    public void changeOrder() {
        // Leaves for the screen that matches the order type: tables for type 1, the order list for
        // type 8, the main screen for the rest. The toast uses this activity as context after
        // finish has been called.
        if (order.getOrderType() == 1) {
            OrderScreenNavigator.startTables(this, posPreference.getTableLayoutType());
        } else if (order.getOrderType() == 8) {
            OrderScreenNavigator.startOrderList(this);
        } else {
            OrderScreenNavigator.startMain(this);
        }
        finish();
        Toast.makeText(this, getString(R.string.changeSuccess), Toast.LENGTH_LONG).show();
    }

    public void showMessage(int restId) {
        MessageDialog messageDialog = new MessageDialog(this);
        messageDialog.setMessage(restId);
        messageDialog.show();
    }

    /**
     * Recalculates totals, replaces the right container with a fresh item picker, then clears
     * every back stack entry so the back key no longer steps through earlier fragment changes.
     */
    public void refreshOrder() {
        OrderCalculator.calculate(order, getOrderingItems());
        if (twoPane) {
            refreshOrderFragment();
        }
        replaceRightFragment();
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        CustomerDisplayUpdater.showOrder(posPreference, order, operator);
    }

    public void saveOrder() {
        // A saved order (id above 0) sends only its customer change to the presenter; a new order
        // is repriced locally with promotions and member prices.
        if (order.getId() > 0) {
            presenter.updateCustomer(order);
        } else {
            OrderItemUtil.applyPromotions(promotionDiscounts, memberPrice, getOrderingItems());
            MemberPriceUtil.apply(memberPrice, order, getOrderingItems(), getString(R.string.memberPrice));
            // Only the right container is checked, so in two-pane mode, where the order view sits
            // in the left container, this block is skipped and updateCustomerView does the redraw.
            Fragment fragment = fragmentManager.findFragmentById(R.id.rightFragment);
            if (fragment instanceof TakeOrderTabFragment) {
                TakeOrderTabFragment orderFragment = (TakeOrderTabFragment) fragment;
                orderFragment.setCustomer(order.getCustomer(), order.getCustomerId(), order.getCustomerName());
                orderFragment.resetOrder();
            }
            updateCustomerView();
            CustomerDisplayUpdater.showOrder(posPreference, order, operator);
        }
    }

    /**
     * update the customer info when customer changed.
     */
    protected void updateCustomerView() {
        // Subclasses can change this through refreshCustomerView, which by default redraws the
        // order view.
        refreshCustomerView();
    }

    private void setupFragments() {

        // Builds the first fragments in one transaction without a back stack entry, so back from
        // this state goes straight to confirmExit.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        if (twoPane) {
            // The left container holds the order and takes the order panel weight, while the right
            // container holds the item picker and takes the item panel weight.
            float itemPanelWeight = posPreference.getItemPanelWeight();
            float orderPanelWeight = posPreference.getOrderPanelWeight();
            FrameLayout leftFragment = findViewById(R.id.leftFragment);
            LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, orderPanelWeight);
            leftFragment.setLayoutParams(leftParams);
            FrameLayout rightFragment = findViewById(R.id.rightFragment);
            LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, itemPanelWeight);
            rightFragment.setLayoutParams(rightParams);

            //order view and category/search fragment
            TakeOrderTabFragment orderFragment = new TakeOrderTabFragment();
            orderFragment.setListener(this);
            orderFragment.setArguments(arguments);
            fragmentTransaction.replace(R.id.leftFragment, orderFragment);

            BaseFragment fragment;
            // The grid preference chooses the item picker type; the same choice is made in
            // replaceRightFragment and showRightFragmentWithBack.
            if (gridMode) {
                fragment = new ItemOnlyFragment();
            } else {
                fragment = new TakeOrderItemFragment();
            }
            fragment.setListener(this);
            fragmentTransaction.replace(R.id.rightFragment, fragment);
        } else {
            // In single pane ordered picks the one fragment shown: the order view when true, the
            // item picker otherwise.
            if (ordered) {
                //order view
                TakeOrderTabFragment orderFragment = new TakeOrderTabFragment();
                orderFragment.setListener(this);
                orderFragment.setArguments(arguments);
                fragmentTransaction.replace(R.id.rightFragment, orderFragment);
            } else {
                //category/search fragment
                BaseFragment fragment;
                if (gridMode) {
                    fragment = new ItemOnlyFragment();
                } else {
                    fragment = new TakeOrderItemFragment();
                }
                fragment.setListener(this);
                fragmentTransaction.replace(R.id.rightFragment, fragment);
            }
        }
        fragmentTransaction.commit();
    }

    private void replaceRightFragment() {
        // A new picker instance is made each call, so its state starts over; no back stack entry
        // is added.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        BaseFragment fragment;
        if (gridMode) {
            fragment = new ItemOnlyFragment();
        } else {
            fragment = new TakeOrderItemFragment();
        }
        fragment.setListener(this);
        fragmentTransaction.replace(R.id.rightFragment, fragment);
        fragmentTransaction.commit();
    }

    public void showCancelDialog() {
        // A dialog to get order's cancellation reason.
        List<Note> reasonList = presenter.loadCancelReasons();
        CancelReasonDialog cancelDialog = new CancelReasonDialog(this, null, reasonList);
        cancelDialog.setTitle(R.string.titleCancelOrder);
        cancelDialog.setOnReasonListener(new CancelReasonDialog.OnReasonListener() {
            @Override
            public void onReason(String reason) {
                // On a chosen reason the order gets the current time as end time, the current
                // account as cashier and canceller, the reason and status 2, and is then handed to
                // the presenter.
                order.setEndTime(TimeUtil.getDateTime());
                order.setCashierName(operator.getAccount());
                order.setCancelPerson(order.getCashierName());
                order.setCancelReason(reason);
                order.setStatus(2);
                presenter.cancelOrder(order);

            }
        });
        cancelDialog.show();
    }

    public void showKeepDialog() {
        // A dialog to get order's keep reason.
        KeepOrderDialog keepDialog = new KeepOrderDialog(this);
        keepDialog.setTitle(R.string.btnKeep);
        keepDialog.setOnResultListener(new InputDialogListener() {

            @Override
            public void onResult(Object value) {
                // The dialog's value is cast to String and sent with the ordering items as the
                // keep note.
                String mReason = (String) value;
                presenter.keepOrder(order, getOrderingItems(), mReason);
            }
        });
        keepDialog.show();
    }

    public void showCourseDialog() {
        // The dialog returns a list of order items, which the presenter saves against this order.
        CourseDialog r = new CourseDialog(this, order, courses);
        r.setOnResultListener(new InputDialogListener() {
            @Override
            public void onResult(Object object) {
                presenter.updateOrderItems(order, (List<OrderItem>) object);
            }
        });
        r.show();
    }

    public void showItemStatusDialog() {
        // Copies of the items with status 0, 6, 7 or 2, reset to status 0
        List<OrderItem> orderItemList = new ArrayList<>();
        for (OrderItem orderItem : getOrderItems()) {
            // Any other status is skipped; the clone, not the order's own item, is set to status 0
            // before it goes into the selection list.
            if (orderItem.getStatus() != 0 && orderItem.getStatus() != 6 && orderItem.getStatus() != 7 && orderItem.getStatus() != 2) {
                continue;
            }
            OrderItem copyItem = orderItem.clone();
            copyItem.setStatus(0);
            orderItemList.add(copyItem);
        }
        OrderItemSelectDialog itemSelectDialog = new OrderItemSelectDialog(this, orderItemList);
        itemSelectDialog.setOnResultListener(new InputDialogListener() {
            @Override
            public void onResult(Object object) {
                // The selected lines go to the presenter together with the order.
                presenter.updateOrderItems(order, (List<OrderItem>) object);
            }
        });
        itemSelectDialog.show();
    }

    public void showHoldOrders(Map<String, Object> returnMap) {
        List<OrderHold> orderHolds = (List<OrderHold>) returnMap.get("serviceData");
        // toCreate tells the dialog whether this order already has ordering items; with no held
        // orders only a toast shows.
        if (orderHolds.size() > 0) {
            boolean toCreate = getOrderingItems().size() != 0;
            OrderHoldDialog holdDialog = new OrderHoldDialog(this, orderHolds, toCreate);
            holdDialog.setOnDeleteListener(new OrderHoldDialog.OnDeleteListener() {
                @Override
                public void onDelete(long id) {
                    // Deleting and selecting a held order both go through the presenter; a
                    // selection comes back in onHoldRestored or onHoldLoaded.
                    presenter.deleteOrderHold(id);
                }
            });
            holdDialog.setOnSelectListener(new OrderHoldDialog.OnSelectListener() {
                @Override
                public void onSelect(OrderHold orderHold) {
                    presenter.loadOrderHold(orderHold);
                }
            });
            holdDialog.show();
        } else {
            Toast.makeText(this, R.string.empty, Toast.LENGTH_LONG).show();
        }
    }

    public void showItemDialog(final OrderItem orderItem) {

        OrderItemDialog office = new OrderItemDialog();
        // The item travels in the shared arguments bundle under bundleOrderItem; any change in the
        // dialog redraws the order view only, without repricing.
        arguments.putParcelable("bundleOrderItem", orderItem);
        office.setArguments(arguments);
        office.show(getSupportFragmentManager(), "dialog");
        office.setOnChangeListener(new BaseItemDialogFragment.OnChangeListener() {
            @Override
            public void onChanged() {
                refreshOrderFragment();
            }
        });
    }

    public void showItemOptionDialog(final OrderItem orderItem) {

        ItemOptionDialog dialog = new ItemOptionDialog();
        // Same path as showItemDialog, with the option dialog in place of the item dialog.
        arguments.putParcelable("bundleOrderItem", orderItem);
        dialog.setArguments(arguments);
        dialog.show(getSupportFragmentManager(), "dialog");
        dialog.setOnChangeListener(new BaseOptionDialogFragment.OnChangeListener() {
            @Override
            public void onChanged() {
                refreshOrderFragment();
            }
        });
    }

    public void showMemberDialog(List<Customer> customers, Customer customer) {
        // Any result from the customer dialog runs saveOrder, which reads the customer fields from
        // the order passed to the dialog.
        CustomerDialog addCustomerDialog = new CustomerDialog(this, order, customers, customer);
        addCustomerDialog.setOnResultListener(new InputDialogListener() {
            @Override
            public void onResult(Object object) {
                saveOrder();
            }
        });
        addCustomerDialog.show();
    }

    public void setOrdered(boolean ordered) {
        this.ordered = ordered;
    }

    public void showPersonNumDialog() {
        // The current count is given to the dialog as text and read back through NumberUtil.toInt.
        PersonNumDialog dialog = new PersonNumDialog(this, "" + order.getPersonNum());
        dialog.setTitle(R.string.titleModifyPersonNum);
        dialog.setOnResultListener(new InputDialogListener() {

            @Override
            public void onResult(Object value) {
                int personNum = NumberUtil.toInt(value.toString());
                // A saved order is recalculated from its items and sent to the presenter; a new
                // order only stores the number.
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

    public void showOrderFragment() {
        // The order view opens on its ordering tab, with the items being ordered:
        // TakeOrderTabFragment reads ordered to open on the ordered tab.
        ordered = false;
        TakeOrderTabFragment orderFragment = new TakeOrderTabFragment();
        orderFragment.setListener(this);
        orderFragment.setArguments(arguments);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.rightFragment, orderFragment);
        // Added to the back stack, so back pops to the previous fragment; handleBack then sets
        // ordered false because the order view is being left.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Single-pane switch to the item picker with a back stack entry; back pops to the previous
     * fragment and handleBack sets ordered true.
     */
    public void showRightFragmentWithBack() {
        ordered = false;
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        BaseFragment fragment;
        if (gridMode) {
            fragment = new ItemOnlyFragment();
        } else {
            fragment = new TakeOrderItemFragment();
        }
        fragment.setListener(this);
        fragmentTransaction.replace(R.id.rightFragment, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    protected void onDestroy() {
        // Clears the customer display for this order before the activity is torn down.
        CustomerDisplayUpdater.clear(posPreference, order);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home button pops one fragment in single pane when there is an entry to pop;
            // unlike handleBack it leaves ordered as it is, and otherwise falls through to the
            // base handling.
            if (!twoPane && fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStack();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        // Writes the same three keys initActivity reads, so a recreated activity resumes with this
        // order, flag and mode.
        bundle.putParcelable("bundleOrder", order);
        bundle.putBoolean("bundleOrdered", ordered);
        bundle.putInt("bundleOrderType", orderMode);
        super.onSaveInstanceState(bundle);
    }

    public boolean isTwoPane() {
        return twoPane;
    }

    public boolean isOrdered() {
        return ordered;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void reopenOrder() {
    }

    public void refreshSummary() {
        summaryFragment.refresh();
    }

    public void updateOrderFragmentData(Map<String, Object> returnMap) {
        // This and the update methods that follow pass presenter results straight to the order
        // view without a null check, so orderFragment must have attached.
        orderFragment.updateData(returnMap);
    }

    public void updateOrderAndItems(Order order, List<OrderItem> orderItemList) {
        orderFragment.updateOrder(order, orderItemList);
    }

    public void updateItemInfo(Map<String, Object> returnMap, OrderItem orderItem) {
        orderFragment.updateItemInfo(returnMap, orderItem);
    }

    public void updateItem(Map<String, Object> orderMap, OrderItem orderItem) {
        orderFragment.updateItem(orderMap, orderItem);
    }

    public void updateOrderItems(Map<String, Object> orderMap) {
        orderFragment.updateItems(orderMap);
    }

    public void updateOrderPanel(Map<String, Object> returnMap) {
        orderFragment.updatePanel(returnMap);
    }

    public void updateOrderPanelItems(Order order, List<OrderItem> orderItemList) {
        orderFragment.updatePanelItems(order, orderItemList);
    }

    public void refreshOrderFragment() {
        // Null check because in single pane the order view may not be attached.
        if (orderFragment != null) {
            orderFragment.refreshView();
        }
    }

    public void updateOrderFragment() {
        orderFragment.updateView();
    }

    public void refreshRightFragment() {
        // In single pane the right container may be showing the order view, so the picker is
        // replaced only when two panes show.
        if (twoPane) {
            replaceRightFragment();
        }
    }

    public void refreshOrderList() {
        orderFragment.refreshList();
    }

    private void refreshPrices() {
        // Order of steps: promotions, then member prices, then a price reset when member pricing
        // is off, then totals last so they reflect the final prices.
        OrderItemUtil.applyPromotions(promotionDiscounts, memberPrice, getOrderingItems());
        MemberPriceUtil.apply(memberPrice, order, getOrderingItems(), getString(R.string.memberPrice));
        if (!memberPrice) {
            PriceUtil.resetPrices(getOrderingItems());
        }
        OrderCalculator.calculate(order, getOrderingItems());
    }

    private void loadPromotionDiscounts() {
        //get all promotion discounts
        promotionDiscounts = posData.getPromotionDiscounts();
        // The day of week is read once and used for every discount.
        int time = TimeUtil.getDayOfWeek();
        //remove all promotion discounts which are out of effective date or time
        Iterator<PromotionDiscount> iterator = promotionDiscounts.iterator();
        //exclude the invalid promotion discounts
        while (iterator.hasNext()) {
            PromotionDiscount promotionDiscount = iterator.next();
            // Date and time are joined for the date range check, so a discount is dropped on its
            // start date until its start time has passed, even before the separate time-of-day
            // check.
            String sDate = promotionDiscount.getStartDate() + " " + promotionDiscount.getStartTime();
            String eDate = promotionDiscount.getEndDate() + " " + promotionDiscount.getEndTime();
            //exclude out of effective date
            if (!DateRangeUtils.isInDateRange(sDate, eDate)) {
                // iterator.remove lets the list shrink while it is walked, and continue skips the
                // later checks for a removed entry.
                iterator.remove();
                continue;
            }
            //exclude out of effective time
            if (!DateRangeUtils.isInTimeRange(promotionDiscount.getStartTime(),
                    promotionDiscount.getEndTime())) {
                iterator.remove();
                continue;
            }
            //exclude out of effective week
            if (!OrderItemUtil.isInWeekday(time, promotionDiscount)) {
                iterator.remove();
            }
        }

    }

    public void onOrderSubmitted(Map<String, Object> resultMap) {
        // Takes the saved order from serviceData, finishes this screen and opens the order screen
        // on it again with the ordered flag true.
        ordered = true;
        this.order = (Order) resultMap.get("serviceData");
        finish();
        OrderScreenNavigator.startOrder(this, order, true);
    }

    public void onOrderRefresh(Map<String, Object> resultMap) {
    }

    public void onOrderChanged(Map<String, Object> convertMap) {
        // Takes the changed order from serviceData without redrawing the fragments.
        this.order = (Order) convertMap.get("serviceData");
        Toast.makeText(this, R.string.changeSuccess, Toast.LENGTH_LONG).show();
    }

    public void setCustomers(List<Customer> customers) {
        this.customers = customers;
    }

    public void onDiscountApplied(Map<String, Object> result) {
        //do nothing.
    }

    public void onMemberGiftsLoaded(List<MemberGift> gifts) {
        // Gifts are stored for the redeem dialog; with at least one, the customer's orders are
        // requested next, and onGiftRedeemResult then opens the dialog with them and the stored
        // gifts.
        this.memberGifts = gifts;
        if (gifts.size() > 0) {
            presenter.loadCustomerOrders(order.getCustomer());
        } else {
            MessageDialog messageDialog = new MessageDialog(this);
            messageDialog.setMessage(R.string.msgGiftNotification);
            messageDialog.show();
        }
    }


    public void onGiftRedeemResult(Map<String, Object> returnMap) {
        // The customer's orders arrive in the serviceData entry and go to the dialog with the
        // stored gifts and the ordering items.
        List<Order> orderList = (List<Order>) returnMap.get("serviceData");
        showGiftRedeemDialog(memberGifts, order.getOrderingItems(), orderList);
    }

    public void onPaymentMethods(Map<String, Object> returnMap) {
        //do nothing.
    }

    public void onPaymentCalculated(Map<String, Object> returnMap, PaymentDialog dialog, boolean b) {
        //do nothing.
    }

    public void onOrderSaved(Map<String, Object> returnMap) {
        //do nothing.
    }

    public void onOrderUpdated(Map<String, Object> returnMap) {
        //do nothing.
    }

    public void onItemsUpdated(Map<String, Object> returnMap) {
        //do nothing.
    }

    private void showGiftRedeemDialog(final List<MemberGift> gifts, List<OrderItem> orderItemList, List<Order> orders) {
        GiftRedeemDialog giftRedeemPanel = new GiftRedeemDialog(this, gifts, order.getCustomer(),
                orderItemList, orders, completed);
        giftRedeemPanel.setTitle(R.string.giftRedeem);
        giftRedeemPanel.setOnResultListener(new InputDialogListener() {
            @Override
            public void onResult(Object value) {
                // One count per gift, in the order of the gifts list.
                Integer[] inputCount = (Integer[]) value;
                if (completed) {
                    applyGifts(gifts, inputCount);
                } else {
                    // only apply when the customer has enough reward points
                    double sumConsumedPoints = 0;
                    for (int i = 0; i < gifts.size(); i++) {
                        sumConsumedPoints += gifts.get(i).getRewardPoint() * inputCount[i];
                    }
                    if (sumConsumedPoints <= order.getCustomer().getRewardPoint()) {
                        applyGifts(gifts, inputCount);
                    }
                }
            }
        });
        giftRedeemPanel.show();
    }

    private void applyGifts(List<MemberGift> gifts, Integer[] inputCount) {
        //remove existing gift
        List<OrderItem> existOrderItems = new ArrayList<>();
        for (OrderItem orderItem : order.getOrderingItems()) {
            if (!orderItem.isGift()) {
                existOrderItems.add(orderItem);
            }
        }
        order.getOrderingItems().clear();
        order.getOrderingItems().addAll(existOrderItems);

        List<OrderItem> newOrderItems = new ArrayList<>();
        // One new line per gift with a positive count, priced 0 and marked as a gift with its
        // reward point cost. Example: counts 0 and 3 add a single line for the second gift,
        // created with the count 3.
        for (int i = 0; i < gifts.size(); i++) {
            if (inputCount[i] > 0) {
                MemberGift gift = gifts.get(i);
                Item item = gift.getItem();
                OrderItem orderItem = OrderItemUtil.createOrderItem(gift.getCategory(), item, inputCount[i]);
                orderItem.setPrice(0);
                orderItem.setGift(true);
                orderItem.setGiftRewardPoint(gift.getRewardPoint());
                newOrderItems.add(orderItem);
            }
        }
        order.getOrderingItems().addAll(newOrderItems);
        // Redraws the order view and, in two-pane mode, the item picker.
        refreshOrderFragment();
        refreshRightFragment();
    }

    public void onPrinted(Map<String, Object> returnMap) {

    }

    // ---- the presenter's results under the names TakeOrderPresenter and the subclasses use; the
    // defaults pass them on to the screen's handling above

    public void onOrderLoaded(Map<String, Object> returnMap) {
        // Takes the loaded order from serviceData, then redraws the customer info and the order
        // view.
        order = (Order) returnMap.get("serviceData");
        refreshOrderInfo();
        refreshOrderFragment();
    }

    public void onItemPriceUpdate(Map<String, Object> returnMap, OrderItem orderItem) {
        updateItemInfo(returnMap, orderItem);
    }

    public void onOrderListLoaded(Map<String, Object> returnMap) {
        onOrdersLoaded(returnMap);
    }

    /**
     * Open orders the order can be merged into.
     */
    public void onOrdersLoaded(Map<String, Object> returnMap) {
    }

    /**
     * Tables the order can move to.
     */
    public void onTablesLoaded(Map<String, Object> returnMap) {
    }

    public void onOrderPatched(Map<String, Object> returnMap) {
        // The patched order replaces the current one and only the order view is redrawn.
        order = (Order) returnMap.get("serviceData");
        refreshOrderFragment();
    }

    public void onGiftsRedeemed(Map<String, Object> returnMap) {
        onGiftRedeemResult(returnMap);
    }

    public void onGiftsLoaded(List<MemberGift> gifts) {
        onMemberGiftsLoaded(gifts);
    }

    /**
     * The saved order opens on its own screen.
     */
    public void openSavedOrder(Map<String, Object> returnMap) {
        order = (Order) returnMap.get("serviceData");
        finish();
        OrderScreenNavigator.startOrder(this, order, true);
    }

    /**
     * The order was kept: the screen leaves it.
     */
    public void finishOrder() {
        changeOrder();
    }

    public void showHoldList(Map<String, Object> returnMap) {
        showHoldOrders(returnMap);
    }

    public void onHoldRestored(Map<String, Object> returnMap, OrderHold orderHold) {
        onHoldLoaded(returnMap, orderHold);
    }

    public Map<Integer, Course> getCourseMap() {
        return getCourses();
    }

    /**
     * Reply of the ordering list's send.
     */
    public void onOrderDataUpdate(Map<String, Object> returnMap) {
        updateOrderFragmentData(returnMap);
    }

    public void onOrderSplit(Map<String, Object> returnMap, OrderSplitDialog2 dialog, boolean handleInvoice) {
        // Both names lead to the same handling: the split dialog is closed and the order list
        // redrawn.
        onSplitResult(returnMap, dialog, handleInvoice);
    }

    public void onSplitResult(Map<String, Object> returnMap, OrderSplitDialog2 dialog, boolean handleInvoice) {
        dialog.dismiss();
        refreshOrderList();
    }

    public void onOrderPreview(Order order, List<OrderItem> orderItems) {
        updateOrderAndItems(order, orderItems);
    }

    public void onTableTransferred(Map<String, Object> returnMap) {
        // The moved order replaces the current one, a success toast shows and the order list is
        // redrawn.
        order = (Order) returnMap.get("serviceData");
        Toast.makeText(this, R.string.msgTransferOrderSuccess, Toast.LENGTH_LONG).show();
        refreshOrderList();
    }

    public void onOrderRecalculated(Map<String, Object> returnMap) {
        // The recalculated order replaces the current one; the customer view and the order view
        // are redrawn.
        order = (Order) returnMap.get("serviceData");
        updateCustomerView();
        refreshOrderFragment();
    }

    public void setOrderItems(Order order, List<OrderItem> orderItems) {
        updateOrderPanelItems(order, orderItems);
    }

    public void onSummaryUpdate(Map<String, Object> returnMap) {
        updateOrderItems(returnMap);
    }

    public void onOrderPrinted(Map<String, Object> returnMap) {
        // Takes the order from the result and shows the change toast, as onOrderChanged does.
        onOrderChanged(returnMap);
    }

    /**
     * The order was cancelled: the screen leaves it.
     */
    public void onOrderCancelled() {
        changeOrder();
    }

    public void onItemExtraUpdate(Map<String, Object> returnMap, OrderItem orderItem) {
        updateItem(returnMap, orderItem);
    }

    public void onReceiptLoaded(Map<String, Object> returnMap) {
        // onReceiptLoaded and onWaiterAssigned both end in onWaiterChanged, which takes the order
        // from serviceData and redraws the order view.
        onWaiterAssigned(returnMap);
    }

    public void onWaiterAssigned(Map<String, Object> returnMap) {
        onWaiterChanged(returnMap);
    }

    public void onWaiterChanged(Map<String, Object> returnMap) {
        order = (Order) returnMap.get("serviceData");
        refreshOrderFragment();
    }

    public void onOrderVoided(Map<String, Object> returnMap) {
        // Handled exactly as a transfer: the order is replaced and the order list redrawn.
        onOrderTransferred(returnMap);
    }

    /**
     * The order was merged into another; the screen shows the result.
     */
    public void onOrderTransferred(Map<String, Object> returnMap) {
        order = (Order) returnMap.get("serviceData");
        refreshOrderList();
    }

    /**
     * The ordering items were sent.
     */
    public void onOrderSent() {
        // Recalculates totals and resets the fragments and back stack as refreshOrder does.
        refreshOrder();
    }

    public void resetOrderView() {
        refreshOrder();
    }

    public void refreshOrderInfo() {
        updateCustomerView();
    }

    public void showCustomerSelect(List<Customer> customers, Customer customer) {
        showMemberDialog(customers, customer);
    }

    public void addOrderItem(Item item, OrderItem orderItem) {
        addItem(item, orderItem);
    }

    /**
     * Price level of the item tiles: the order type.
     */
    public int getOrderType2() {
        return getOrderType();
    }

    /**
     * A line's quantity changed or it was removed.
     */
    public void onItemCancelled(OrderItem orderItem) {
        onItemDeleted(orderItem);
    }

    public void refreshPanel() {
        refreshOrderFragment();
    }

    public void showItemEditDialog(OrderItem orderItem) {
        showItemDialog(orderItem);
    }

    public void showItemOptionsDialog(OrderItem orderItem) {
        showItemOptionDialog(orderItem);
    }

    void initialize(Bundle savedInstanceState, int layout) {
        // These three names each run the same initActivity, so a subclass calls only one of them.
        initActivity(savedInstanceState, layout);
    }

    void initContentView(Bundle savedInstanceState, int layout) {
        initActivity(savedInstanceState, layout);
    }

    void createWithLayout(Bundle savedInstanceState, int layout) {
        initActivity(savedInstanceState, layout);
    }

    protected void refreshOrderView() {
        refreshOrderFragment();
    }

    public void logMenuItemClick(MenuItem item) {
        logMenuItem(item);
    }

    public boolean noPendingGifts() {
        // Same result as hasNoPendingGifts.
        return hasNoPendingGifts();
    }

    public void showResendDialog() {
        // Opens the status selection over the order's items, as showItemStatusDialog does.
        showItemStatusDialog();
    }

    /**
     * The ordering items changed: the order is drawn again.
     */
    public void returnToOrder() {
        refreshOrder();
    }

    public void printKitchen(boolean printOnlyChildItems) {
        printOrderItems(printOnlyChildItems);
    }

    public void cancelOrder() {
        showCancelDialog();
    }

    public boolean isDualPane() {
        return isTwoPane();
    }

    // ---- the names the quick-service, delivery and retail take-order screens use

    /**
     * The customer shown on the screen changed. Screens that show the customer in their order
     * view override this or refreshOrderView.
     */
    protected void refreshCustomerView() {
        refreshOrderView();
    }

    /**
     * The order type decides which functions the screen offers.
     */
    public int getServiceType() {
        // These three all return the order type, so checks made through any of them agree with
        // getOrderType.
        return getOrderType();
    }

    public int getFeatureValue() {
        return getOrderType();
    }

    public int getUserRole() {
        return getOrderType();
    }

    public void handleMenuItem(MenuItem item) {
        // The three menu names below all hand the item to logMenuItem.
        logMenuItem(item);
    }

    public void logMenuClick(MenuItem item) {
        logMenuItem(item);
    }

    public void onBaseMenuItemClick(MenuItem item) {
        logMenuItem(item);
    }

    public void refreshOrderItems() {
        // Both names run refreshOrder.
        refreshOrder();
    }

    public void refreshItems() {
        refreshOrder();
    }

    public List<OrderItem> getItemList() {
        // Returns the ordering list itself, so callers that change it change the order.
        return getOrderingItems();
    }

    public boolean canChooseCustomer() {
        // Choosing a customer is allowed only while every gift line in getOrderItems has status 1.
        return noPendingGifts();
    }

    /**
     * Leaves the screen for the login.
     */
    public void logout() {
        // Finishes this screen before navigating to the login.
        finish();
        ActivityNavigator.logout(this);
    }

    public void exitOrder() {
        logout();
    }

    public void goBack() {
        handleBack();
    }

    public void showSearch(View v) {
        // Passes the view click to the summary fragment as onSummaryClick does.
        onSummaryClick(v);
    }

    public void changePersonNum() {
        showPersonNumDialog();
    }

    public void fireOrder() {
        showResendDialog();
    }

    public void voidOrder() {
        cancelOrder();
    }

    public void selectCustomer(List<Customer> customers, Customer customer) {
        showMemberDialog(customers, customer);
    }

    public void refreshCustomers(List<Customer> customers, Customer customer) {
        showMemberDialog(customers, customer);
    }

    public void updateOrderList() {
        refreshOrderList();
    }

    /**
     * Loads the tables the order can move to; they come back in onTableSelected.
     */
    public void transferTable() {
        // The table list comes back through onTableSelected, which passes it to
        // showTransferTableDialog.
        presenter.fetchTables();
    }

    public void onTableSelected(Map<String, Object> result) {
        showTransferTableDialog(result);
    }

    /**
     * Screens that move the order to a table show their table choice here.
     */
    public void showTransferTableDialog(Map<String, Object> result) {
    }

    public void onChangeSuccess(Map<String, Object> result) {
        onOrderChanged(result);
    }

    /**
     * The order was sent and the screen leaves it.
     */
    public void onSubmitOrder() {
        // Only finishes the activity; no result is set.
        finish();
    }
    /**
     * Splits the order's items into a new order through the split dialog; both sides must keep
     * at least one line with a quantity.
     */
    public void splitOrder() {
        // Example: a single line with quantity 1 cannot be split; a single line with quantity 2
        // reaches the dialog.
        if (getOrderItems().size() == 0) {
            showMessage(R.string.msgOrderEmpty);
        } else if (getOrderItems().size() == 1 && getOrderItems().get(0).getQty() == 1) {
            showMessage(R.string.msgSplitNoItem);
        } else {
            final OrderSplitDialog2 dialog = new OrderSplitDialog2(this, getOrderItems());
            dialog.setTitle(getString(R.string.titleSplitOrder));
            // Both dialog actions run splitItems the same way, passing the dialog along so it can
            // be dismissed once the split result arrives.
            dialog.setSaveAndNewListener(new OrderSplitDialog2.SaveAndNewListener() {
                @Override
                public void onSplit(List<OrderItem> sourceItems, List<OrderItem> generatedItems, boolean handleInvoice) {
                    splitItems(sourceItems, generatedItems, handleInvoice, dialog);
                }
            });
            dialog.setSaveAndDoneListener(new OrderSplitDialog2.SaveAndDoneListener() {
                @Override
                public void onSplit(List<OrderItem> sourceItems, List<OrderItem> targetItems, boolean handleInvoice) {
                    splitItems(sourceItems, targetItems, handleInvoice, dialog);
                }
            });
            dialog.show();
        }
    }

    private void splitItems(List<OrderItem> sourceItems, List<OrderItem> generatedItems, boolean handleInvoice, OrderSplitDialog2 dialog) {
        // Counts lines with a nonzero quantity on each side. Example: source quantities 0 and 2
        // with new quantities 1 and 0 give originalSize 1 and logSize 1, so the split goes ahead
        // with one line on each side.
        int originalSize = 0;
        int logSize = 0;
        for (OrderItem oi : sourceItems) {
            if (oi.getQty() != 0) {
                originalSize++;
            }
        }
        for (OrderItem oi : generatedItems) {
            if (oi.getQty() != 0) {
                logSize++;
            }
        }
        // An empty new side asks the user to select items; an empty source side shows the
        // select-all message instead.
        if (logSize == 0) {
            showMessage(R.string.msgSelectItem);
        } else if (originalSize == 0) {
            showMessage(R.string.msgSplitSelectAll);
        } else {
            // Zero-quantity lines are removed from both lists before pricing, so neither order
            // carries lines with quantity 0.
            Iterator<OrderItem> its = sourceItems.iterator();
            while (its.hasNext()) {
                if (its.next().getQty() == 0) {
                    its.remove();
                }
            }
            its = generatedItems.iterator();
            while (its.hasNext()) {
                if (its.next().getQty() == 0) {
                    its.remove();
                }
            }
            // The new order starts as a clone of the current one, with the receipt printer id when
            // a printer is set, person count 1 and the current account as waiter.
            Order logOrder = order.clone();
            if (receiptPrinter != null) {
                logOrder.setReceiptPrinterId(receiptPrinter.getId());
            }
            logOrder.setPersonNum(1);
            logOrder.setWaiterName(operator.getAccount());
            // Each side's totals come from its own remaining lines before the presenter saves both
            // orders.
            OrderCalculator.calculate(logOrder, generatedItems);
            OrderCalculator.calculate(order, sourceItems);
            presenter.splitOrder(logOrder, order, generatedItems, sourceItems, dialog, handleInvoice);
        }
    }
}
