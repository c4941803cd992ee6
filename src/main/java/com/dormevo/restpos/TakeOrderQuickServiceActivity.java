/*
 * Runs the quick-service order screen, where a row of buttons and a popup overflow menu drive the
 * current order and open other modules. Button taps go through onClick and popup picks through
 * onMenuItemClick, and both call the same helpers and presenter methods, so a change to one path
 * usually needs the same change in the other. The popup is inflated anew on every open and pruned
 * by updateMenuItems using permissions, feature flags, preferences and the state of the current
 * order. All of these use state inherited from TakeOrderAbstractActivity, such as order,
 * presenter, permissionManager, receiptPrinter, customers and completed. Returning from settings
 * or delivery (request code 10) restarts the activity with the current order attached.
 */
package com.dormevo.restpos;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;

import app.helper.ActivityLauncher;
import app.helper.FeatureFlags;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.MemberType;
import com.dormevo.pos.bean.Table;
import com.dormevo.restpos.st.R;

import java.util.List;
import java.util.Map;

import app.widget.Chooser;
import mail.IntentHelper;
import app.task.CashDrawerTask;
import app.print.DrawerCommand;

import app.dialog.TableNumberDialog3;

import app.ui.EndOfDayFragment;

/**
 * Implements the popup listener so that showPopupMenu can pass this activity to
 * PopupMenu.setOnMenuItemClickListener.
 */
public class TakeOrderQuickServiceActivity extends TakeOrderAbstractActivity implements PopupMenu.OnMenuItemClickListener {

    private ImageButton searchButton;
    private ImageButton popupMenuButton;

