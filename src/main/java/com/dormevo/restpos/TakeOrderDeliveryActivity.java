/*
 * Runs the screen for taking and editing a delivery order. It builds on a shared take-order base
 * class, which supplies the order, the ordered flag, posActions, printers and config. onCreate
 * sets the layout through initActivity, then initViews inflates the bottom button bar and wires
 * its listeners, then updateButtonVisibility hides controls. initViews must run first because the
 * later steps read the button fields. Bottom buttons and popup-menu items lead to the same
 * actions: customer lookup, gifts, printing, clearing and search. Results from posActions come
 * back through callbacks that read a "serviceData" entry from a map and then refresh the view.
 */
package com.dormevo.restpos;

import android.content.Intent;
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

import app.helper.ActivityLauncher;
import app.helper.ClickCallback;
import app.util.DateFormatUtil;
import app.helper.FeatureFlags;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.MemberType;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.Table;
import com.dormevo.restpos.fragment.DateTimeDialog;

import java.util.Date;
import java.util.List;
import java.util.Map;

import app.widget.Chooser;
import app.util.SystemTimeUtil;
import app.dialog.TableNumberDialog3;

public class TakeOrderDeliveryActivity extends TakeOrderAbstractActivity implements PopupMenu.OnMenuItemClickListener {


    /**
     * Unlike the other buttons, this one gets a ClickCallback in initViews rather than the
     * activity as listener, and it stays visible only when the order is placed and quick pay is
     * allowed.
     */
    private Button payExactlyButton;
    private Button customerButton;
    private Button redeemGiftButton;
    private Button printReceiptButton;
    private Button clearButton;
    private ImageButton searchButton;
    private ImageButton moreButton;
    private ImageButton personNumButton;
    private ImageButton backButton;

    /**
     * Prompt to change arrived time containing input date and time.
     *
     * @param arriveTime input date and time
     */
    private void changeArrivedTime(String arriveTime) {
        // The picker opens at arriveTime, which is a "date time" string, and the callback checks
        // the choice before anything is stored.
        DateFormatUtil.showDateTimePicker(arriveTime, this, new DateTimeDialog.DateTimeCallback() {
            @Override
            public void onDateTimeSelected(String date, String time) {
                // Both sides are parsed from the same "date time" joining, so the choice and the
                // current time compare in one format.
                Date selectDate = DateFormatUtil.parseDateTime(date + " " + time);
                Date nowDate = DateFormatUtil.parseDateTime(SystemTimeUtil.getCurrentDate() + " "
                        + SystemTimeUtil.getCurrentTime());
                // The check is strict. With now at 10:30, picking 10:29 shows errorTimeEarlier and
                // leaves the order untouched, while picking 10:30 is accepted.
                if (selectDate.before(nowDate)) {
                    Toast.makeText(TakeOrderDeliveryActivity.this,
                            com.dormevo.restpos.st.R.string.errorTimeEarlier, Toast.LENGTH_LONG)
                            .show();
                } else {
                    // The local order gets both the date and the time before
                    // posActions.updateOrder sends it, so the two values always change together.
                    order.setDeliveryArriveDate(date);
                    order.setDeliveryArriveTime(time);
                    posActions.updateOrder(order);
                }
            }
        });
    }

    /**
     * Update button visibility.
     */
    private void updateButtonVisibility() {
        // With a null menu only the button-hiding parts of the filter take effect; the popup menu
        // is filtered later, when it is built.
        removeUnusedMenuItems(null);

        // Visibility is only ever set to GONE here, so a button hidden by the flag filter above
        // stays hidden on either branch. Clear is kept only before the order is placed; pay, print
        // and more are kept only after.
        if (ordered) {
            clearButton.setVisibility(View.GONE);
        } else {
            payExactlyButton.setVisibility(View.GONE);
            printReceiptButton.setVisibility(View.GONE);
            moreButton.setVisibility(View.GONE);
        }
        // Sets the customer label and the redeem-gift visibility from the current order.
        refreshOrderView();

    }

