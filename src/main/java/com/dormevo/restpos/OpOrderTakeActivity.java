/*
 * Drives the order-taking screen for one order, using the order, the ordered flag, the printers,
 * the settings and the presenter, none of which are declared here. A row of menu buttons and a
 * popup menu offer the actions, and updateMenuVisibility prunes them using permission codes from
 * getAccessType, settings, feature flags and order state. Some actions edit the ordering item list
 * in place and then redraw and recalculate. Others hand the order to the presenter. Its results
 * return through the on... callbacks, which mostly replace the order field with the returned
 * order, redraw, and report items through ActivityNavigator.notifyOrderItems.
 */
package com.dormevo.restpos;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;

import app.dialog.AppDialog;
import app.dialog.BaseDialog2;
import app.dialog.CourseChooseDialog;
import app.dialog.HoldItemDialog;
import app.dialog.OrderSelectDialog;
import app.dialog.SelectDialog;
import app.dialog.SelectOrderDialog;
import app.dialog.SplitOrderDialog;
import app.dialog.TablePickerDialog2;
import app.dialog.UnholdDialog;

import app.helper.ActivityNavigator;
import app.helper.ImageMenuCallback;
import app.helper.OrderCalculator;
import app.helper.PermissionUtil;
import app.helper.SafeClickListener;
import app.helper.ToastHelper;

import app.format.EmailSender;
import app.log.DateUtil;
import app.settings.OrderUtils;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.Table;
import com.dormevo.restpos.st.R;

import presenter.OrderPresenter;

import alert.AlertDialogBuilder;
import app.common.ChoiceDialogs;
import dialog.ConfirmDialog;
import dialog.MessageDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Adds take-order menu buttons and popup actions on top of BaseOrderActivity. onCreate must run
 * initActivity before initMenuButtons, and initMenuButtons before updateOrderViews, because later
 * steps read the order and these button fields.
 */
public class OpOrderTakeActivity extends BaseOrderActivity {

    /**
     * The four buttons are looked up in initMenuButtons after the menu layout is inflated. They
     * stay null until then, so updateOrderViews and updateMenuVisibility must not run earlier.
     */
    private Button payExactlyButton;
    private Button changeWaiterButton;
    private Button printReceiptButton;
    private ImageButton personNumButton;

    /**
     * Syncs the button row with the order state, then redraws the order. It only ever hides views,
     * so a view hidden here is not shown again by this method.
     */
    void updateOrderViews() {
        // A null menu skips every menu-item removal, so only the button rules (receipt, pay
        // exactly, change waiter) take effect here.
        updateMenuVisibility(null);

        changeWaiterButton.setText(order.getWaiterName());

        // Once the order has been sent, the ordering view goes away. Before that, the receipt,
        // pay-exactly and waiter buttons are hidden whatever the permissions allow.
        if (ordered) {
            //view ordered
            orderingView.setVisibility(View.GONE);
        } else {
            //view ordering
            //hide pay exactly button
            payExactlyButton.setVisibility(View.GONE);
            //hide receipt button
            printReceiptButton.setVisibility(View.GONE);
            //hide waiter
            changeWaiterButton.setVisibility(View.GONE);

            // Only orders of type 3 also lose the option view while still ordering.
            if (order.getOrderType() == 3) {
                optionView.setVisibility(View.GONE);
            }

        }
        displayOrder();
    }

    /**
     * open dialog for select course.
     */
    private void openCourseDialog() {
        // Needs at least one unsent item. The dialog gets the live ordering list, and the listener
        // ignores the list it receives and only redraws and recalculates the amount.
        if (getOrderingItems().isEmpty()) {
            Toast.makeText(this, R.string.msgNoOrderingItem,Toast.LENGTH_LONG).show();
        } else {
            CourseChooseDialog courseChooseDialog = new CourseChooseDialog(this, getOrderingItems(), courses);
            courseChooseDialog.setListener(new AppDialog.InventoryItemEditListener<List<OrderItem>>() {
                @Override
                public void onEdited(List<OrderItem> list) {
                    refreshOrderingItems();
                    refreshAmount();
                }
            });
            courseChooseDialog.show();
        }
    }

