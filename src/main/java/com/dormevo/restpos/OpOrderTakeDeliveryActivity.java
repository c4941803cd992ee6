/*
 * Order-taking screen for takeout and delivery orders, built on the shared order screen of its
 * base class. onCreate lays out the base view, adds a strip with guest-count, receipt and
 * pay-exactly buttons, then hides the buttons that do not fit the order's state or permissions.
 * The overflow button opens a popup whose menu depends on whether the order has been placed; the
 * same permission checks in removeMenuItems filter it. Several presenter callbacks replace the
 * held order with the one returned and refresh the views, while the finishing path prints,
 * notifies and closes through ActivityNavigator.
 */
package com.dormevo.restpos;

import android.content.Intent;
import android.os.Bundle;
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

import app.dialog.TablePickerDialog2;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.Table;
import com.dormevo.restpos.fragment.SublimeDateTimeDialog;
import com.dormevo.restpos.st.R;

import app.helper.DateRangeDialogs;
import app.helper.ImageMenuCallback;
import app.helper.ActivityNavigator;
import app.helper.PermissionUtil;
import app.helper.SafeClickListener;

import app.log.DateUtil;

import java.util.List;
import java.util.Map;

import app.common.ChoiceDialogs;

/**
 * Take out and Delivery Take Order Activity.
 */
public class OpOrderTakeDeliveryActivity extends BaseOrderActivity {

    private ImageButton personNumButton;
    private Button printReceiptButton;
    private Button payExactlyButton;

    /**
     * date is the initial value shown, in the form "date time". A choice earlier than the current
     * date and time is rejected with a toast. Otherwise it is stored on the order and sent through
     * the presenter.
     */
    private void showArriveTimePicker(String date) {
        DateRangeDialogs.showDateTimeDialog(
                date,
                this,
                new SublimeDateTimeDialog.OnDateTimeSetListener() {
                    @Override
                    public void onDateTimeSet(String date, String time) {

                        if (DateRangeDialogs.parseDateTime(date + " " + time).before(
                                DateRangeDialogs.parseDateTime(
                                        DateUtil.getCurrentDate() + " "
                                                + DateUtil.getCurrentTime()))) {
                            Toast.makeText(
                                            OpOrderTakeDeliveryActivity.this,
                                            R.string.errorTimeEarlier,
                                            Toast.LENGTH_LONG).
                                    show();
                        } else {
                            order.setDeliveryArriveDate(date);
                            order.setDeliveryArriveTime(time);
                            presenter.updateDeliveryTime(order);

                        }
                    }
                }
        );
    }

    /**
     * Called with a null menu, so removeMenuItems only hides buttons here. A placed order loses
     * the clear button; an unplaced one loses the pay-exactly, receipt and more buttons.
     */
    private void refreshButtons() {
        removeMenuItems(null);

        if (ordered) {
            clearButton.setVisibility(View.GONE);
        } else {
            payExactlyButton.setVisibility(View.GONE);
            printReceiptButton.setVisibility(View.GONE);
            moreButton.setVisibility(View.GONE);
        }

        updateCustomerView();

    }