    /**
     * Remove menu item according to user's switch and app flag.
     *
     * @param m the menu
     */
    private void removeUnusedMenuItems(Menu m) {
        // remove print receipt if switch is off.
        if (receiptPrinter == null
                || !receiptPrinter.isEnable()
                || !FeatureFlags.isSupported(getServiceType(), 7)) {
            // The receipt button is hidden if there is no receipt printer, the printer is
            // disabled, or the service type lacks flag 7.
            printReceiptButton.setVisibility(View.GONE);
            if (m != null) {
                m.removeItem(com.dormevo.restpos.st.R.id.menuPrintReceipt);
            }
        }

        // Kitchen printing has no bottom button, so this check only affects the menu.
        if (itemPrinters == null || itemPrinters.isEmpty() || !FeatureFlags.isSupported(getServiceType(), 8)) {
            if (m != null) {
                m.removeItem(com.dormevo.restpos.st.R.id.menuPrintKitchen);
            }
        }

        // Void needs a saved order, one with a nonzero id and no payments. A new order with id 0,
        // or one with any payment recorded, loses the void item.
        if (order.getId() == 0 || !order.getOrderPayments().isEmpty() || !FeatureFlags.isSupported(getServiceType(), 2)) {
            if (m != null) {
                m.removeItem(com.dormevo.restpos.st.R.id.menuVoid);
            }
        }

        // remove quick pay button if switch is off, or no permission.
        if (!systemConfig.isQuickPayEnabled() || !FeatureFlags.isSupported(getServiceType(), 12)
                || !featureAccess.hasPermission(1001, 8192)
                || !ordered) {
            // Quick pay also needs the ordered state and permission (1001, 8192). Failing any one
            // condition hides both the button and the menu item.
            payExactlyButton.setVisibility(View.GONE);
            if (m != null) {
                m.removeItem(com.dormevo.restpos.st.R.id.menuQuickPay);
            }
        }
        // This check reads the order's own type instead of getServiceType(), unlike the other flag
        // checks.
        if (!FeatureFlags.isSupported(order.getOrderType(), 18)) {
            if (m != null) {
                m.removeItem(com.dormevo.restpos.st.R.id.menuFire);
            }
        }

        if (!FeatureFlags.isSupported(getServiceType(), 20)) {
            if (m != null) {
                m.removeItem(com.dormevo.restpos.st.R.id.menuNotifyPayment);
            }
        }

        if (!FeatureFlags.isSupported(getServiceType(), 0)) {
            if (m != null) {
                m.removeItem(com.dormevo.restpos.st.R.id.menuKdsTime);
            }
        }

        // The same flag gates both the arrival-time item and the dine-in item.
        if (!FeatureFlags.isSupported(getServiceType(), 0)) {
            if (m != null) {
                m.removeItem(com.dormevo.restpos.st.R.id.menuChangeArrivedTime);
                m.removeItem(com.dormevo.restpos.st.R.id.menuDineIn);
            }
        }

        if (!FeatureFlags.isSupported(getServiceType(), 21)) {
            if (m != null) {
                m.removeItem(com.dormevo.restpos.st.R.id.menuKdsTime);
            }
        }

        //去掉内用按钮
        if (m != null) {
            // Runs whenever a menu is passed, whatever the flags say.
            m.removeItem(com.dormevo.restpos.st.R.id.menuDineIn);
        }
    }


    /**
     * Display order popup menu.
     *
     * @param v the view.
     */
    private void showMoreMenu(View v) {
        // A new popup is built on every tap, and the activity listens, so item taps reach
        // onMenuItemClick.
        final PopupMenu p = new PopupMenu(this, v);
        p.setOnMenuItemClickListener(this);
        MenuInflater inflater = p.getMenuInflater();
        Menu menu = p.getMenu();
        // Placed and unplaced orders inflate different menu resources, so not every id the filter
        // removes is present in both.
        if (ordered) {
            inflater.inflate(com.dormevo.restpos.st.R.menu.menu_btn_take_ordered_delivery, menu);
            if (order.getOrderType() == 7) {
                // The title is replaced before filtering runs, while the arrival-time item is
                // still in the menu.
                menu.findItem(com.dormevo.restpos.st.R.id.menuChangeArrivedTime).setTitle(com.dormevo.restpos.st.R.string.lbPickupTime);
            }
        } else {
            inflater.inflate(com.dormevo.restpos.st.R.menu.menu_btn_take_ordering_delivery, menu);
        }
        // Filtering runs after inflation so that the ids it removes already exist in the menu.
        this.removeUnusedMenuItems(p.getMenu());
        p.show();
    }