    /**
     * Looked up once in onCreate and later matched by reference in onClick, so each must hold the
     * view that has this activity as its click listener.
     */
    private Button printButton, keepButton, retrieveButton, clearButton, sendButton, splitButton, transferButton, deliveryButton, customerButton, redeemButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set by the parent's initContentView, and every findViewById below must
        // come after it because the views exist only once that layout is in place.
        super.initContentView(savedInstanceState, R.layout.activity_fragment_take_order_quick_service);
        customerButton = (Button) findViewById(R.id.menu_customer);
        redeemButton = (Button) findViewById(R.id.menu_redeemGift);
        popupMenuButton = (ImageButton) findViewById(R.id.menu_more);
        printButton = (Button) findViewById(R.id.menu_drawer);
        keepButton = (Button) findViewById(R.id.menu_keep);
        retrieveButton = (Button) findViewById(R.id.menu_retrieve);
        clearButton = (Button) findViewById(R.id.menu_clear);
        sendButton = (Button) findViewById(R.id.menu_send);
        splitButton = (Button) findViewById(R.id.menu_split);
        transferButton = (Button) findViewById(R.id.menu_transfer);
        deliveryButton = (Button) findViewById(R.id.menu_delivery);
        // Every button shares this activity as listener, so onClick tells them apart by comparing
        // the clicked view with these fields.
        customerButton.setOnClickListener(this);
        redeemButton.setOnClickListener(this);
        popupMenuButton.setOnClickListener(this);
        printButton.setOnClickListener(this);
        keepButton.setOnClickListener(this);
        retrieveButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        splitButton.setOnClickListener(this);
        transferButton.setOnClickListener(this);
        deliveryButton.setOnClickListener(this);
    }

    /**
     * Sends the cash drawer command through an AsyncTask on the shared thread pool, so the work
     * runs off the UI thread and does not wait behind other tasks on the default serial executor.
     * If the receipt printer is disabled, only a toast is shown.
     */
    private void openDrawer() {
        if (receiptPrinter.isEnable()) {
            CashDrawerTask task0 = new CashDrawerTask(new DrawerCommand(this, receiptPrinter), this);
            task0.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        } else {
            Toast.makeText(this, R.string.msgNoReceiptPrinter, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        // handleMenuItem sees every item before the switch below, and the method returns true for
        // every id, so each click counts as handled even when no case matches.
        handleMenuItem(item);
        switch (item.getItemId()) {
            case R.id.menuDrawer:
                openDrawer();
                break;
            case R.id.menuKeep:
                // save order items to database
                keepOrder();
                break;
            case R.id.menuRetrieve:
                presenter.retrieveOrder();
                break;
            case R.id.menuSearch:
                // The search popup is anchored at whatever view carries the menuSearch id.
                View menuItemView = findViewById(R.id.menuSearch);
                showSearch(menuItemView);
                break;
            case R.id.menuClear:
                // clear current order
                getOrderingItems().clear();
                // The list is emptied at once with no confirmation, and refreshOrderItems redraws
                // the order so the screen does not keep showing the removed items.
                refreshOrderItems();
                break;
            case R.id.menuReceipt:
                // startModule takes a module key string together with the activity class to open.
                ActivityLauncher.startModule("com.dormevo.restpos.report.sales", ReceiptListActivity.class, this);
                break;
            case R.id.menuCustomer:
                // Same guard as the customer button in onClick: the chooser opens only when
                // canChooseCustomer allows it, otherwise a toast explains why.
                if (canChooseCustomer()) {
                    presenter.chooseCustomer();
                } else {
                    Toast.makeText(this, R.string.msgIsChooseCustomer, Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.menuEmail:
                IntentHelper.sendEmail(this);
                break;
            case R.id.menuEndOfDay:
                showEndOfDayDialog();
                break;
            case R.id.menuExpense:
                ActivityLauncher.startModule("com.dormevo.restpos.report.expense", ExpenseActivity.class, this);
                break;
            case R.id.menuInventory:
                ActivityLauncher.startModule("com.dormevo.restpos.inventory.analyze", InventorySimpleMainActivity.class, this);
                break;
            case R.id.menuManageCustomer:
                ActivityLauncher.startCustomerManagement(this);
                break;
            case R.id.menuLogout:
                logout();
                break;
            case R.id.menuPayInOut:
                ActivityLauncher.startModule("com.dormevo.restpos.feature.payinout", CashInOutActivity.class, this);
                break;
            case R.id.menuPayLater:
                ActivityLauncher.startModule("com.dormevo.restpos.feature.paylater", PayLaterListActivity.class, this);
                break;
            case R.id.menuRedeem:
                presenter.redeem();
                break;
            case R.id.menuRefund:
                ActivityLauncher.startRefund(this, this.getString(R.string.lbRefund));
                break;
            case R.id.menuReport:
                ActivityLauncher.startModule("com.dormevo.restpos.feature.companyreport", ReportListActivity.class, this);
                break;
            case R.id.menuReportShift:
                presenter.showShiftReport(1);
                break;
            case R.id.menuReportTax:
                ActivityLauncher.startTaxReport(this);
                break;
            case R.id.menuDatabase:
                ActivityLauncher.startDatabase(this);
                break;
            case R.id.menuSetting:
                openSettings();
                break;
            case R.id.menuMember:
                startActivity(new Intent(this, MemberMainActivity.class));
                break;
            case R.id.menuGiftCard:
                startActivity(new Intent(this, GiftCardActivity.class));
                break;
            // The action-bar home button logs out, just like the Logout item.
            case android.R.id.home:
                logout();
                break;
            case R.id.menuPurchase:
                startActivity(new Intent(this, PurchaseRetailActivity.class));
                break;
            case R.id.menuTimeClock:
                ActivityLauncher.startModule("com.dormevo.restpos.report.timeclock", WorkingHourActivity.class, this);
                break;
            // Ids that updateMenuItems may keep but that have no case here, such as
            // menuReportStaff or menuStock, end up in this default branch after handleMenuItem.
            default:
                break;
        }
        return true;
    }

    private void showEndOfDayDialog() {
        new EndOfDayFragment().show(getSupportFragmentManager(), "dialog");
    }

    /**
     * Prunes a freshly inflated popup menu. Each check passes a feature code and a second value to
     * hasPermission, and the item is removed when that call or a feature flag or preference rules
     * it out. A removed id cannot be found again, which is why the customer lookup further down
     * checks for null.
     */
    private void updateMenuItems(Menu menu) {

        // database feature
        if (!permissionManager.hasPermission(1016, 1)) {
            menu.removeItem(R.id.menuDatabase);
        }

        // refund feature
        if (FeatureFlags.isModuleDisabled(1012) || (!permissionManager.hasPermission(1012, 4))) {
            menu.removeItem(R.id.menuRefund);
        }

        // Purchase and Email are removed on every call, whatever the permissions.
        menu.removeItem(R.id.menuPurchase);
        menu.removeItem(R.id.menuEmail);

        // report feature
        if (!permissionManager.hasPermission(1013, 1)) {
            menu.removeItem(R.id.menuReport);
        }

        // end of day feature
        if ((!posPreference.isEndOfDayEnabled()) || (!permissionManager.hasPermission(1013, 4))) {
            menu.removeItem(R.id.menuEndOfDay);
        }

        // staff report module
        if (!permissionManager.hasPermission(1014, 1)) {
            menu.removeItem(R.id.menuReportStaff);
        }

        // tax report module
        if ((!company.isTaxEnable()) || (!permissionManager.hasPermission(1015, 1))) {
            menu.removeItem(R.id.menuReportTax);
        }

        // shift report module
        if ((!posPreference.isEndOfDayEnabled()) || (!permissionManager.hasPermission(1014, 8))) {
            menu.removeItem(R.id.menuReportShift);
        }

        // time clock feature
        if (!permissionManager.hasPermission(1011, 1)) {
            menu.removeItem(R.id.menuTimeClock);
        }

        // cash in out module
        if (!permissionManager.hasPermission(1009, 1)) {
            menu.removeItem(R.id.menuPayInOut);
        }

        // expense module
        if (!permissionManager.hasPermission(1008, 1)) {
            menu.removeItem(R.id.menuExpense);
        }

        // sales feature
        if (!permissionManager.hasPermission(1012, 1)) {
            menu.removeItem(R.id.menuReceipt);
        }

        // inventory feature
        if (FeatureFlags.isModuleDisabled(1022) || (1 != posPreference.getInventoryType())) {
            menu.removeItem(R.id.menuInventory);
        }

        // pay later feature
        if (permissionManager.isHidden(12101) || (!POSApp.getInstance().hasPermission(1020, 1))) {
            menu.removeItem(R.id.menuPayLater);
        }

        // member feature
        if (FeatureFlags.isModuleDisabled(1027)) {
            menu.removeItem(R.id.menuMember);
        }

        // gift card feature
        if (FeatureFlags.isModuleDisabled(1028)) {
            menu.removeItem(R.id.menuGiftCard);
        }

        if (!permissionManager.hasPermission(1010, 2)) {
            menu.removeItem(R.id.menuCustomer);
        }

        // Both settlement items are removed on every call.
        menu.removeItem(R.id.menuSettlement);
        menu.removeItem(R.id.menuSettlementAll);

        if (!permissionManager.hasPermission(1005, 1)) {
            menu.removeItem(R.id.menuDrawer);
        }

        if (!permissionManager.hasPermission(1003, 64)) {
            menu.removeItem(R.id.menuStock);
        }
        MenuItem itemCustomer = menu.findItem(R.id.menuCustomer);
        // the customer item may already have been removed above
        if (itemCustomer != null) {
            // The customer item is titled with the order's customer name when one is set and with
            // the generic label otherwise, the same rule refreshCustomerView uses for the button.
            if (!TextUtils.isEmpty(order.getCustomerName())) {
                itemCustomer.setTitle(order.getCustomerName());
            } else {
                itemCustomer.setTitle(getString(R.string.customer));
            }
        }

        // Redeem survives only when bit 16 is set in the feature value and the order's customer
        // has a member type marked as reward. For example, with the flag set but a customer whose
        // member type is not reward, the item is removed. This follows the same rule as
        // updateRedeemVisibility.
        if (!FeatureFlags.hasFlag(getFeatureValue(), 16)) {
            menu.removeItem(R.id.menuRedeem);
        } else {
            Customer customer = order.getCustomer();
            if (customer != null) {
                MemberType memberType = customer.getMemberType();
                if (memberType == null || !memberType.getIsReward()) {
                    menu.removeItem(R.id.menuRedeem);
                }
            } else {
                menu.removeItem(R.id.menuRedeem);
            }
        }
        // A completed order loses Keep and Customer here even if the earlier checks kept them.
        if (completed) {
            menu.removeItem(R.id.menuKeep);
            menu.removeItem(R.id.menuCustomer);
        }
    }

    private void openSettings() {
        // Request code 10 makes onActivityResult restart this screen when settings return.
        ActivityLauncher.startSetting(this, 10);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request 10, from settings or delivery, the activity restarts whatever resultCode
        // came back. Its own intent is reused with the current order put under bundleOrder and
        // animation turned off, and finish runs before startActivity so the old instance is not
        // left behind the new one.
        if (requestCode == 10) {
            Intent in = getIntent();
            in.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            in.putExtra("bundleOrder", order);
            finish();
            startActivity(in);
        }

        // A customer returned under bundleCustomer is first appended to the customers list and
        // then selected, so selectCustomer gets a list that already holds it.
        if (resultCode == Activity.RESULT_OK && requestCode == 6) {
            Bundle extras01 = data.getExtras();
            Customer customer = extras01.getParcelable("bundleCustomer");

            customers.add(customer);

            selectCustomer(customers, customer);
        }
    }

    @Override
    public void onClick(View v) {
        // The parent handles its own views first, and the chain below then reacts only to the
        // buttons held in this class.
        super.onClick(v);
        if (v == printButton) {
            openDrawer();
        } else if (v == keepButton) {
            keepOrder();
        } else if (v == retrieveButton) {
            presenter.retrieveOrder();
        } else if (v == clearButton) {
            getOrderingItems().clear();
            refreshOrderItems();
        } else if (v == sendButton) {
            sendOrder();
        } else if (v == deliveryButton) {
            // The delivery screen gets the current order under bundleOrder and uses request code
            // 10, so returning from it triggers the restart in onActivityResult.
            Bundle bundle = new Bundle();
            bundle.putParcelable("bundleOrder", order);
            Intent ints = new Intent();
            ints.putExtras(bundle);
            ints.setClass(TakeOrderQuickServiceActivity.this, DeliveryOrderActivity.class);
            startActivityForResult(ints, 10);
        } else if (v == searchButton) {
            showSearch(v);
        } else if (v == transferButton) {
            transferTable();
        } else if (v == splitButton) {
            // goto split table activity
            splitOrder();
        } else if (v == popupMenuButton) {
            showPopupMenu(v);
        } else if (v == customerButton) {
            if (canChooseCustomer()) {
                presenter.chooseCustomer();
            } else {
                Toast.makeText(this, R.string.msgIsChooseCustomer, Toast.LENGTH_LONG).show();
            }
        } else if (v == redeemButton) {
            presenter.redeem();
        }
    }

    private void sendOrder() {
        // An empty order only shows a message and is never passed to the presenter.
        if (getOrderingItems().size() == 0) {
            showMessage(R.string.msgSendNoRecord);
        } else {
            presenter.sendOrder();
        }
    }

    /**
     * Shows the redeem button only for a customer whose member type is marked as reward. The
     * feature flag check at the end runs last and overrides the result: with bit 16 clear, a
     * reward customer's button set to visible above is hidden again.
     */
    private void updateRedeemVisibility(Customer customer) {
        if (customer != null) {
            MemberType type = customer.getMemberType();
            if (type != null && type.getIsReward()) {
                redeemButton.setVisibility(View.VISIBLE);
            } else {
                redeemButton.setVisibility(View.GONE);
            }
        } else {
            redeemButton.setVisibility(View.GONE);
        }
        if (!FeatureFlags.hasFlag(getFeatureValue(), 16)) {
            redeemButton.setVisibility(View.GONE);
        }
    }

    private void showPopupMenu(View v) {
        // A new popup is built on every open, so the permission and order-state pruning in
        // updateMenuItems reflects the moment of the tap.
        PopupMenu popup = new PopupMenu(this, v);
        popup.setOnMenuItemClickListener(this);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_btn_take_order_retail, popup.getMenu());
        updateMenuItems(popup.getMenu());
        popup.show();
    }

    /**
     * Keeps the customer button and redeem button in step with the order's customer, using the
     * same naming and redeem rules as updateMenuItems.
     */
    @Override
    protected void refreshCustomerView() {
        // Get the view and set the customer name.
        if (!TextUtils.isEmpty(order.getCustomerName())) {
            customerButton.setText(order.getCustomerName());
        } else {
            customerButton.setText(getString(R.string.customer));
        }
        Customer customer = order.getCustomer();
        updateRedeemVisibility(customer);
    }

    @Override
    public void showTransferTableDialog(final Map<String, Object> serviceOutput) {
        super.showTransferTableDialog(serviceOutput);
        // The service output's serviceData entry is cast unchecked to a list of tables, so
        // anything else stored there fails only when the list is used.
        List<Table> tables = (List<Table>) serviceOutput.get("serviceData");

        TableNumberDialog3 tableSelectDialog = new TableNumberDialog3(this, tables, true);
        tableSelectDialog.setTitle(R.string.selectTransferTable);
        tableSelectDialog
                .setOnSaveListener(new Chooser.OnSaveListener() {
                    @Override
                    public void onSave(Object entity) {
                        // Choosing a table moves the order onto it, setting order type 1 and a
                        // person count of 1, and shows the table name on the send button.
                        Table table = (Table) entity;
                        order.setTableId(table.getId());
                        order.setOrderType(1);
                        order.setTableName(table.getName());
                        order.setPersonNum(1);
                        sendButton.setText(table.getName());
                    }
                });
        tableSelectDialog.show();
    }
}