    @Override
    protected void onMoreClicked(ImageButton view) {
        PopupMenu popupMenu = new PopupMenu(this, view);
        popupMenu.setOnMenuItemClickListener(new ImageMenuCallback(context) {
            @Override
            protected void onMenuItemSelected(MenuItem item) {
                int id = item.getItemId();
                if (id == android.R.id.home) {
                    handleBack();
                } else if (id == R.id.menuCustomer) {
                    // A customer can be picked only when hasNoUnredeemedGifts returns true;
                    // otherwise a toast is shown.
                    boolean isNoGift = hasNoUnredeemedGifts();
                    if (isNoGift) {
                        presenter.loadCustomers();
                    } else {
                        Toast.makeText(
                                        OpOrderTakeDeliveryActivity.this,
                                        R.string.msgIsChooseCustomer,
                                        Toast.LENGTH_LONG
                                )
                                .show();
                    }
                } else if (id == R.id.menuFire) {
                    showResendDialog();
                } else if (id == R.id.menuClear) {
                    // Empties the list from getOrderingItems in place before calling
                    // onOrderChanged, so that call sees the change.
                    getOrderingItems().clear();
                    onOrderChanged();
                } else if (id == R.id.menuVoid) {
                    showCancelDialog();
                } else if (id == R.id.menuPrintKitchen) {
                    printOrder(false);
                } else if (id == R.id.menuChangeArrivedTime) {
                    // The picker starts from the stored arrival date and time when one exists, and
                    // from now otherwise.
                    if (order.getDeliveryArriveTime() != null) {
                        showArriveTimePicker(order.getDeliveryArriveDate()
                                + " "
                                + order.getDeliveryArriveTime());
                    } else {
                        showArriveTimePicker(DateUtil.getCurrentDate()
                                + " "
                                + DateUtil.getCurrentTime());
                    }
                } else if (id == R.id.menuKdsTime) {
                    presenter.updateKdsTime(order);
                }
            }
        });
        MenuInflater inflater = popupMenu.getMenuInflater();
        Menu menu = popupMenu.getMenu();
        // Placed and unplaced orders use different menus. For order type 7, the arrival-time entry
        // is titled as a pickup time.
        if (ordered) {
            inflater.inflate(R.menu.menu_btn_take_ordered_delivery, menu);
            if (order.getOrderType() == 7) {
                MenuItem changeArriveTime = menu.findItem(R.id.menuChangeArrivedTime);
                changeArriveTime.setTitle(R.string.lbPickupTime);
            }
        } else {
            inflater.inflate(R.menu.menu_btn_take_ordering_delivery, menu);
        }
        // Permission filtering runs after inflation, so only the allowed entries appear.
        removeMenuItems(popupMenu.getMenu());
        popupMenu.show();
    }

    /**
     * Remove menu item while has or not permission.
     *
     * @param menu menu
     */
    private void removeMenuItems(Menu menu) {

        // The receipt button is hidden when there is no enabled receipt printer or the check with
        // code 7 fails. menu may be null; then only button visibility changes, which is why every
        // removeItem is guarded.
        if (receiptPrinter == null || !receiptPrinter.isEnable() || !PermissionUtil.isEnabled(getOrderType(), 7)) {
            printReceiptButton.setVisibility(View.GONE);
        }

        //remove kitchen print menu
        if (printers == null || printers.isEmpty() || !PermissionUtil.isEnabled(
                getOrderType(),
                8)) {
            if (menu != null) {
                menu.removeItem(R.id.menuPrintKitchen);
            }
        }

        //remove void menu
        if ((order.getId() == 0 || !order.getOrderPayments().isEmpty()) || !PermissionUtil.isEnabled(
                getOrderType(),
                2)) {
            // Void is removed for an order never saved (id 0), one that already has payments, or
            // when the check with code 2 fails.
            if (menu != null) {
                menu.removeItem(R.id.menuVoid);
            }
        }
        //hide pay exactly button
        if (!(shopSettings.isPayExactlyEnabled() && PermissionUtil.isEnabled(getOrderType(), 12)
                && accessChecker.hasAccess(1001, 8192)) || !ordered) {
            // Pay exactly stays visible only for a placed order with the setting on, code 12
            // enabled and the access check passing.
            payExactlyButton.setVisibility(View.GONE);
        }

        //remove fire/resend menu
        if (!PermissionUtil.isEnabled(order.getOrderType(), 18)) {
            // This check reads the order's own type rather than getOrderType().
            if (menu != null) {
                menu.removeItem(R.id.menuFire);
            }
        }

        //remove notify payment menu
        if (!PermissionUtil.isEnabled(getOrderType(), 20)) {
            if (menu != null) {
                menu.removeItem(R.id.menuNotifyPayment);
            }
        }
        //remove KDS time menu
        if (!PermissionUtil.isEnabled(getOrderType(), 0)) {
            // Together with the code 21 check below, the KDS time entry is removed when either
            // code 0 or code 21 is disabled.
            if (menu != null) {
                menu.removeItem(R.id.menuKdsTime);
            }
        }

        if (!PermissionUtil.isEnabled(getOrderType(), 0)) {
            if (menu != null) {
                menu.removeItem(R.id.menuChangeArrivedTime);
                menu.removeItem(R.id.menuDineIn);
            }
        }

        if (!PermissionUtil.isEnabled(getOrderType(), 21)) {
            if (menu != null) {
                menu.removeItem(R.id.menuKdsTime);
            }
        }

        // Dine-in is removed whenever a menu is given, whatever the permissions.
        if (menu != null) {
            menu.removeItem(R.id.menuDineIn);
        }
    }

