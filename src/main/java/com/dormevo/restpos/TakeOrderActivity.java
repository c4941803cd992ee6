/*
 * Drives the order-taking screen for one order. After the superclass's initialize is given the
 * layout, it binds the menu-bar buttons, shows or hides them by order state and privilege, and
 * routes every button tap and popup-menu choice to a handler. Handlers first check the order's
 * items and the ordering list. They then either open a dialog whose listener finishes the work, or
 * pass the request to the presenter, whose results return through the on… callbacks. Most
 * callbacks replace the shared order field with the returned order and refresh the views, and
 * several report the changed items through LoginHelper.updateItemStatus. The ordered flag decides
 * which buttons stay visible, which menu resource is inflated and which entries are removed.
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

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.MemberType;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.Table;
import com.dormevo.restpos.st.R;

import app.util.DateTimeUtil;

import app.dialog.CourseListDialog;
import app.dialog.HoldOrderDialog;
import app.dialog.OrderSelectDialog;
import app.dialog.OrderSplitDialog2;
import app.dialog.TableNumberDialog;
import app.dialog.TableNumberDialog3;
import app.dialog.UnholdDialog;

import app.presenter.TakeOrderPresenter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.pos.helper.DebouncedClickListener;
import app.pos.helper.LoginHelper;
import app.helper.OrderCalculator;
import app.pos.helper.FunctionPermissions2;
import app.pos.helper.ToastUtils;

import ui.ChoiceDialog;
import dialog.ConfirmDialog;
import dialog.MessageDialog;

import app.util.FileChooser;

public class TakeOrderActivity extends TakeOrderAbstractActivity implements PopupMenu.OnMenuItemClickListener {

    /**
     * The menu-bar views are looked up in initButtons and stay null until then, so setupViewState,
     * updateMenuItems and refreshOrderInfo may only run after it.
     */
    private Button customerButton;
    private Button redeemGiftButton;
    private ImageButton searchButton;
    private ImageButton moreButton;
    private ImageButton personNumButton;
    private ImageButton backButton;
    private Button clearButton;
    private Button changeWaiterButton;
    private Button printReceiptButton;
    private Button payExactlyButton;


    /**
     * Runs in a fixed order: the superclass initializes with this layout, then the customer list
     * may be requested early, and only then are the buttons bound and their visibility set,
     * because setupViewState writes to the button fields. The early request happens only for an
     * order of type 3 with id 0 and no customer name, and only when the data helper asks for the
     * customer first.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.initialize(savedInstanceState, R.layout.activity_fragment_take_order);

        if (TextUtils.isEmpty(order.getCustomerName())
                && order.getId() == 0
                && order.getOrderType() == 3 && dataHelper.isSelectCustomerFirst()) {
            presenter.loadCustomers();
        }

        initButtons();
        setupViewState();

    }

    /**
     * Sets the initial visibility. updateMenuItems(null) hides buttons by the printer and
     * privilege rules without touching any menu, and the ordered flag decides the rest. In ordered
     * mode only the clear button goes. Otherwise pay-exactly, print-receipt and change-waiter are
     * hidden, and so is the more button for order type 3. refreshOrderInfo runs last so the
     * customer and redeem buttons match the order.
     */
    private void setupViewState() {
        updateMenuItems(null);
        changeWaiterButton.setText(order.getWaiterName());
        if (ordered) {
            clearButton.setVisibility(View.GONE);
        } else {
            payExactlyButton.setVisibility(View.GONE);
            printReceiptButton.setVisibility(View.GONE);
            changeWaiterButton.setVisibility(View.GONE);
            if (order.getOrderType() == 3) {
                moreButton.setVisibility(View.GONE);
            }
        }
        refreshOrderInfo();
    }


    /**
     * Opens the course picker over the ordering list and the courses field, or shows a toast when
     * nothing is being ordered. The picker's confirm callback only redraws the order view and the
     * panel.
     */
    private void showCourseDialog2() {
        if (getOrderingItems().isEmpty()) {
            Toast.makeText(this, R.string.msgNoOrderingItem, Toast.LENGTH_LONG).show();
        } else {
            CourseListDialog dialog = new CourseListDialog(this, getOrderingItems(), courses);
            dialog.setListener(
                    new CourseListDialog.CourseSelectListener() {
                        @Override
                        public void onConfirm() {
                            refreshOrderView();
                            refreshPanel();
                        }
                    });
            dialog.show();
        }
    }

    /**
     * Gives the dialog clones of the ordering items, so edits in the dialog leave the live items
     * alone until a choice is made. The chosen list then replaces the ordering list's contents
     * through clear and addAll. With no ordering items, a toast is shown instead.
     */
    private void holdOrder() {
        List<OrderItem> list = new ArrayList<>();
        for (OrderItem oi : getOrderingItems()) {
            OrderItem o = oi.clone();
            list.add(o);
        }
        if (list.size() > 0) {
            HoldOrderDialog dialog = new HoldOrderDialog(this, list);
            dialog.setListener(new ChoiceDialog.ChoiceListener() {
                @Override
                public void onChoice(Object choice) {
                    getOrderingItems().clear();
                    getOrderingItems().addAll((List<OrderItem>) choice);
                    refreshOrderView();
                    refreshPanel();
                }
            });
            dialog.show();
        } else {
            Toast.makeText(this, this.getString(R.string.msgNoOrderingItem), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * An empty order only shows a message. Otherwise this screen finishes first, and LoginHelper
     * then starts the next order from the current order and the data helper.
     */
    private void newOrder() {
        if (getOrderItems().size() == 0) {
            showMessage(R.string.msgOrderEmpty);
        } else {
            finish();
            LoginHelper.startNewOrder(this, order, dataHelper);
        }
    }

    /**
     * Show more buttons menu.
     */
    private void showMoreMenu(final View anchor) {
        // The menu resource depends on the ordered flag. updateMenuItems must prune it before
        // show, so that entries ruled out by order state or privilege never appear.
        PopupMenu popup = new PopupMenu(this, anchor);
        popup.setOnMenuItemClickListener(this);
        MenuInflater inflater = popup.getMenuInflater();
        Menu menu = popup.getMenu();
        if (ordered) {
            inflater.inflate(R.menu.menu_btn_take_ordered, menu);
        } else {
            inflater.inflate(R.menu.menu_btn_take_ordering, menu);
        }
        updateMenuItems(popup.getMenu());
        popup.show();
    }

    /**
     * Hides the buttons and, when a menu is given, the menu entries that are not available.
     */
    private void updateMenuItems(Menu menu) {
        // The barcode entry, and at the end the course-status entry, are removed whenever a menu
        // is given, whatever the order state.
        if (menu != null) {
            menu.removeItem(R.id.menuBarcode);
        }
        // Receipt printing needs an enabled receipt printer and privilege 7. The print-receipt
        // button is hidden on the same rule even when no menu is given.
        if (receiptPrinter == null || !receiptPrinter.isEnable() || !FunctionPermissions2.hasPrivilege(getOrderType(), 7)) {
            printReceiptButton.setVisibility(View.GONE);
            if (menu != null) {
                menu.removeItem(R.id.menuPrintReceipt);
            }
        }
        // Kitchen printing needs at least one item printer and privilege 8; a null printer list
        // counts as empty.
        if ((itemPrinters == null || itemPrinters.isEmpty()) || !FunctionPermissions2.hasPrivilege(getOrderType(), 8)) {
            if (menu != null) {
                menu.removeItem(R.id.menuPrintKitchen);
            }
        }
        if (posData.getOrderPrinter() == null || !posData.getOrderPrinter().isEnable() || !FunctionPermissions2.hasPrivilege(getOrderType(), 9)) {
            if (menu != null) {
                menu.removeItem(R.id.menuPrintOrder);
            }
        }
        // Void is offered only for an order with a non-zero id, no payments and privilege 2. For
        // example, an order with id 0 loses the entry even when the privilege is held.
        if (order.getId() == 0 || !order.getOrderPayments().isEmpty() || !FunctionPermissions2.hasPrivilege(getOrderType(), 2)) {
            if (menu != null) {
                menu.removeItem(R.id.menuVoid);
            }
        }

        // New order is withheld on order type 3 or without privilege 3.
        if (order.getOrderType() == 3 || !FunctionPermissions2.hasPrivilege(getOrderType(), 3)) {
            if (menu != null) {
                menu.removeItem(R.id.menuNewOrder);
            }
        }
        // Split, transfer and combine are each withdrawn once the order has any payment. Each also
        // needs its own privilege: 4, 11 and 15.
        if (!order.getOrderPayments().isEmpty() || !FunctionPermissions2.hasPrivilege(getOrderType(), 4)) {
            if (menu != null) {
                menu.removeItem(R.id.menuSplit);
            }
        }

        if (!order.getOrderPayments().isEmpty() || !FunctionPermissions2.hasPrivilege(getOrderType(), 11)) {
            if (menu != null) {
                menu.removeItem(R.id.menuTransfer);
            }
        }
        if (!order.getOrderPayments().isEmpty() || !FunctionPermissions2.hasPrivilege(getOrderType(), 15)) {
            if (menu != null) {
                menu.removeItem(R.id.menuCombine);
            }
        }

        // Quick pay needs all four conditions at once: the quick-pay setting, privilege 12,
        // permission 8192 under 1001 from app, and ordered mode. Failing any one hides both the
        // pay-exactly button and the menu entry.
        if (!dataHelper.isQuickPayEnable() || !FunctionPermissions2.hasPrivilege(getOrderType(), 12) || !app.hasPermission(1001, 8192) || !ordered) {
            payExactlyButton.setVisibility(View.GONE);
            if (menu != null) {
                menu.removeItem(R.id.menuQuickPay);
            }
        }
        // Course, hold, keep and retrieve are offered only on order type 0. The ordered block
        // below removes all four again, so they can appear only while ordering.
        if (!dataHelper.isCourseEnable() || order.getOrderType() != 0 || app.isFunctionHidden(12001)) {
            if (menu != null) {
                menu.removeItem(R.id.menuCourse);
            }
        }

        if (!dataHelper.isHoldEnable() || order.getOrderType() != 0) {
            if (menu != null) {
                menu.removeItem(R.id.menuHold);
            }
        }

        if (order.getOrderType() != 0) {
            if (menu != null) {
                menu.removeItem(R.id.menuKeep);
                menu.removeItem(R.id.menuRetrieve);
            }
        }
        if (!order.isHasHoldItem()) {
            if (menu != null) {
                menu.removeItem(R.id.menuUnhold);
            }
        }
        if (ordered) {
            if (menu != null) {
                menu.removeItem(R.id.menuKeep);
                menu.removeItem(R.id.menuCourse);
                menu.removeItem(R.id.menuHold);
                menu.removeItem(R.id.menuRetrieve);
            }
        }
        if (!FunctionPermissions2.hasPrivilege(order.getOrderType(), 18)) {
            if (menu != null) {
                menu.removeItem(R.id.menuFire);
            }
        }
        // Without privilege 19, both the change-waiter button and the waiter entry are removed.
        if (!FunctionPermissions2.hasPrivilege(getOrderType(), 19)) {
            changeWaiterButton.setVisibility(View.GONE);
            if (menu != null) {
                menu.removeItem(R.id.menuWaiter);
            }
        }
        if (!FunctionPermissions2.hasPrivilege(getOrderType(), 20)) {
            if (menu != null) {
                menu.removeItem(R.id.menuNotifyPayment);
            }
        }
        if (!FunctionPermissions2.hasPrivilege(getOrderType(), 21)) {
            if (menu != null) {
                menu.removeItem(R.id.menuKdsTime);
            }
        }
        if (menu != null) {
            menu.removeItem(R.id.menuCourseStatus);
        }
    }

    /**
     * Print order.
     */
    private void printOrder() {
        // Printing needs at least one item on the order and an enabled order printer; each missing
        // condition has its own toast. The end time is stamped with now before the presenter
        // prints.
        if (!getOrderItems().isEmpty()) {
            if (posData.getOrderPrinter().isEnable()) {
                order.setEndTime(DateTimeUtil.now());
                presenter.printOrder(order, getOrderItems(), 3, false);
            } else {
                Toast.makeText(this, R.string.msgNoOrderPrinter, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, R.string.msgPrintNoRecord, Toast.LENGTH_LONG).show();
        }
    }


    /**
     * scan barcode.
     */
    private void scanBarcode() {
        // Asks the package manager whether any activity answers the scan action. Only when at
        // least one does is a fresh intent started, with request code 0. Otherwise a confirm
        // dialog offers FileChooser's scanner download.
        Intent intent = new Intent("com.google.zxing.client.android.SCAN");
        PackageManager manager = getPackageManager();
        List<ResolveInfo> infos = manager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (infos.size() > 0) {
            Intent intent2 = new Intent("com.google.zxing.client.android.SCAN");
            startActivityForResult(intent2, 0);
        } else {
            ConfirmDialog confirmDialog = new ConfirmDialog(this);
            confirmDialog.setMessage(R.string.titleBarCodeDownloadHint);
            confirmDialog.setListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    FileChooser.downloadBarcodeScanner(TakeOrderActivity.this);
                }
            });
            confirmDialog.show();
        }
    }

    /**
     * Inflates the menu strip into layoutMenu before the buttons are looked up. Every button
     * except pay-exactly sends its taps to this activity's onClick.
     */
    private void initButtons() {
        LinearLayout menuPanel = (LinearLayout) findViewById(R.id.layoutMenu);
        LayoutInflater.from(this).inflate(R.layout.inc_menu_take_order, menuPanel, true);
        payExactlyButton = (Button) findViewById(R.id.menu_pay_exactly);
        customerButton = (Button) findViewById(R.id.menu_customer);
        changeWaiterButton = (Button) findViewById(R.id.menu_change_waiter);
        printReceiptButton = (Button) findViewById(R.id.menu_print_receipt);
        clearButton = (Button) findViewById(R.id.menu_clear);
        redeemGiftButton = (Button) findViewById(R.id.menu_redeemGift);
        searchButton = (ImageButton) findViewById(R.id.menu_search);
        moreButton = (ImageButton) findViewById(R.id.menu_more);
        backButton = (ImageButton) findViewById(R.id.menu_back);
        personNumButton = (ImageButton) findViewById(R.id.menu_personNum);
        redeemGiftButton.setOnClickListener(this);
        customerButton.setOnClickListener(this);
        changeWaiterButton.setOnClickListener(this);
        printReceiptButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        personNumButton.setOnClickListener(this);

        // Pay-exactly has its own DebouncedClickListener instead of onClick, so its taps pass
        // through the debounce. It refuses an empty order and otherwise asks the order fragment to
        // pay this order exactly.
        payExactlyButton.setOnClickListener(
                new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick() {
                        if (getOrderItems().size() == 0) {
                            showMessage(R.string.msgOrderEmpty);
                        } else {
                            orderFragment.payExactly(order);
                        }
                    }
                });
    }

    /**
     * A split needs something to divide, so an empty order and an order of one line with quantity
     * 1 are both refused with a message. Both dialog listeners, save-and-new and save-and-done,
     * end in splitOrderItems with the same dialog.
     */
    public void splitOrder() {
        if (getOrderItems().size() == 0) {
            showMessage(R.string.msgOrderEmpty);
        } else if (getOrderItems().size() == 1 && getOrderItems().get(0).getQty() == 1) {
            showMessage(R.string.msgSplitNoItem);
        } else {

            final OrderSplitDialog2 dialog = new OrderSplitDialog2(this,getOrderItems());
            dialog.setTitle(getString(R.string.titleSplitOrder));
            dialog.setSaveAndNewListener(
                    new OrderSplitDialog2.SaveAndNewListener() {

                        @Override
                        public void onSplit(List<OrderItem> sourceItems,
                                            List<OrderItem> generatedItems, boolean handleInvoice) {

                            splitOrderItems(sourceItems,generatedItems,handleInvoice,dialog);
                        }
                    });
            dialog.setSaveAndDoneListener(
                    new OrderSplitDialog2.SaveAndDoneListener() {
                        @Override
                        public void onSplit(List<OrderItem> sourceItems, List<OrderItem> targetItems,
                                            boolean handleInvoice) {
                            splitOrderItems(sourceItems, targetItems, handleInvoice, dialog) ;
                        }
                    });
            dialog.show();
        }
    }

    /**
     * Checks and applies a split proposed by the dialog. It counts the non-zero-quantity lines on
     * each side and checks the generated side first. For example, source [2, 0] and generated [0,
     * 1] give originalSize 1 and logSize 1, so the split proceeds. Generated [0, 0] shows
     * msgSelectItem. Source [0, 0] with something generated shows msgSplitSelectAll, since the
     * source would be left empty.
     */
    private void splitOrderItems(List<OrderItem> sourceItems, List<OrderItem> generatedItems, boolean handleInvoice, final OrderSplitDialog2 dialog) {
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
        if (logSize == 0) {
            showMessage(R.string.msgSelectItem);
        } else if (originalSize == 0) {
            showMessage(R.string.msgSplitSelectAll);
        } else {
            // Zero-quantity lines are dropped through the iterators, so the lists the dialog
            // passed in change in place. The example above leaves source [2] and generated [1].
            Iterator<OrderItem> its = sourceItems.iterator();
            while (its.hasNext()) {
                if (its.next().getQty() == 0) {
                    its.remove();
                }
            }
            Iterator<OrderItem> itItems = generatedItems.iterator();
            while (itItems.hasNext()) {
                if (itItems.next().getQty() == 0) {
                    itItems.remove();
                }
            }
            // The new order is a clone of the current one, given the receipt printer id when a
            // printer is set, one person, and the operator as waiter. Its totals come from the
            // generated items, while the current order's totals are recomputed from the remaining
            // items. Both orders then go to the presenter with the dialog and the invoice flag.
            Order logOrder = order.clone();
            if (receiptPrinter != null) {
                logOrder.setReceiptPrinterId(receiptPrinter.getId());
            }
            logOrder.setPersonNum(1);
            logOrder.setWaiterName(operator.getAccount());
            OrderCalculator.calculate(logOrder, generatedItems);
            OrderCalculator.calculate(order, sourceItems);
            presenter.splitOrder(logOrder, order, generatedItems, sourceItems, dialog, handleInvoice);
        }
    }

    /**
     * Select Order.
     *
     * @param split         the split dialog
     * @param existingOrder List<Order>
     */
    private void selectOrder(final OrderSplitDialog2 split, List<Order> existingOrder) {
        // The split dialog is dismissed before the non-cancelable picker opens. The picked order
        // becomes the current order, and the info and the order list are refreshed.
        split.dismiss();
        OrderSelectDialog dialog = new OrderSelectDialog(this, existingOrder);
        dialog.setTitle(getString(R.string.titleSelectOrder));
        dialog.setCancelable(false);
        dialog.setListener(new ChoiceDialog.ChoiceListener() {
            @Override
            public void onChoice(Object choice) {
                order = (Order) choice;
                refreshOrderInfo();
                refreshOrderList();
            }
        });
        dialog.show();
    }

    /**
     * match order with same invoice num.
     *
     * @param split         the split dialog
     * @param existingOrder List<Order>
     */
    private void matchInvoiceOrder(final OrderSplitDialog2 split, List<Order> existingOrder) {
        // Looks for returned orders that share the current invoice number, adds the quantities of
        // their items whose status is not 1, and keeps the last such order. For example, two
        // matching lines of quantity 1 give 2, which is above 1. That order then becomes current,
        // and its items are put back into the still-open split dialog. A total of 1 or less falls
        // back to selectOrder, which dismisses the dialog.
        double qty = 0;
        Order fitOrder = null;
        for (Order o : existingOrder) {
            if (order.getInvoiceNum().equals(o.getInvoiceNum())) {
                for (OrderItem orderItem : o.getOrderItems()) {
                    if (orderItem.getStatus() != 1) {
                        qty = qty + orderItem.getQty();
                    }
                }
                fitOrder = o;
            }
        }
        if (qty > 1) {
            order = fitOrder;
            refreshOrderInfo();
            refreshOrderList();
            split.setItems(order.getOrderItems());
        } else {
            selectOrder(split, existingOrder);
        }

    }

    /**
     * GONE rather than INVISIBLE, so the hidden search button takes no room in the menu strip.
     */
    public void setSearchVisible(boolean show) {
        if (show) {
            searchButton.setVisibility(View.VISIBLE);
        } else {
            searchButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onOrderTransferred(Map<String, Object> returnMap) {
        // The order is replaced first, so the title and the item report use the transferred
        // order.
        order = (Order) returnMap.get("serviceData");
        Toast.makeText(this, R.string.msgTransferOrderSuccess, Toast.LENGTH_LONG).show();
        setTitle(order.getTableName());
        refreshOrderList();
        LoginHelper.updateItemStatus(this, order.getOrderItems());
    }

    /**
     * Transfer needs items on the order and none still in the ordering list; pending ordering
     * items block it with an error dialog. The presenter receives only the table id.
     */
    private void transferOrder() {
        if (getOrderItems().size() == 0) {
            showMessage(R.string.msgNoOrderingItem);
        } else if (getOrderingItems().size() == 0) {
            presenter.transferTable(order.getTableId());
        } else {
            MessageDialog messageDialog = new MessageDialog(this);
            messageDialog.setMessage(R.string.errorTransferOrderItem);
            messageDialog.show();
        }
    }

    @Override
    public void refreshOrderInfo() {
        // The customer button shows the customer name, or the generic label when the name is
        // empty.
        if (!TextUtils.isEmpty(order.getCustomerName())) {
            customerButton.setText(order.getCustomerName());
        } else {
            customerButton.setText(getString(R.string.customer));
        }

        Customer customer = order.getCustomer();
        if (customer != null) {
            MemberType memberType = customer.getMemberType();
            // The redeem button shows only for a customer whose member type is a reward type. The
            // privilege 16 check runs last, so it hides the button even in that case.
            if (memberType != null && memberType.getIsReward()) {
                redeemGiftButton.setVisibility(View.VISIBLE);
            } else {
                redeemGiftButton.setVisibility(View.GONE);
            }
        } else {
            redeemGiftButton.setVisibility(View.GONE);
        }
        if (!FunctionPermissions2.hasPrivilege(getOrderType(), 16)) {
            redeemGiftButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onOrdersLoaded(Map<String, Object> returnMap) {
        List<Order> list = (List<Order>) returnMap.get("serviceData");
        if (list.size() == 0) {
            MessageDialog messageDialog = new MessageDialog(this);
            messageDialog.setMessage(R.string.empty);
            messageDialog.show();
        } else {
            Iterator<Order> it = list.iterator();
            while (it.hasNext()) {
                // Orders of type 2 are removed from the list before the picker opens.
                if (it.next().getOrderType() == 2) {
                    it.remove();
                }
            }
            TableNumberDialog dialog = new TableNumberDialog(this, list, true);
            dialog.setTitle(R.string.titleSelectOrder);
            dialog.setListener(new ChoiceDialog.ChoiceListener() {
                @Override
                public void onChoice(Object choice) {
                    // Merges the current order into the chosen one. The current items lose their
                    // kitchen barcode and are appended by reference to the chosen order, so the
                    // same item objects sit in both lists. The chosen order's totals are then
                    // recomputed over the combined items before the presenter merges the two under
                    // the operator's account.
                    Order o = (Order) choice;
                    for (OrderItem oi : order.getOrderItems()) {
                        oi.setKitchenBarcode("");
                    }
                    o.getOrderItems().addAll(order.getOrderItems());
                    OrderCalculator.calculate(o, o.getOrderItems());
                    presenter.mergeOrders(order, o, operator.getAccount());
                }
            });
            dialog.show();
        }
    }

    @Override
    public void onTablesLoaded(Map<String, Object> returnMap) {
        // A null table list is passed on as is; transferTable treats it as a request to load the
        // order list instead.
        List<Table> tl = (List<Table>) returnMap.get("serviceData");
        transferTable(tl);

    }

    /**
     * Transfer Table.
     *
     * @param tl List<Table>
     */
    private void transferTable(List<Table> tl) {
        // Three outcomes: null asks the presenter for the order list, an empty list shows a toast,
        // and otherwise a table picker opens.
        if (tl == null) {
            presenter.loadOrderList();
        } else if (tl.size() == 0) {
            Toast.makeText(this, R.string.msgEmptyTable, Toast.LENGTH_LONG).show();
        } else {
            TableNumberDialog3 d = new TableNumberDialog3(this, tl, true);
            d.setTitle(R.string.selectTransferTable);
            d.setListener(new ChoiceDialog.ChoiceListener() {
                @Override
                public void onChoice(Object choice) {
                    // The local order moves to the chosen table and is set to order type 0 before
                    // the fragment transfers it, so the fragment works with the new table.
                    Table table = (Table) choice;
                    order.setTableId(table.getId());
                    order.setTableName(table.getName());
                    order.setOrderType(0);
                    orderFragment.transferOrderToTable(table);
                }
            });
            d.show();
        }
    }

    @Override
    public void onSplitResult(Map<String, Object> returnMap, OrderSplitDialog2 dialog, boolean handleInvoice) {
        // serviceData holds the orders produced by the split. The invoice flag chooses between
        // matching by invoice number and letting the user pick an order.
        List<Order> orderList = (List<Order>) returnMap.get("serviceData");

        if (handleInvoice) {
            //match order with same invoice number
            matchInvoiceOrder(dialog, orderList);
        } else {
            //show order list
            selectOrder(dialog, orderList);
        }

        // The item report carries the items of every order returned by the split, not only the
        // selected one.
        List<OrderItem> splitItems = new ArrayList<>();
        for (Order o : orderList) {
            splitItems.addAll(o.getOrderItems());
        }
        LoginHelper.updateItemStatus(this, splitItems);
    }

    @Override
    public void onTableTransferred(Map<String, Object> returnMap) {
        // The order is replaced first, so the report carries the items of the transferred order.
        order = (Order) returnMap.get("serviceData");
        LoginHelper.updateItemStatus(this, order.getOrderItems());
        Toast.makeText(this, R.string.msgTransferOrderSuccess, Toast.LENGTH_LONG).show();
        setTitle(order.getTableName());
        refreshOrderList();
    }

    private void unholdOrder() {
        // Collects clones of the items with status 2, so the dialog works on copies. The chosen
        // items go to the presenter's cancelOrderItems for the current order. With no such items,
        // only a toast is shown.
        List<OrderItem> list = new ArrayList<>();
        for (OrderItem oi : getOrderItems()) {
            if (oi.getStatus() == 2) {
                list.add(oi.clone());
            }
        }
        if (!list.isEmpty()) {
            UnholdDialog dialog = new UnholdDialog(this, list);
            dialog.setListener(new ChoiceDialog.ChoiceListener() {
                @Override
                public void onChoice(Object choice) {
                    presenter.cancelOrderItems(order, (List<OrderItem>) choice);
                }

            });
            dialog.show();
        } else {
            ToastUtils.showToastMessage(getString(R.string.empty));
        }


    }

    private void combineOrders() {
        // Uses the same preconditions as transferOrder: items on the order and none pending in the
        // ordering list. The presenter then loads this order by its id.
        if (getOrderItems().size() == 0) {
            showMessage(R.string.msgNoOrderingItem);
        } else if (getOrderingItems().size() == 0) {
            presenter.loadOrder(order.getId());
        } else {
            MessageDialog messageDialog = new MessageDialog(this);
            messageDialog.setMessage(R.string.errorTransferOrderItem);
            messageDialog.show();
        }

    }

    /**
     * Returns true without inflating anything, so the action bar has no option entries; the
     * commands come from the popup behind the more button.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Action-bar selections go through the popup's dispatcher, so android.R.id.home reaches
     * handleBack there.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menu) {
        onMenuItemClick(menu);
        return true;
    }

    /**
     * Shared dispatcher for popup and action-bar entries. Each click is logged before dispatch,
     * unknown ids fall through without effect, and the result is always true.
     */
    @Override
    public boolean onMenuItemClick(MenuItem menu) {
        logMenuItemClick(menu);
        switch (menu.getItemId()) {
            case R.id.menuBarcode:
                scanBarcode();
                break;
            case android.R.id.home:
                handleBack();
                break;
            case R.id.menuRetrieve:
                presenter.loadCurrentOrder();
                break;
            case R.id.menuTransfer:
                transferOrder();
                break;
            // Combine and customer change are both refused with the same toast while
            // noPendingGifts returns false.
            case R.id.menuCombine:
                if (noPendingGifts()) {
                    combineOrders();
                } else {
                    Toast.makeText(this, R.string.msgIsChooseCustomer, Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.menuFire:
                showResendDialog();
                break;
            case R.id.menuSplit:
                splitOrder();
                break;
            // Clear empties only the ordering list before returning to ordering; the items on the
            // order itself stay.
            case R.id.menuClear:
                getOrderingItems().clear();
                returnToOrder();
                break;
            case R.id.menuNewOrder:
                newOrder();
                break;
            case R.id.menuCourse:
                showCourseDialog2();
                break;
            case R.id.menuHold:
                holdOrder();
                break;
            case R.id.menuUnhold:
                unholdOrder();
                break;
            case R.id.menuPersonNum:
                showPersonNumDialog();
                break;
            // Keep needs ordering items. The keep dialog appears only when the data helper enables
            // it; otherwise the ordering items are saved directly, with null as the third
            // argument.
            case R.id.menuKeep:
                if (getOrderingItems().size() != 0) {
                    if (dataHelper.isKeepDialogEnable()) {
                        showKeepDialog();
                    } else {
                        presenter.saveOrder(order, getOrderingItems(), null);
                    }
                } else {
                    Toast.makeText(this, R.string.empty, Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.menuPrintReceipt:
                printReceipt();
                break;
            case R.id.menuPrintKitchen:
                printKitchen(false);
                break;
            case R.id.menuVoid:
                cancelOrder();
                break;
            case R.id.menuPrintOrder:
                printOrder();
                break;
            case R.id.menuCustomer:
                if (noPendingGifts()) {
                    presenter.loadCustomers();
                } else {
                    Toast.makeText(this, R.string.msgIsChooseCustomer, Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.menuWaiter:
                presenter.assignWaiter();
                break;
            case R.id.menuSearch:
                onSummaryClick(findViewById(R.id.menuSearch));
                break;
            case R.id.menuRedeem:
                presenter.loadGifts();
                break;
            case R.id.menuCourseStatus:
                showCourseDialog();
                break;
            case R.id.menuNotifyPayment:
                presenter.openOrder(order);
                break;
            case R.id.menuKdsTime:
                presenter.loadOrderForPayment(order);
                break;
            default:
                break;
        }
        return true;
    }


    @Override
    public void onOrderLoaded(Map<String, Object> returnMap) {
        // The loaded order replaces the current one before the refresh, so the customer buttons
        // and the fragment show the loaded order.
        order = (Order) returnMap.get("serviceData");
        refreshOrderInfo();
        updateOrderFragment();

    }

    @Override
    public void onWaiterChanged(Map<String, Object> returnMap) {
        // Unlike onWaiterAssigned, this also updates the order fragment and reports the order's
        // items through LoginHelper.
        order = (Order) returnMap.get("serviceData");
        Toast.makeText(this, getString(R.string.changeSuccess), Toast.LENGTH_LONG).show();
        updateOrderFragment();
        LoginHelper.updateItemStatus(this, order.getOrderItems());

    }

    @Override
    public void onWaiterAssigned(Map<String, Object> returnMap) {
        // Only the waiter button text and a toast follow the new order here.
        order = (Order) returnMap.get("serviceData");
        changeWaiterButton.setText(order.getWaiterName());
        Toast.makeText(this, getString(R.string.changeSuccess), Toast.LENGTH_LONG).show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // reopen the order returned in the result
        if (requestCode == 7 && resultCode == Activity.RESULT_OK) {
            order = data.getExtras().getParcelable("bundleOrder");
            // finish runs before the restart, so this screen does not stay beneath the new one,
            // which keeps the same ordered flag.
            finish();
            LoginHelper.startTakeOrder(this, order, ordered);
        }

        // add the returned customer and show it for selection
        if (resultCode == Activity.RESULT_OK && requestCode == 6) {
            Customer customer = data.getExtras().getParcelable("bundleCustomer");
            // The returned customer is appended to the customers list, then passed again so the
            // selection opens with that customer chosen.
            customers.add(customer);
            showCustomerSelect(customers, customer);

        }
    }

    @Override
    public void onClick(View v) {
        // The superclass sees the tap first. The buttons are then matched by identity, and clear
        // and back repeat the menu's clear and home actions.
        super.onClick(v);
        if (v == customerButton) {
            // when click customer tag
            if (noPendingGifts()) {
                presenter.loadCustomers();
            } else {
                Toast.makeText(this, R.string.msgIsChooseCustomer, Toast.LENGTH_LONG).show();
            }

        } else if (v == redeemGiftButton) {
            presenter.loadGifts();
        } else if (v == changeWaiterButton) {
            presenter.assignWaiter();
        } else if (v == printReceiptButton) {
            printReceipt();
        } else if (v == personNumButton) {
            showPersonNumDialog();
        } else if (v == clearButton) {
            getOrderingItems().clear();
            returnToOrder();
        } else if (v == searchButton) {
            onSummaryClick(v);
        } else if (v == moreButton) {
            showMoreMenu(moreButton);
        } else if (v == backButton) {
            handleBack();
        }

    }

    @Override
    public void onOrderSent() {

        // With auto kitchen printing and at least one printer setting, the items are sent to the
        // printer.
        if (dataHelper.isAutoPrintKitchen() && itemPrinters != null && itemPrinters.size() > 0) {
            LoginHelper.sendToPrinter(this, order, getOrderItems(), 4, false);
        }

        // After any kitchen printing, the order's items are reported through LoginHelper and the
        // main screen opens.
        LoginHelper.updateItemStatus(this, getOrderItems());
        LoginHelper.openMainScreen(this);
    }


    /**
     * The customer button and the redeem button follow the order's customer.
     */
    @Override
    protected void updateCustomerView() {
        refreshOrderInfo();
    }
}