    /**
     * Match Views with Id.
     */
    private void initViews() {
        //inflate menu layout to main layout
        LinearLayout layoutMenu = findViewById(com.dormevo.restpos.st.R.id.layoutMenu);
        // Passing true attaches the bar to layoutMenu, so the findViewById calls below can find
        // its buttons.
        LayoutInflater.from(this)
                .inflate(com.dormevo.restpos.st.R.layout.inc_menu_take_order_delivery, layoutMenu, true);
        payExactlyButton = findViewById(com.dormevo.restpos.st.R.id.menu_pay_exactly);
        customerButton = findViewById(com.dormevo.restpos.st.R.id.menu_customer);
        printReceiptButton = findViewById(com.dormevo.restpos.st.R.id.menu_print_receipt);
        clearButton = findViewById(com.dormevo.restpos.st.R.id.menu_clear);
        redeemGiftButton = findViewById(com.dormevo.restpos.st.R.id.menu_redeemGift);
        searchButton = findViewById(com.dormevo.restpos.st.R.id.menu_search);
        moreButton = findViewById(com.dormevo.restpos.st.R.id.menu_more);
        backButton = findViewById(com.dormevo.restpos.st.R.id.menu_back);
        personNumButton = findViewById(com.dormevo.restpos.st.R.id.menu_personNum);

        // Set button listener
        redeemGiftButton.setOnClickListener(this);
        // Every button wired to this activity is told apart in onClick by comparing view identity.
        customerButton.setOnClickListener(this);
        printReceiptButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        personNumButton.setOnClickListener(this);

        payExactlyButton.setOnClickListener(new ClickCallback() {
            @Override
            public void onClick() {
                // An order with no items shows msgOrderEmpty instead of paying. Otherwise the
                // order fragment pays the full amount of the current order.
                if (getOrderingItems().size() == 0) {
                    showMessage(com.dormevo.restpos.st.R.string.msgOrderEmpty);
                } else {
                    orderFragment.payExactly(order);
                }
            }
        });
    }

    /**
     * Transfer table to current order.
     */
    private void showTransferTableDialog(List<Table> tableList) {
        // A null list means no tables are loaded yet, so a fetch starts instead of a dialog.
        // onTableSelected hands a fetched list back to this method.
        if (tableList == null) {
            posActions.fetchTables();
        } else if (tableList.size() == 0) {
            // An empty list gives a toast and no dialog.
            Toast.makeText(this, com.dormevo.restpos.st.R.string.msgEmptyTable, Toast.LENGTH_LONG).show();
        } else {
            TableNumberDialog3 tableListDialog = new TableNumberDialog3(this, tableList, true);
            tableListDialog.setTitle(com.dormevo.restpos.st.R.string.selectTransferTable);
            tableListDialog.setOnSaveListener(new Chooser.OnSaveListener() {
                @Override
                public void onSave(Object o) {
                    // The local order takes the table's id and name and order type 0 before the
                    // fragment is told to transfer it.
                    Table table = (Table) o;
                    order.setTableId(table.getId());
                    order.setTableName(table.getName());
                    order.setOrderType(0);
                    orderFragment.transferOrderToTable(table);
                }
            });
            tableListDialog.show();
        }
    }

    /**
     * Refresh order view according to order object.
     */
    @Override
    protected void refreshOrderView() {
        // An empty or null customer name falls back to the generic "customer" label.
        String name = order.getCustomerName();
        if (!TextUtils.isEmpty(name)) {
            customerButton.setText(name);
        } else {
            customerButton.setText(getString(com.dormevo.restpos.st.R.string.customer));
        }
        // The gift button shows only for a customer whose member type exists and is a reward type;
        // no customer or no member type hides it.
        Customer customer = order.getCustomer();
        if (customer != null) {
            MemberType memberType = customer.getMemberType();
            if (memberType != null && memberType.getIsReward()) {
                redeemGiftButton.setVisibility(View.VISIBLE);
            } else {
                redeemGiftButton.setVisibility(View.GONE);
            }
        } else {
            redeemGiftButton.setVisibility(View.GONE);
        }

        // Runs last, so a missing flag 16 hides the gift button even for a reward customer.
        if (!FeatureFlags.isSupported(getServiceType(), 16)) {
            redeemGiftButton.setVisibility(View.GONE);
        }
    }


    @Override
    public void onTableSelected(Map<String, Object> result) {
        // The list comes through an unchecked cast, and a missing entry gives null, which starts a
        // table fetch.
        List<Table> tableList = (List<Table>) result.get("serviceData");
        showTransferTableDialog(tableList);
    }

    @Override
    public void onOrderUpdated(Map<String, Object> result) {
        // The order reference is replaced by the result's order, so later actions work on the
        // returned object.
        order = (Order) result.get("serviceData");
        refreshOrderView();
        updateOrderList();
    }


    @Override
    public void onChangeSuccess(Map<String, Object> result) {
        // The returned order replaces the local one, and its full item list, not just the items
        // being ordered, is then passed on.
        order = (Order) result.get("serviceData");
        Toast.makeText(this, getString(com.dormevo.restpos.st.R.string.changeSuccess), Toast.LENGTH_LONG).show();
        updateOrderList();
        ActivityLauncher.updateOrderItems(this, order.getOrderItems());
    }