    private void initMenuButtons() {
        LinearLayout linearLayout = findViewById(R.id.layoutMenu);
        LayoutInflater li = LayoutInflater.from(this);
        // The strip must be inflated into layoutMenu before the lookups below, or findViewById
        // would return null.
        li.inflate(R.layout.inc_menu_take_order_delivery, linearLayout, true);
        personNumButton = findViewById(R.id.menu_personNum);
        printReceiptButton = findViewById(R.id.menu_print_receipt);
        payExactlyButton = findViewById(R.id.menu_pay_exactly);

        personNumButton.setOnClickListener(this);
        printReceiptButton.setOnClickListener(this);
        payExactlyButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick() {
                // An order with no items shows a message instead of paying.
                if (getOrderItems2().size() == 0) {
                    showMessage(R.string.msgOrderEmpty);
                } else {
                    orderFragment.payExactly(order);
                }
            }
        });
        bindButtons();
    }

    private void showTransferTable(List<Table> transferTables) {
        // A null list means the tables are not loaded yet, so the presenter is asked to load them.
        // An empty list only gives a toast.
        if (transferTables == null) {
            presenter.loadTransferTables();
        } else if (transferTables.size() == 0) {
            Toast.makeText(this, R.string.msgEmptyTable, Toast.LENGTH_LONG).show();
        } else {
            //Present the table list dialog
            TablePickerDialog2 transferTableDialog = new TablePickerDialog2(this, transferTables, true);
            transferTableDialog.setTitle(R.string.titleSelectTransferTable);
            transferTableDialog.setChoiceListener(new ChoiceDialogs.ChoiceListener<Table>() {

                @Override
                public void onChoiceSelected(Table selectedTable) {
                    // Choosing a table moves the order to it and sets order type 0 before the
                    // fragment performs the transfer.
                    order.setTableId(selectedTable.getId());
                    order.setTableName(selectedTable.getName());
                    order.setOrderType(0);
                    orderFragment.transferTable(selectedTable);
                }
            });
            transferTableDialog.show();
        }
    }

    @Override
    public void onOrderMapResult(Map<String, Object> result) {
        // The serviceData entry is cast unchecked to a table list and handed to showTransferTable.
        List<Table> transferTables = (List<Table>) result.get("serviceData");
        showTransferTable(transferTables);
    }

    @Override
    public void onPrintError(Map<String, Object> result) {
        // The order returned in serviceData becomes the current one before the views refresh.
        order = (Order) result.get("serviceData");

        updateCustomerView();

        refreshOrderList();
    }

    @Override
    public void onVoidResult(Map<String, Object> result) {
        order = (Order) result.get("serviceData");

        Toast.makeText(this, getString(R.string.msgChangeSuccess), Toast.LENGTH_LONG).show();
        refreshOrderList();
        ActivityNavigator.notifyOrderItems(this, order.getOrderItems());
    }

    @Override
    public void onNoResult() {
        // Printing happens only when kitchen printing is on and printers exist.
        if (shopSettings.isKitchenPrintEnabled() && (!printers.isEmpty())) {
            ActivityNavigator.printOrderItems(this, order, getOrderItems2(), 4, false);
        }

        // Notifying and finishing happen whether or not printing ran.
        ActivityNavigator.notifyOrderItems(this, getOrderItems2());
        ActivityNavigator.finishOrder(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Request 7 returns an order under "bundleOrder"; this screen closes and reopens with
            // it, keeping the ordered flag. Request 6 returns a new customer, which is added to
            // the list and preselected in the customer dialog.
            if (requestCode == 7) {
                Bundle extras = data.getExtras();
                order = extras.getParcelable("bundleOrder");
                finish();
                ActivityNavigator.openOrder(this, order, ordered);
            } else if (requestCode == 6) {
                Bundle extras = data.getExtras();
                Customer c = extras.getParcelable("bundleCustomer");
                customers.add(c);
                showCustomerDialog(customers, c);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first; only the two buttons of this strip are
        // handled here.
        super.onClick(v);
        if (v == personNumButton) {
            showPersonNumDialog();
        } else if (v == printReceiptButton) {
            printReceipt();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run first, since initMenuButtons inflates into the layout it sets and
        // refreshButtons needs the buttons that initMenuButtons finds.
        super.initOrderView(savedInstanceState, R.layout.activity_op_order_take);

        initMenuButtons();
        refreshButtons();
    }

}
