/*
 * A quick-service order-taking screen that routes button clicks and popup-menu choices to the
 * inherited order, presenter and navigation helpers. onClick first lets the base class see every
 * view, then dispatches by comparing the clicked view with each button field. Every time the popup
 * menu is opened it is built again: it is inflated, trimmed by filterMenuItems according to access
 * rights, blocked features and shop settings, and then shown. The customer label and the reward
 * button are kept in step with the order's customer. Activity results either restart the screen
 * with the current order or add a newly created customer. When loaded data arrives, a table picker
 * writes the chosen table into the order.
 */
package com.dormevo.restpos;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;

import app.dialog.SelectDialog;
import app.dialog.TablePickerDialog;
import app.format.EmailSender;
import app.helper.ActivityNavigator;
import app.helper.ImageMenuCallback;
import app.helper.PermissionUtil;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.MemberType;
import com.dormevo.pos.bean.Table;
import com.dormevo.restpos.fragment.EndOfDayFragment;
import com.dormevo.restpos.st.R;

import java.util.List;
import java.util.Map;

import task.AsyncCsvTask;
import print.PrintJobBuilder;

/**
 * Holds only view references. The order, presenter, printers, settings and access checks it uses
 * come from BaseOrderActivity.
 */
public class OpOrderTakeQuickServiceActivity extends BaseOrderActivity {

    private Button btnCustomer;
    private Button btnPrint;
    private Button btnKeep;
    private Button btnRetrieve;
    private Button btnClear;
    private Button btnTable;
    private Button btnDelivery;
    private ImageButton btnAccount;
    private Button btnItemAction;
    private Button btnMoreOptions;
    private ImageButton btnMenu;

    /**
     * Shown or hidden only by updateRewardVisibility; a click on it asks the presenter for
     * rewards.
     */
    private Button btnReward;