    @Override
    public void onSubmitOrder() {
        // Auto kitchen printing runs only when it is switched on and at least one kitchen printer
        // exists.
        if (systemConfig.isAutoPrintKitchen() && itemPrinters != null && !itemPrinters.isEmpty()) {
            // Prints only the items still being ordered. The arguments 4 and false are passed
            // through as they are.
            ActivityLauncher.printOrder(this, order, getOrderingItems(), 4, false);
        }
        // Items are pushed and the screen returns to main only after any kitchen print has
        // started.
        ActivityLauncher.updateOrderItems(this, getOrderingItems());
        ActivityLauncher.returnToMain(this);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results fall through and change nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Closes this screen and reopens the order screen with the order returned in the
                // result, keeping the current ordered state.
                case 7:
                    order = data.getExtras().getParcelable("bundleOrder");
                    finish();
                    ActivityLauncher.startOrderActivity(this, order, ordered);
                    break;
                case 6:
                    // The new customer is added to the cached list, and refreshCustomers receives
                    // both the list and that customer.
                    Customer customer = data.getExtras().getParcelable("bundleCustomer");
                    customers.add(customer);
                    refreshCustomers(customers, customer);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The base class handles the click first, then this activity handles its own buttons.
        super.onClick(view);
        if (view == customerButton) {
            if (canChooseCustomer()) {
                posActions.fetchCustomers();
            } else {
                Toast.makeText(this, com.dormevo.restpos.st.R.string.msgIsChooseCustomer, Toast.LENGTH_LONG).show();
            }
        } else if (view == redeemGiftButton) {
            posActions.fetchGifts();
        } else if (view == printReceiptButton) {
            printReceipt();
        } else if (view == personNumButton) {
            changePersonNum();
        } else if (view == clearButton) {
            // Same effect as the menuClear item: the item list is emptied and redrawn.
            getItemList().clear();
            refreshItems();
        } else if (view == searchButton) {
            showSearch(view);
        } else if (view == moreButton) {
            showMoreMenu(moreButton);
        } else if (view == backButton) {
            goBack();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initActivity sets the layout that contains layoutMenu, which initViews looks up next.
        super.initActivity(savedInstanceState, com.dormevo.restpos.st.R.layout.activity_fragment_take_order);
        initViews();
        // Must follow initViews, since it reads the button fields.
        updateButtonVisibility();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Nothing is inflated, so the action bar shows no items; actions live in the popup menu.
        return true;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The base handler runs for every item first, then the local switch. The method always
        // reports the item as handled.
        onBaseMenuItemClick(item);
        switch (item.getItemId()) {
            case android.R.id.home:
                goBack();
                break;
            case com.dormevo.restpos.st.R.id.menuChangeArrivedTime:
                // Only the time is checked for null. A stored arrival seeds the picker, and
                // otherwise the picker starts at the current date and time.
                if (order.getDeliveryArriveTime() != null) {
                    changeArrivedTime(order.getDeliveryArriveDate() + " " + order.getDeliveryArriveTime());
                } else {
                    changeArrivedTime(SystemTimeUtil.getCurrentDate() + " " + SystemTimeUtil.getCurrentTime());
                }
                break;
            case com.dormevo.restpos.st.R.id.menuPrintReceipt:
                printReceipt();
                break;
            case com.dormevo.restpos.st.R.id.menuPrintKitchen:
                printKitchen(false);
                break;
            case com.dormevo.restpos.st.R.id.menuKdsTime:
                posActions.updateKdsTime(order);
                break;
            case com.dormevo.restpos.st.R.id.menuRedeem:
                posActions.fetchGifts();
                break;
            case com.dormevo.restpos.st.R.id.menuFire:
                fireOrder();
                break;
            case com.dormevo.restpos.st.R.id.menuClear:
                getItemList().clear();
                refreshItems();
                break;
            case com.dormevo.restpos.st.R.id.menuVoid:
                voidOrder();
                break;
            case com.dormevo.restpos.st.R.id.menuPersonNum:
                changePersonNum();
                break;
            case com.dormevo.restpos.st.R.id.menuSearch:
                // The search anchor is looked up by the menu item's id.
                showSearch(findViewById(com.dormevo.restpos.st.R.id.menuSearch));
                break;
            case com.dormevo.restpos.st.R.id.menuCustomer:
                if (canChooseCustomer()) {
                    posActions.fetchCustomers();
                } else {
                    Toast.makeText(this, com.dormevo.restpos.st.R.string.msgIsChooseCustomer, Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Action-bar items, including home, go through the same handler as popup items.
        onMenuItemClick(item);
        return true;
    }

    /**
     * Set search button are visible.
     * @param isVisible true for visible, false for gone
     */
    public void setSearchVisible(boolean isVisible) {
        // GONE rather than INVISIBLE, so the bar closes the space the button used.
        if (isVisible) {
            searchButton.setVisibility(View.VISIBLE);
        } else {
            searchButton.setVisibility(View.GONE);
        }
    }


    /**
     * Same effect as setSearchVisible: true shows the search button, false removes it from the
     * layout.
     */
    public void setSearchButtonVisible(boolean show) {
        if (show) {
            searchButton.setVisibility(View.VISIBLE);
        } else {
            searchButton.setVisibility(View.GONE);
        }
    }
}