    private void openEditItemsDialog() {
        // The dialog works on clones of the ordering items. The live list changes only in
        // onResult, so closing the dialog without a result leaves the order untouched.
        List<OrderItem> orderItems = new ArrayList<>();
        for (OrderItem orderItem : getOrderingItems()) {
            orderItems.add(orderItem.clone());
        }
        if (orderItems.size() > 0) {
            HoldItemDialog holdItemDialog = new HoldItemDialog(this, orderItems);
            holdItemDialog.setListener(new BaseDialog2.ResultListener<List<OrderItem>>() {
                @Override
                public void onResult(List<OrderItem> result) {
                    // The live list's contents are swapped for the dialog result, and the item
                    // view and totals are refreshed after that, in that order.
                    getOrderingItems().clear();
                    getOrderingItems().addAll(result);
                    refreshOrderingItems();
                    refreshAmount();
                }
            });
            holdItemDialog.show();
        } else {
            Toast.makeText(this, getString(R.string.msgNoOrderingItem), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Prunes options by removing items from the given popup menu and hiding buttons. A null menu
     * applies only the button rules. Each rule checks a numeric permission code through
     * PermissionUtil, plus settings or order state. For example, an order with one recorded
     * payment loses void, split, transfer and combine whatever its permissions allow.
     */
    private void updateMenuVisibility(Menu menu) {
        if (menu != null) {
            // The barcode entry is removed every time a menu is given.
            menu.removeItem(R.id.menuBarcode);
        }

        //print receipt button
        if (receiptPrinter == null || !receiptPrinter.isEnable() || !PermissionUtil.hasPermission(getAccessType(), 7)) {
            printReceiptButton.setVisibility(View.GONE);
        }

        // print kitchen receipt
        if (printers == null || printers.isEmpty() || !PermissionUtil.hasPermission(getAccessType(), 8)) {
            if (menu != null) {
                menu.removeItem(R.id.menuPrintKitchen);
            }
        }

        // print order receipt
        if (orderPrinter == null || !orderPrinter.isEnable() || !PermissionUtil.hasPermission(
                getAccessType(), 9)) {
            if (menu != null) {
                menu.removeItem(R.id.menuPrintOrder);
            }
        }

        // void option
        if (order.getId() == 0 || !order.getOrderPayments().isEmpty() || !PermissionUtil.hasPermission(getAccessType(), 2)) {
            if (menu != null) {
                menu.removeItem(R.id.menuVoid);
            }
        }

        // new order option
        if (order.getOrderType() == 3 || !PermissionUtil.hasPermission(getAccessType(), 3)) {
            if (menu != null) {
                menu.removeItem(R.id.menuNewOrder);
            }
        }

        // split option
        if (!order.getOrderPayments().isEmpty() || !PermissionUtil.hasPermission(getAccessType(), 4)) {
            if (menu != null) {
                menu.removeItem(R.id.menuSplit);
            }
        }

        // transfer option
        if (!order.getOrderPayments().isEmpty() || !PermissionUtil.hasPermission(getAccessType(), 11)) {
            if (menu != null) {
                menu.removeItem(R.id.menuTransfer);
            }
        }

        // combine option
        if (!order.getOrderPayments().isEmpty() || !PermissionUtil.hasPermission(getAccessType(), 15)) {
            if (menu != null) {
                menu.removeItem(R.id.menuCombine);
            }
        }

        //pay exactly option
        if (!settings.isEnablePayExactly() ||
                !PermissionUtil.hasPermission(getAccessType(), 12) ||
                !featureAccess.isEnabled(1001, 8192) ||
                !ordered) {
            payExactlyButton.setVisibility(View.GONE);
        }

        // course option
        if (!settings.isEnableCourse() || order.getOrderType() != 0 || featureAccess.isRestricted(
                12001)) {
            if (menu != null) {
                menu.removeItem(R.id.menuCourse);
            }
        }

        // hold option
        if (!settings.isEnableHold() || order.getOrderType() != 0) {
            if (menu != null) {
                menu.removeItem(R.id.menuHold);
            }
        }

        // keep/retrieve option
        if (order.getOrderType() != 0) {
            if (menu != null) {
                menu.removeItem(R.id.menuKeep);
                menu.removeItem(R.id.menuRetrieve);
            }
        }

        //when no hold item, hide option unhold.
        if (!order.isHasHoldItem()) {
            if (menu != null) {
                menu.removeItem(R.id.menuUnhold);
            }
        }

        //when order has been sent ,hide option keep/course/hold/retrieve.
        if (ordered) {
            if (menu != null) {
                menu.removeItem(R.id.menuKeep);
                menu.removeItem(R.id.menuCourse);
                menu.removeItem(R.id.menuHold);
                menu.removeItem(R.id.menuRetrieve);
            }
        }

        //when not allow fire items, hide option fire.
        if (!PermissionUtil.hasPermission(getAccessType(), 18)) {
            if (menu != null) {
                menu.removeItem(R.id.menuFire);
            }
        }

        // change waiter option
        if (!PermissionUtil.hasPermission(getAccessType(), 19)) {
            changeWaiterButton.setVisibility(View.GONE);
        }

        // notify payment option
        if (!PermissionUtil.hasPermission(getAccessType(), 20)) {
            if (menu != null) {
                menu.removeItem(R.id.menuNotifyPayment);
            }
        }

        // kds time option
        if (!PermissionUtil.hasPermission(getAccessType(), 21)) {
            if (menu != null) {
                menu.removeItem(R.id.menuKdsTime);
            }
        }

        // course status option
        if (menu != null) {
            menu.removeItem(R.id.menuCourseStatus);
        }
    }

    /**
     * Open a new order, unless the current order has no items.
     */
    private void openNewOrder() {
        // Refuses when the order has no items. Otherwise this screen finishes before the new order
        // is started from the current order and settings.
        if (getAllOrderItems().size() == 0) {
            showMessage(R.string.msgOrderEmpty);
        } else {
            finish();
            ActivityNavigator.startNewOrder(this, order, settings);
        }
    }

    /**
     * Print order receipt.
     */
    private void printOrderReceipt() {
        // Needs at least one item and an enabled order printer. The end time is stamped on the
        // order just before it is passed to the presenter with mode 3.
        if (!getAllOrderItems().isEmpty()) {
            if (orderPrinter.isEnable()) {
                order.setEndTime(DateUtil.getCurrentTime());
                presenter.printOrder(order, getAllOrderItems(), 3, false);
            } else {
                Toast.makeText(this, R.string.msgNoOrderPrinter,Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, R.string.msgPrintNoRecord,Toast.LENGTH_LONG).show();
        }
    }

    private void scanBarcode() {
        // Asks the package manager whether any activity handles the scan action. If none does, a
        // confirm dialog offers EmailSender.openDownload instead of starting the scan. The scan
        // itself is started for a result with request code 0.
        Intent intent = new Intent("com.google.zxing.client.android.SCAN");
        List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (list.size() > 0) {
            Intent i = new Intent("com.google.zxing.client.android.SCAN");
            startActivityForResult(i, 0);
        } else {
            ConfirmDialog confirmDialog = new ConfirmDialog(this);
            confirmDialog.setMessage(R.string.msgBarCodeDownload);
            confirmDialog.setListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    EmailSender.openDownload(OpOrderTakeActivity.this);
                }
            });
            confirmDialog.showDialog();
        }
    }

    private void initMenuButtons() {
        // The menu row is inflated straight into layoutMenu with attachToRoot true, so the
        // activity-level findViewById calls below can find the buttons.
        LinearLayout linearLayout = findViewById(R.id.layoutMenu);
        LayoutInflater.from(this).inflate(R.layout.inc_menu_take_order, linearLayout, true);

        payExactlyButton = (Button) findViewById(R.id.menu_pay_exactly);
        changeWaiterButton = (Button) findViewById(R.id.menu_change_waiter);
        personNumButton = (ImageButton) findViewById(R.id.menu_personNum);
        printReceiptButton = (Button) findViewById(R.id.menu_print_receipt);
        // These three buttons route to onClick below. Pay exactly gets its own SafeClickListener
        // instead.
        changeWaiterButton.setOnClickListener(this);
        personNumButton.setOnClickListener(this);
        printReceiptButton.setOnClickListener(this);
        payExactlyButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick() {
                // An order with no items shows a message rather than reaching payExactly.
                if (getAllOrderItems().size() == 0) {
                    showMessage(R.string.msgOrderEmpty);
                } else {
                    orderFragment.payExactly(order);
                }
            }
        });