    /**
     * Printing runs on the thread-pool executor, so the print job is built and sent off the UI
     * thread. With the receipt printer disabled, only a long toast is shown. Both the print button
     * and the drawer menu entry call this.
     */
    void printReceipt() {
        if (receiptPrinter.isEnable()) {

            PrintJobBuilder jobBuilder = new PrintJobBuilder(this, receiptPrinter);

            AsyncCsvTask task = new AsyncCsvTask(jobBuilder, this);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

        } else {
            Toast.makeText(this, R.string.msgNoReceiptPrinter, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The fragment is shown as a dialog under the tag "dialog" through the support fragment
     * manager.
     */
    private void showEndOfDayDialog() {
        EndOfDayFragment fragment = new EndOfDayFragment();
        fragment.show(getSupportFragmentManager(), "dialog");
    }

    /**
     * Works on a freshly inflated menu and only removes entries or retitles one of them, so it
     * must run after inflate and before show.
     */
    private void filterMenuItems(Menu menu) {
        if (!accessRightChecker.hasRight(1016, 1)) {
            menu.removeItem(R.id.menuDatabase);
        }
        // Refund needs feature 1012 to be open as well as level 4 of right 1012; either failing
        // check removes it.
        if (PermissionUtil.isBlocked(1012)
                || !accessRightChecker.hasRight(1012, 4)) {
            menu.removeItem(R.id.menuRefund);
        }
        // Purchase, email and the two settlement entries below are removed whatever the user's
        // rights.
        menu.removeItem(R.id.menuPurchase);
        menu.removeItem(R.id.menuEmail);
        if (!accessRightChecker.hasRight(1013, 1)) {
            menu.removeItem(R.id.menuReport);
        }
        // End of day and the shift report are offered only while the end-of-day report is on, and
        // only with the matching right.
        if (!shopSettings.isEndOfDayEnabled() || !accessRightChecker.hasRight(1013, 4)) {
            menu.removeItem(R.id.menuEndOfDay);
        }
        if (!accessRightChecker.hasRight(1014, 1)) {
            menu.removeItem(R.id.menuReportStaff);
        }
        if (!taxConfig.isTaxEnable() || !accessRightChecker.hasRight(1015, 1)) {
            menu.removeItem(R.id.menuReportTax);
        }
        if (!shopSettings.isEndOfDayEnabled() || !accessRightChecker.hasRight(1014, 8)) {
            menu.removeItem(R.id.menuReportShift);
        }
        if (!accessRightChecker.hasRight(1011, 1)) {
            menu.removeItem(R.id.menuTimeClock);
        }
        if (!accessRightChecker.hasRight(1009, 1)) {
            menu.removeItem(R.id.menuPayInOut);
        }
        if (!accessRightChecker.hasRight(1008, 1)) {
            menu.removeItem(R.id.menuExpense);
        }
        if (!accessRightChecker.hasRight(1012, 1)) {
            menu.removeItem(R.id.menuReceipt);
        }
        // Inventory is shown only for inventory module 1, and only when that feature is open.
        if (PermissionUtil.isBlocked(1022)
                || (shopSettings.getInventoryManageModule() != 1)) {
            menu.removeItem(R.id.menuInventory);
        }
        // hide pay later if permission not allow
        if (accessRightChecker.isHidden(12101)
                || !POSApp.getInstance().hasRight(1020, 1)) {
            menu.removeItem(R.id.menuPayLater);
        }
        if (!accessRightChecker.hasRight(1010, 2)) {
            menu.removeItem(R.id.menuCustomer);
        }
        if (PermissionUtil.isBlocked(1027)) {
            menu.removeItem(R.id.menuMember);
        }
        if (PermissionUtil.isBlocked(1028)) {
            menu.removeItem(R.id.menuGiftCard);
        }
        menu.removeItem(R.id.menuSettlement);
        menu.removeItem(R.id.menuSettlementAll);
        if (!accessRightChecker.hasRight(1005, 1)) {
            menu.removeItem(R.id.menuDrawer);
        }
        // This lookup comes after the removals, so a null result means the right check above
        // removed the entry. TextUtils.isEmpty also treats a null name as empty, which falls back
        // to the default label.
        MenuItem menuCustomer = menu.findItem(R.id.menuCustomer);
        if (menuCustomer == null) {
            // The entry was removed above for lack of the right.
        } else if (!TextUtils.isEmpty(order.getCustomerName())) {
            menuCustomer.setTitle(order.getCustomerName());
        } else {
            menuCustomer.setTitle(getString(R.string.lbCustomer));
        }
        // A kept order loses the keep and customer entries; this runs after the retitling, so the
        // title set just above is simply discarded along with the entry.
        if (isKept) {
            menu.removeItem(R.id.menuKeep);
            menu.removeItem(R.id.menuCustomer);
        }
    }

    private void openSettings() {
        ActivityNavigator.openSettings(this, 10);
    }

    /**
     * An order with no items is never submitted; a message is shown instead. The table button
     * reaches this path.
     */
    private void sendOrder() {
        if (getOrderItems().size() == 0) {
            showMessage(R.string.msgSendNoRecord);
        } else {
            presenter.submit();
        }
    }

    /**
     * The button ends up visible only when there is a customer, its member type exists and is
     * flagged as reward, and the user role holds permission 16. The permission check runs last and
     * overrides the earlier choice; for example, a reward member with a role lacking 16 still gets
     * GONE.
     */
    private void updateRewardVisibility(Customer customer) {
        if (customer != null) {
            MemberType memberType = customer.getMemberType();
            if (memberType != null && memberType.getIsReward()) {
                btnReward.setVisibility(View.VISIBLE);
            } else {
                btnReward.setVisibility(View.GONE);
            }
        } else {
            btnReward.setVisibility(View.GONE);
        }
        if (!PermissionUtil.hasPermission(getUserRole(), 16)) {
            btnReward.setVisibility(View.GONE);
        }
    }

    /**
     * A new PopupMenu is made on every call. Its listener is attached before inflation, and
     * filterMenuItems prunes the entries before show, so only permitted entries can reach
     * handleMenuItem.
     */
    @Override
    protected void showPopupMenu(ImageButton imageButton) {
        PopupMenu popupMenu = new PopupMenu(this, imageButton);
        popupMenu.setOnMenuItemClickListener(new ImageMenuCallback(menuContext) {

            @Override
            protected void handleMenuItem(MenuItem menuItem) {
                int id = menuItem.getItemId();
                // The home id and the logout entry both end in logout().
                if (id == android.R.id.home) {
                    logout();
                } else if (id == R.id.menuDrawer) {
                    printReceipt();
                } else if (id == R.id.menuKeep) {
                    keepOrder();
                } else if (id == R.id.menuClear) {
                    // The items are cleared without confirmation, and updateOrderView then redraws
                    // the order so the screen matches the empty list.
                    getOrderItems().clear();
                    updateOrderView();
                } else if (id == R.id.menuCustomer) {
                    // A customer can be picked only while no gift waits to be redeemed; otherwise
                    // the user is told to choose one.
                    if (hasNoUnredeemedGifts()) {
                        presenter.selectCustomer();
                    } else {
                        Toast.makeText(OpOrderTakeQuickServiceActivity.this, R.string.msgIsChooseCustomer, Toast.LENGTH_LONG).show();
                    }
                } else if (id == R.id.menuRefund) {
                    ActivityNavigator.showRefund(OpOrderTakeQuickServiceActivity.this, getString(R.string.lbRefund));
                } else if (id == R.id.menuPayInOut) {
                    ActivityNavigator.open("com.dormevo.restpos.feature.payinout", OpCashInOutActivity.class, OpOrderTakeQuickServiceActivity.this);
                } else if (id == R.id.menuExpense) {
                    ActivityNavigator.open("com.dormevo.restpos.report.expense", OpExpenseListActivity.class, OpOrderTakeQuickServiceActivity.this);
                } else if (id == R.id.menuManageCustomer) {
                    ActivityNavigator.manageCustomer(OpOrderTakeQuickServiceActivity.this);
                } else if (id == R.id.menuMember) {
                    Intent intent = new Intent(OpOrderTakeQuickServiceActivity.this, MgrMemberCategoryActivity.class);
                    startActivity(intent);
                } else if (id == R.id.menuPayLater) {
                    ActivityNavigator.open("com.dormevo.restpos.feature.paylater", OpOrderPayLaterActivity.class, OpOrderTakeQuickServiceActivity.this);
                } else if (id == R.id.menuReceipt) {
                    ActivityNavigator.open("com.dormevo.restpos.report.sales", ReceiptListActivity.class, OpOrderTakeQuickServiceActivity.this);
                } else if (id == R.id.menuReport) {
                    ActivityNavigator.open("com.dormevo.restpos.feature.companyreport", ReportListActivity.class, OpOrderTakeQuickServiceActivity.this);
                } else if (id == R.id.menuReportShift) {
                    presenter.showShiftReport(1);
                } else if (id == R.id.menuEndOfDay) {
                    showEndOfDayDialog();
                } else if (id == R.id.menuReportTax) {
                    ActivityNavigator.openTaxReport(OpOrderTakeQuickServiceActivity.this);
                } else if (id == R.id.menuTimeClock) {
                    ActivityNavigator.open("com.dormevo.restpos.report.timeclock", OpWorkingHourActivity.class, OpOrderTakeQuickServiceActivity.this);
                } else if (id == R.id.menuSetting) {
                    openSettings();
                } else if (id == R.id.menuDatabase) {
                    ActivityNavigator.openDatabase(OpOrderTakeQuickServiceActivity.this);
                } else if (id == R.id.menuPurchase) {
                    Intent intent = new Intent(OpOrderTakeQuickServiceActivity.this, PurchaseRetailActivity.class);
                    startActivity(intent);
                } else if (id == R.id.menuInventory) {
                    ActivityNavigator.open("com.dormevo.restpos.inventory.analyze", IsMainActivity.class, OpOrderTakeQuickServiceActivity.this);
                } else if (id == R.id.menuLogout) {
                    logout();
                } else if (id == R.id.menuGiftCard) {
                    Intent intent = new Intent(OpOrderTakeQuickServiceActivity.this, OpGiftCardListActivity.class);
                    startActivity(intent);
                } else if (id == R.id.menuRetrieve) {
                    presenter.retrieveOrder();
                } else if (id == R.id.menuEmail) {
                    EmailSender.sendEmail(OpOrderTakeQuickServiceActivity.this);
                }
            }

        });
        popupMenu.getMenuInflater().inflate(R.menu.menu_btn_take_order_retail, popupMenu.getMenu());
        filterMenuItems(popupMenu.getMenu());
        popupMenu.show();
    }

    /**
     * Uses the same name-or-default rule as the menu title in filterMenuItems, then recomputes
     * reward visibility from the order's customer, which may be null.
     */
    @Override
    protected void refreshCustomerView() {
        if (!TextUtils.isEmpty(order.getCustomerName())) {
            btnCustomer.setText(order.getCustomerName());
        } else {
            btnCustomer.setText(getString(R.string.lbCustomer));
        }
        updateRewardVisibility(order.getCustomer());
    }

    /**
     * super.onClick runs first for every view. Views that match none of these fields get no
     * further handling here.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == btnPrint) {
            printReceipt();
        } else if (view == btnKeep) {
            keepOrder();
        } else if (view == btnRetrieve) {
            presenter.retrieveOrder();
        } else if (view == btnClear) {
            getOrderItems().clear();
            updateOrderView();
        } else if (view == btnTable) {
            // The table button submits the order through sendOrder; it does not open a table
            // picker.
            sendOrder();
        } else if (view == btnDelivery) {
            // The order is passed as a parcel under "bundleOrder" with request code 10, and
            // onActivityResult restarts this screen for that code.
            Bundle bundle = new Bundle();
            bundle.putParcelable("bundleOrder", order);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setClass(this, OpOrderDeliveryCustomerActivity.class);
            startActivityForResult(intent, 10);
        } else if (view == btnAccount) {
            openAccount(view);
        } else if (view == btnItemAction) {
            openItemAction();
        } else if (view == btnMoreOptions) {
            openMoreOptions();
        } else if (view == btnMenu) {
            showPopupMenu(btnMenu);
        } else if (view == btnCustomer) {
            // Same guard as the customer menu entry: choosing a customer is only allowed while
            // hasNoUnredeemedGifts() holds.
            if (hasNoUnredeemedGifts()) {
                presenter.selectCustomer();
            } else {
                Toast.makeText(OpOrderTakeQuickServiceActivity.this, R.string.msgIsChooseCustomer, Toast.LENGTH_LONG).show();
            }
        } else if (view == btnReward) {
            presenter.showReward();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // All layout and setup go through the base class's initLayout with this screen's layout.
        super.initLayout(savedInstanceState, R.layout.activity_op_order_take_quick_service);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 10 restarts the screen whatever the result code was. The launching intent
        // is reused, animation is turned off and the current order is put under "bundleOrder" so
        // the new instance resumes it; finish() runs before startActivity.
        if (requestCode == 10) {
            // restart the activity, keeping the current order
            Intent intent = getIntent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("bundleOrder", order);
            finish();
            startActivity(intent);
        }
        // Only a successful result for request 6 is handled. The new customer is read from the
        // "bundleCustomer" extra, appended to customerList and passed to refreshCustomers together
        // with the list.
        if (resultCode == Activity.RESULT_OK && requestCode == 6) {
            Bundle bundle = data.getExtras();
            Customer c = bundle.getParcelable("bundleCustomer");
            customerList.add(c);
            refreshCustomers(customerList, c);
        }
    }

    @Override
    public void onDataLoaded(Map<String, Object> dataList) {
        // The base class handles the map first. The "serviceData" entry is then cast unchecked to
        // a list of tables for the picker.
        super.onDataLoaded(dataList);

        List<Table> tableList = (List<Table>) dataList.get("serviceData");
        TablePickerDialog dialog = new TablePickerDialog(this, tableList);
        dialog.setTitle(R.string.titleSelectTransferTable);
        dialog.setOnItemSelectListener(new SelectDialog.OnItemSelectListener<Table>() {
            @Override
            public void onItemSelected(Table table) {
                // Choosing a table sets the table id and name, order type 1 and one person, and
                // shows the table name on the table button.
                order.setTableId(table.getId());
                order.setOrderType(1);
                order.setTableName(table.getName());
                order.setPersonNum(1);
                btnTable.setText(table.getName());
            }
        });
        dialog.show();
    }
}