        updateMenuButtons();
    }

    /**
     * Open dialog split order.
     */
    private void openSplitOrder() {
        // Splitting needs something to divide. With no items a message shows. With exactly one
        // item of quantity 1 the split message shows. One item of quantity 2, or two items, opens
        // the dialog.
        if (getAllOrderItems().size() == 0) {
            showMessage(R.string.msgOrderEmpty);
        } else if (getAllOrderItems().size() == 1 && getAllOrderItems().get(0).getQty() == 1) {
            showMessage(R.string.msgSplitNoItem);
        } else {
            final SplitOrderDialog splitDialog = new SplitOrderDialog(this, getAllOrderItems());
            splitDialog.setTitle(getString(R.string.titleSplitOrder));
            // Both the split listener and the split-result listener forward to splitItems with the
            // same dialog, so either path follows the same checks.
            splitDialog.setSplitListener(new SplitOrderDialog.SplitListener() {

                @Override
                public void onSplit(List<OrderItem> orderItems1, List<OrderItem> orderItems2, boolean hasHeldItem) {
                    splitItems(orderItems1, orderItems2, hasHeldItem, splitDialog);
                }
            });

            splitDialog.setSplitResultListener(new SplitOrderDialog.SplitResultListener() {
                @Override
                public void onSplit(List<OrderItem> orderItems1, List<OrderItem> orderItems2, boolean hasHeldItem) {
                    splitItems(orderItems1, orderItems2, hasHeldItem, splitDialog);
                }
            });

            splitDialog.show();
        }
    }

    /**
     * orderItems1 stays on the current order and orderItems2 goes to a new order. Each side must
     * keep at least one item with non-zero quantity. If the second side is empty, msgSelectItem
     * shows. If the first is empty, meaning everything was moved, msgSplitSelectAll shows.
     */
    private void splitItems(List<OrderItem> orderItems1, List<OrderItem> orderItems2, boolean hasHeldItem, SplitOrderDialog splitDialog) {
        int orderSplit1 = 0;
        for (OrderItem item : orderItems1) {
            if (item.getQty() != 0) {
                orderSplit1++;
            }
        }
        int orderSplit2 = 0;
        for (OrderItem item : orderItems2) {
            if (item.getQty() != 0) {
                orderSplit2++;
            }
        }
        if (orderSplit2 == 0) {
            showMessage(R.string.msgSelectItem);
        } else if (orderSplit1 == 0) {
            showMessage(R.string.msgSplitSelectAll);
        } else {
            // Zero-quantity rows are dropped from both lists before totals are worked out. For
            // example, [A:2, B:0] and [A:0, B:1] become [A:2] and [B:1].
            Iterator<OrderItem> itemIt = orderItems1.iterator();
            while (itemIt.hasNext()) {
                OrderItem item = itemIt.next();
                if (item.getQty() == 0) {
                    itemIt.remove();
                }
            }

            itemIt = orderItems2.iterator();
            while (itemIt.hasNext()) {
                OrderItem item = itemIt.next();
                if (item.getQty() == 0) {
                    itemIt.remove();
                }
            }

            // The new order starts as a clone of the current one. It then gets the receipt printer
            // id, one person and the logged-in account as waiter. Both orders are recalculated
            // from their own item lists before the presenter saves the split.
            Order newOrder = order.clone();
            newOrder.setReceiptPrinterId(receiptPrinterId);
            newOrder.setPersonNum(1);
            newOrder.setWaiterName(loginUser.getAccount());
            OrderCalculator.calculate(newOrder, orderItems2);
            OrderCalculator.calculate(order, orderItems1);
            presenter.splitOrder(newOrder, order, orderItems2, orderItems1, splitDialog, hasHeldItem);
        }
    }

    /**
     * Closes the split dialog and makes the user pick which returned order to keep working on. The
     * pick dialog cannot be cancelled. The listener parameter shadows the field, hence the
     * qualified assignment.
     */
    private void selectOrder(SplitOrderDialog splitDialog, List<Order> serverOrder) {
        splitDialog.dismiss();
        SelectOrderDialog selectDialog = new SelectOrderDialog(this, serverOrder);
        selectDialog.setTitle(getString(R.string.titleSelectOrder));
        selectDialog.setCancelable(false);

        selectDialog.setListener(new SelectDialog.OnItemSelectListener<Order>() {
            @Override
            public void onItemSelected(Order order) {
                OpOrderTakeActivity.this.order = order;
                displayOrder();
                displayOrderItems();
            }
        });
        selectDialog.show();
    }

    /**
     * Finds the returned order whose invoice number matches the current one and sums the quantity
     * of its items whose status is not 1. If more than one unit remains, that order is adopted and
     * the split dialog stays open with its items. Units 1 and 1 give 2, so the user can split
     * again. A single unit, or no matching invoice (sum 0), falls back to selectOrder.
     */
    private void selectOrderForSplit(SplitOrderDialog splitDialog, List<Order> serverOrder) {
        double qty = 0;
        Order order1 = null;
        for (Order order : serverOrder) {
            if (OpOrderTakeActivity.this.order.getInvoiceNum().equals(order.getInvoiceNum())) {
                for (OrderItem orderItem : order.getOrderItems()) {
                    if (orderItem.getStatus() != 1) {
                        qty += orderItem.getQty();
                    }
                }
                order1 = order;
            }
        }
        if (qty > 1) {
            order = order1;
            displayOrder();
            displayOrderItems();
            splitDialog.setOrderItems(order.getOrderItems());
        } else {
            selectOrder(splitDialog, serverOrder);
        }
    }

    /**
     * A null list makes the presenter reload tables. An empty list only shows a toast. Choosing a
     * table sets the table id and name on the order and sets order type 0 before the fragment
     * performs the transfer.
     */
    private void showTransferTables(List<Table> list) {
        if (list == null) {
            presenter.reloadTables();
        } else if (list.size() == 0) {
            Toast.makeText(this, R.string.msgEmptyTable, Toast.LENGTH_LONG).show();
        } else {
            TablePickerDialog2 tableChooseDialog = new TablePickerDialog2(this, list, true);
            tableChooseDialog.setTitle(R.string.titleSelectTransferTable);
            tableChooseDialog.setListener(new ChoiceDialogs.ChoiceListener<Table>() {
                @Override
                public void onChoose(Table t) {
                    order.setTableId(t.getId());
                    order.setTableName(t.getName());
                    order.setOrderType(0);
                    orderFragment.transferToTable(t);
                }
            });
            tableChooseDialog.show();
        }
    }

    /**
     * Transfer order to another table.
     */
    private void transferOrder() {
        // Transfer needs items on the order and none still unsent. Unsent items show the transfer
        // error dialog instead of loading tables.
        if (getAllOrderItems().size() == 0) {
            showMessage(R.string.msgNoOrderingItem);
        } else if (getOrderingItems().size() == 0) {
            presenter.loadTransferTables(order.getTableId(), loginUser.getAccount());
        } else {
            MessageDialog messageDialog = new AlertDialogBuilder(this);
            messageDialog.setMessage(R.string.errorTransferOrderItem);
            messageDialog.showDialog();
        }
    }

    private void showReturnItems() {
        // Collects clones of the items with status 2. Only the items chosen in the dialog are sent
        // to the presenter to unhold.
        List<OrderItem> returnItems = new ArrayList<>();
        for (OrderItem item : getAllOrderItems()) {
            if (item.getStatus() == 2) {
                returnItems.add(item.clone());
            }
        }
        if (!returnItems.isEmpty()) {
            UnholdDialog unholdDialog = new UnholdDialog(this, returnItems);
            unholdDialog.setListener(new BaseDialog2.ResultListener<List<OrderItem>>() {
                @Override
                public void onResult(List<OrderItem> result) {
                    presenter.unholdItems(order, result);
                }
            });
            unholdDialog.show();
        } else {
            ToastHelper.show(getString(R.string.empty));
        }
    }

    private void combineOrders() {
        // Uses the same checks as transferOrder: items must exist and all must already be sent. It
        // then loads candidate orders by this order's id, and the list arrives in
        // onOrderListLoaded.
        if (getAllOrderItems().size() == 0) {
            showMessage(R.string.msgNoOrderingItem);
        } else if (getOrderingItems().size() == 0) {
            presenter.loadCombineOrders(order.getId());
        } else {
            MessageDialog messageDialog = new AlertDialogBuilder(this);
            messageDialog.setMessage(R.string.errorTransferOrderItem);
            messageDialog.showDialog();
        }
    }

    @Override
    protected void showPopupMenu(ImageButton buttonView) {
        PopupMenu popup = new PopupMenu(this, buttonView);
        popup.setOnMenuItemClickListener(new ImageMenuCallback(menuHelper) {
            @Override
            protected void onMenuItemSelected(MenuItem item) {
                int itemId = item.getItemId();
                if (itemId == android.R.id.home) {
                    onHomeClick();
                } else if (itemId == R.id.menuCustomer) {
                    // The customer list loads only when canChooseCustomer allows. Combine uses the
                    // same guard.
                    if (canChooseCustomer()) {
                        presenter.loadCustomers();
                    } else {
                        Toast.makeText(OpOrderTakeActivity.this, R.string.msgIsChooseCustomer, Toast.LENGTH_LONG).show();
                    }
                } else if (itemId == R.id.menuSplit) {
                    // split
                    openSplitOrder();
                } else if (itemId == R.id.menuClear) {
                    //clear
                    getOrderingItems().clear();
                    // The ordering list is cleared in place first, so onItemsCleared sees it
                    // empty.
                    onItemsCleared();
                } else if (itemId == R.id.menuBarcode) {
                    // for scan barcode
                    scanBarcode();
                } else if (itemId == R.id.menuNewOrder) {
                    // new order
                    openNewOrder();
                } else if (itemId == R.id.menuTransfer) {
                    //transfer
                    transferOrder();
                } else if (itemId == R.id.menuCombine) {
                    //combine
                    if (canChooseCustomer()) {
                        combineOrders();
                    } else {
                        Toast.makeText(OpOrderTakeActivity.this, R.string.msgIsChooseCustomer, Toast.LENGTH_LONG).show();
                    }
                } else if (itemId == R.id.menuVoid) {
                    //void
                    voidOrder();
                } else if (itemId == R.id.menuPrintKitchen) {
                    // print kitchen
                    printKitchen(false);
                } else if (itemId == R.id.menuPrintOrder) {
                    // print order
                    printOrderReceipt();
                } else if (itemId == R.id.menuKeep) {
                    // Keep needs unsent items. Without the keep dialog setting, the ordering items
                    // become the order's items and are prepared by OrderUtils, then kept with a
                    // null second argument.
                    if (getOrderingItems().size() != 0) {
                        if (settings.isShowKeepDialog()) {
                            showKeepDialog();
                        } else {
                            order.setOrderItems(getOrderingItems());
                            OrderUtils.prepareItems(order, order.getOrderItems());
                            presenter.keepOrder(order, null, loginUser.getAccount());
                        }
                    } else {
                        Toast.makeText(OpOrderTakeActivity.this, R.string.empty,Toast.LENGTH_LONG).show();
                    }
                } else if (itemId == R.id.menuRetrieve) {
                    presenter.retrieveOrders();
                } else if (itemId == R.id.menuHold) {
                    openEditItemsDialog();
                } else if (itemId == R.id.menuUnhold) {
                    showReturnItems();
                } else if (itemId == R.id.menuFire) {
                    fireItems();
                } else if (itemId == R.id.menuCourseStatus) {
                    showCourseStatus();
                } else if (itemId == R.id.menuCourse) {
                    openCourseDialog();
                } else if (itemId == R.id.menuNotifyPayment) {
                    presenter.notifyPayment(order);
                } else if (itemId == R.id.menuKdsTime) {
                    presenter.showKdsTime(order);
                } else if (itemId == R.id.menuShowTime) {
                    // Stores the negation of the current value, so each tap flips the item-time
                    // display before the list is redrawn.
                    settings.putBoolean("prefShowOrderItemTime", !settings.isShowOrderItemTime());
                    orderFragment.refreshList();
                }
            }

        });

        MenuInflater inflater = popup.getMenuInflater();
        Menu menu = popup.getMenu();

        if (ordered) {
            inflater.inflate(R.menu.menu_btn_take_ordered, menu);
        } else {
            inflater.inflate(R.menu.menu_btn_take_ordering, menu);
        }

        updateMenuVisibility(popup.getMenu());

        popup.show();
    }

    @Override
    public void onTransferOrderSucceeded(Map<String, Object> result) {
        // The order is replaced before the title and items are redrawn, so the kitchen report uses
        // the transferred order's items.
        order = (Order) result.get("serviceData");
        Toast.makeText(OpOrderTakeActivity.this, R.string.msgTransferOrderSuccess,Toast.LENGTH_LONG).show();
        setTitle(order.getTableName());
        displayOrderItems();
        ActivityNavigator.notifyOrderItems(this, order.getOrderItems());
    }

    @Override
    public void onOrderListLoaded(Map<String, Object> result) {
        List<Order> orders = (List<Order>) result.get("serviceData");
        if (orders.size() == 0) {
            MessageDialog messageDialog = new AlertDialogBuilder(this);
            messageDialog.setMessage(R.string.empty);
            messageDialog.showDialog();
        } else {
            Iterator<Order> it = orders.iterator();
            while (it.hasNext()) {
                Order order = it.next();
                if (order.getOrderType() == 2) {
                    it.remove();
                }
            }

            OrderSelectDialog orderSelectDialog = new OrderSelectDialog(this, orders, true);
            orderSelectDialog.setTitle(R.string.titleSelectOrder);
            orderSelectDialog.setListener(new SelectDialog.OnItemSelectListener<Order>() {
                @Override
                public void onItemSelected(Order order) {

                    // Merging moves this order's items onto the chosen order, after clearing their
                    // kitchen barcodes. The same item objects end up in both orders. For example,
                    // 3 items merged into a 2-item order give 5 items on the target.
                    for (OrderItem orderItem : OpOrderTakeActivity.this.order.getOrderItems()) {
                        orderItem.setKitchenBarcode("");
                    }
                    order.getOrderItems().addAll(OpOrderTakeActivity.this.order.getOrderItems());
                    // The current order is recalculated over an empty list and the target over its
                    // merged list. The current order then records the target's invoice number as
                    // its remark and takes status 7 before both go to the presenter.
                    OrderCalculator.calculate(OpOrderTakeActivity.this.order, new ArrayList<OrderItem>(0));
                    OrderCalculator.calculate(order, order.getOrderItems());

                    OpOrderTakeActivity.this.order.setRemark(order.getInvoiceNum());
                    OpOrderTakeActivity.this.order.setStatus(7);
                    presenter.combineOrder(OpOrderTakeActivity.this.order, order, loginUser.getAccount());
                }
            });
            orderSelectDialog.show();
        }
    }

    @Override
    public void onTableListLoaded(Map<String, Object> result) {
        // The list may be null, and showTransferTables turns that case into a reload.
        List<Table> tables = (List<Table>) result.get("serviceData");
        showTransferTables(tables);
    }

    @Override
    public void onSplitResult(Map<String, Object> result, SplitOrderDialog splitDialog, boolean hasHeldItem) {
        List<Order> serverOrders = (List<Order>) result.get("serviceData");
        if (hasHeldItem) {
            selectOrderForSplit(splitDialog, serverOrders);
        } else {
            selectOrder(splitDialog, serverOrders);
        }
        List<OrderItem> kitchenOrderItems = new ArrayList<>();
        for (Order order : serverOrders) {
            kitchenOrderItems.addAll(order.getOrderItems());
        }
        ActivityNavigator.notifyOrderItems(this, kitchenOrderItems);
    }

    @Override
    public void onTransferSucceeded(Map<String, Object> result) {
        // The item report here uses the items of the order before it is replaced by the server
        // result. onTransferOrderSucceeded reports after the replacement.
        ActivityNavigator.notifyOrderItems(this, order.getOrderItems());

        // The returned order replaces the current one before the title and item list are redrawn.
        order = (Order) result.get("serviceData");
        Toast.makeText(OpOrderTakeActivity.this, R.string.msgTransferOrderSuccess,Toast.LENGTH_LONG).show();
        setTitle(order.getTableName());
        displayOrderItems();
    }

    @Override
    public void onOrderUpdated(Map<String, Object> result) {
        // Each server callback replaces order with the returned order before redrawing, so
        // later actions act on the server copy.
        order = (Order) result.get("serviceData");
        displayOrder();
        refreshOrderView();

    }

    @Override
    public void onChangeSucceeded(Map<String, Object> result) {
        // Replaces the order and refreshes the view before reporting, so the report carries the
        // returned order's items.
        order = (Order) result.get("serviceData");
        Toast.makeText(this, getString(R.string.msgChangeSuccess), Toast.LENGTH_LONG).show();
        refreshOrderView();
        // report the kitchen items
        ActivityNavigator.notifyOrderItems(this, order.getOrderItems());
    }

    @Override
    public void onWaiterChanged(Map<String, Object> result) {
        // Only the waiter button text is refreshed. The rest of the screen is not redrawn here.
        order = (Order) result.get("serviceData");
        changeWaiterButton.setText(order.getWaiterName());
        Toast.makeText(this, getString(R.string.msgChangeSuccess), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onOrderSent() {
        // With auto-print and at least one kitchen printer, the kitchen order prints. The item
        // printing and the exit below happen in every case.
        if (settings.isAutoPrintKitchen() && !printers.isEmpty()) {
            ActivityNavigator.printKitchenOrder(this, order, getAllOrderItems(), 4, false);
        }

        // report the kitchen items
        ActivityNavigator.notifyOrderItems(this, getAllOrderItems());
        // The exit comes after printing and reporting, so both use this screen's items before it
        // closes.
        ActivityNavigator.exitOrder(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 7) {
                order = data.getExtras().getParcelable("bundleOrder");
                finish();
                ActivityNavigator.startTakeOrder(
                        this, order, ordered);

            } else if (requestCode == 6) {
                Customer customer = data.getExtras().getParcelable("bundleCustomer");
                customers.add(customer);
                updateCustomer(customers, customer);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == changeWaiterButton) {
            presenter.loadWaiters();
        } else if (v == personNumButton) {
            // open dialog to set person number
            showPersonNumDialog();
        } else if (v == printReceiptButton) {
            // print receipt
            printReceipt();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.initActivity(savedInstanceState, R.layout.activity_op_order_take);
        if (TextUtils.isEmpty(order.getCustomerName())
                && order.getId() == 0
                && order.getOrderType() == 3
                && settings.isAskCustomer()) {
            presenter.loadCustomers();
        }

        initMenuButtons();

        updateOrderViews();
    }

}
