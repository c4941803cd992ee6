/*
 * Runs the retail order-taking screen: a toolbar of buttons and a popup "more" menu act on the
 * current order and open reports, settings, scanning, cash drawer and payment-terminal settlement.
 * onCreate lays out the screen, binds the buttons, then hides those the user's permissions or the
 * order's completed state rule out. Button clicks go through onClick and menu choices through
 * onMenuItemClick, and both reuse the same private helpers. Each time the popup opens,
 * filterMoreMenu prunes it against the current permissions, feature flags, configuration and
 * customer. Results from settings, the barcode scanner and customer selection come back through
 * onActivityResult.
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

import app.helper.ActivityLauncher;
import app.helper.FeatureFlags;
import app.pos.helper.DejaPayClient;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.MemberType;
import com.dormevo.pos.bean.PaymentGateway;
import com.dormevo.restpos.fragment.LoadingDialogFragment;
import com.dormevo.restpos.st.R;
import com.dvmms.dejapay.exception.DejavooThrowable;

import dialog.MessageDialog;
import app.payment.DejavooCallback;
import com.dvmms.dejapay.models.DejavooTransactionResponse;
import mail.IntentHelper;
import app.task.CashDrawerTask;
import app.log.ErrorLogger;
import app.print.DrawerCommand;

import app.dialog.StockSearchDialog;

import app.ui.EndOfDayFragment;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

public class TakeOrderRetailActivity extends TakeOrderAbstractActivity implements PopupMenu.OnMenuItemClickListener {

    /**
     * Filled by bindViews; every other method that touches these buttons assumes bindViews has
     * already run.
     */
    private Button drawerButton, keepButton, clearButton, quickSearchButton, customerButton, redeemGiftButton;
    private ImageButton backButton, searchButton, moreButton;

    /**
     * Hides toolbar buttons the user may not use; it only ever hides, so a button hidden here
     * stays hidden until the activity is rebuilt. The drawer and quick-search checks use the same
     * permission pairs as the menuDrawer and menuStock items in filterMoreMenu, so the toolbar and
     * the popup agree.
     */
    private void updateButtonVisibility() {
        if (!this.featureAccess.hasPermission(1005, 1)) {
            this.drawerButton.setVisibility(View.GONE);
        }
        if (!this.featureAccess.hasPermission(1003, 64)) {
            this.quickSearchButton.setVisibility(View.GONE);
        }
        // A completed order can no longer be kept or have its customer changed, so those two
        // buttons go.
        if (this.completed) {
            this.keepButton.setVisibility(View.GONE);
            this.customerButton.setVisibility(View.GONE);
        }
        // Also sets the customer button text and the redeem button's visibility for the order's
        // current customer.
        updateCustomerView();
    }

    /**
     * Despite the name, this opens the cash drawer: a CashDrawerTask carries a DrawerCommand for
     * the receipt printer and runs on the shared thread pool so the UI thread is not blocked. With
     * the printer disabled only a toast is shown.
     */
    private void printReceiptTest() {
        if (this.receiptPrinter.isEnable()) {
            CashDrawerTask mCashDrawerTask = new CashDrawerTask(new DrawerCommand(this, this.receiptPrinter), this);
            mCashDrawerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
            return;
        }
        Toast.makeText(this, R.string.msgNoReceiptPrinter, Toast.LENGTH_LONG).show();
    }

    private void showEndOfDayDialog() {
        new EndOfDayFragment().show(getSupportFragmentManager(), "dialog");
    }

    /**
     * Opens the report list preset to report type 1 through the "bundleReportType" extra.
     */
    private void openStaffReport() {
        Intent intent = new Intent();
        intent.setClass(this, ReportListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("bundleReportType", 1);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Removes menu entries the current user, configuration or order state does not allow.
     * Menu.removeItem does nothing when the id is not present, so the checks are independent and
     * their order does not matter. Items are only removed, never added, so the menu has to be
     * inflated fresh before each call, as showMoreMenu does.
     */
    private void filterMoreMenu(Menu menu) {
        if (!this.featureAccess.hasPermission(1016, 1)) {
            menu.removeItem(R.id.menuDatabase);
        }
        // Refund needs both the feature flag and the permission; failing either hides it.
        if (FeatureFlags.isDisabled(1012) || !this.featureAccess.hasPermission(1012, 4)) {
            menu.removeItem(R.id.menuRefund);
        }
        // These entries are removed unconditionally, so the popup never offers them even though
        // onMenuItemClick still handles their ids.
        menu.removeItem(R.id.menuPurchase);
        menu.removeItem(R.id.menuEmail);
        menu.removeItem(R.id.menuEmail);

        if (!this.featureAccess.hasPermission(1013, 1)) {
            menu.removeItem(R.id.menuReport);
        }

        // End of day is hidden when reporting is off in the system configuration, whatever the
        // user's permissions.
        if (!this.systemConfig.isReportEnabled() || !this.featureAccess.hasPermission(1013, 4)) {
            menu.removeItem(R.id.menuEndOfDay);
        }
        if (!this.featureAccess.hasPermission(1014, 1)) {
            menu.removeItem(R.id.menuReportStaff);
        }
        if (!this.taxSettings.isTaxEnable() || !this.featureAccess.hasPermission(1015, 1)) {
            menu.removeItem(R.id.menuReportTax);
        }
        if (!this.systemConfig.isReportEnabled() || !this.featureAccess.hasPermission(1014, 8)) {
            menu.removeItem(R.id.menuReportShift);
        }
        if (!this.featureAccess.hasPermission(1011, 1)) {
            menu.removeItem(R.id.menuTimeClock);
        }
        if (!this.featureAccess.hasPermission(1009, 1)) {
            menu.removeItem(R.id.menuPayInOut);
        }
        if (!this.featureAccess.hasPermission(1008, 1)) {
            menu.removeItem(R.id.menuExpense);
        }
        if (!this.featureAccess.hasPermission(1012, 1)) {
            menu.removeItem(R.id.menuReceipt);
        }

        // Inventory shows only when its flag is not disabled and the inventory module setting is
        // exactly 1; any other value hides it.
        if (FeatureFlags.isDisabled(1022) || this.systemConfig.getInventoryManageModule() != 1) {
            menu.removeItem(R.id.menuInventory);
        }

        // Unlike the other checks, the permission here is read from the POSApp singleton rather
        // than featureAccess.
        if (this.featureAccess.isRestricted(12101) || !POSApp.getInstance().hasPermission(1020, 1)) {
            menu.removeItem(R.id.menuPayLater);
        }
        if (!this.featureAccess.hasPermission(1010, 2)) {
            menu.removeItem(R.id.menuCustomer);
        }

        if (FeatureFlags.isDisabled(1027)) {
            menu.removeItem(R.id.menuMember);
        }
        if (FeatureFlags.isDisabled(1028)) {
            menu.removeItem(R.id.menuGiftCard);
        }

        // The settlement entries are always removed, so settleTerminal and settleAllTerminals
        // cannot be reached from this popup.
        menu.removeItem(R.id.menuSettlement);
        menu.removeItem(R.id.menuSettlementAll);

        if (!this.featureAccess.hasPermission(1005, 1)) {
            menu.removeItem(R.id.menuDrawer);
        }
        if (!this.featureAccess.hasPermission(1003, 64)) {
            menu.removeItem(R.id.menuStock);
        }

        // Redeem survives only when the role flag 16 is set and the order has a customer whose
        // member type exists and is a reward type; no customer, a null member type or a non-reward
        // type all remove it. This is the same rule updateCustomerView applies to the redeem
        // button.
        if (!FeatureFlags.isFlagEnabled(this.getUserRole(), 16)) {
            menu.removeItem(R.id.menuRedeem);
        } else {
            Customer customer = this.order.getCustomer();
            if (customer != null) {
                MemberType memberType = customer.getMemberType();
                if (memberType == null || !memberType.getIsReward()) {
                    menu.removeItem(R.id.menuRedeem);
                }
            } else {
                menu.removeItem(R.id.menuRedeem);
            }
        }
        if (this.completed) {
            menu.removeItem(R.id.menuKeep);
            menu.removeItem(R.id.menuCustomer);
        }
    }

    /**
     * Request code 10 is the one onActivityResult handles by restarting this screen.
     */
    private void openSettings() {
        ActivityLauncher.startSettings(this, 10);
    }

    /**
     * A new PopupMenu is built and inflated on every tap, so the filtering always reflects the
     * current customer and completion state.
     */
    private void showMoreMenu(View view) {
        PopupMenu popup = new PopupMenu(this, view);
        popup.setOnMenuItemClickListener(this);
        popup.getMenuInflater().inflate(R.menu.menu_btn_take_order_retail, popup.getMenu());
        filterMoreMenu(popup.getMenu());
        popup.show();
    }

    /**
     * With the scanner enabled this starts a zxing camera scan for any barcode format on camera 0,
     * whose result returns under request code 20. Otherwise it opens the stock search dialog with
     * an empty query for manual lookup.
     */
    private void startScan() {
        if (this.systemConfig.isScannerEnabled()) {
            IntentIntegrator integrator = new IntentIntegrator(this);
            integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
            integrator.setCameraId(0);
            integrator.setBeepEnabled(true);
            integrator.setOrientationLocked(true);
            integrator.setBarcodeImageEnabled(true);
            startActivityForResult(integrator.createScanIntent(), 20);
            return;
        }
        new StockSearchDialog(this, "").show();
    }

    /**
     * Sends a settle request to every enabled gateway; disabled gateways are skipped without
     * notice. Each enabled gateway gets its own non-cancelable loading dialog, all added under the
     * same "loadingFragment" tag, and each callback dismisses only its own dialog. Requests run in
     * parallel, so the result toasts can appear in any order.
     */
    private void settleAllTerminals() {
        for (final PaymentGateway gateway : this.featureAccess.getPaymentGateways()) {
            if (gateway.isEnable()) {
                final LoadingDialogFragment loadingDialog = LoadingDialogFragment.newInstance(getString(R.string.terminalMsg));
                loadingDialog.setCancelable(false);
                getSupportFragmentManager().beginTransaction().add(loadingDialog, "loadingFragment").commit();

                DejaPayClient gatewayTransaction = new DejaPayClient(gateway);

                gatewayTransaction.createGatewayClient().send(gatewayTransaction.buildSettleRequest(), new DejavooCallback<DejavooTransactionResponse>() {

                    @Override
                    public void onError(DejavooThrowable je) {
                        // UI work is skipped once the activity is finishing, but the error is
                        // still logged.
                        if (!TakeOrderRetailActivity.this.isFinishing()) {
                            loadingDialog.dismiss();
                            Toast.makeText(TakeOrderRetailActivity.this,
                                    gateway.getName() + " " + TakeOrderRetailActivity.this.getString(R.string.msgFail),
                                    Toast.LENGTH_LONG).show();
                        }
                        ErrorLogger.log(je);
                    }

                    @Override
                    public void onResponse(DejavooTransactionResponse paymentResponse) {
                        if (!TakeOrderRetailActivity.this.isFinishing()) {
                            loadingDialog.dismiss();
                            // onResponse can still carry a Failed status, which is reported as a
                            // failure.
                            if (paymentResponse.getResultStatus() == DejavooTransactionResponse.ResultStatus.Failed) {
                                Toast.makeText(TakeOrderRetailActivity.this,
                                        gateway.getName() + " " + TakeOrderRetailActivity.this.getString(R.string.msgFail),
                                        Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(TakeOrderRetailActivity.this,
                                        gateway.getName() + " " + TakeOrderRetailActivity.this.getString(R.string.msgSuccess),
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Settles only the default payment gateway, showing a non-cancelable loading dialog until the
     * callback runs. Results are shown in a MessageDialog rather than a toast: the exception text
     * on error, the terminal's own message on a Failed status.
     */
    private void settleTerminal() {
        final LoadingDialogFragment loadingDialog = LoadingDialogFragment.newInstance(getString(R.string.terminalMsg));
        loadingDialog.setCancelable(false);
        getSupportFragmentManager().beginTransaction().add(loadingDialog, "loadingFragment").commit();

        DejaPayClient gatewayTransaction = new DejaPayClient(this.featureAccess.getDefaultPaymentGateway());
        gatewayTransaction.createGatewayClient().send(gatewayTransaction.buildSettleRequest(), new DejavooCallback<DejavooTransactionResponse>() {

            @Override
            public void onError(DejavooThrowable je) {
                if (!TakeOrderRetailActivity.this.isFinishing()) {
                    loadingDialog.dismiss();
                    MessageDialog messageDialog = new MessageDialog(TakeOrderRetailActivity.this);
                    messageDialog.setMessage(TakeOrderRetailActivity.this.getString(R.string.terminalException) + ": " + je);
                    messageDialog.show();
                }
                // Logged even when the activity is finishing and nothing is shown.
                ErrorLogger.log(je);
            }

            @Override
            public void onResponse(DejavooTransactionResponse paymentResponse) {
                if (!TakeOrderRetailActivity.this.isFinishing()) {
                    loadingDialog.dismiss();
                    // A Failed status delivered through onResponse shows the terminal's message.
                    if (paymentResponse.getResultStatus() == DejavooTransactionResponse.ResultStatus.Failed) {
                        MessageDialog messageDialog = new MessageDialog(TakeOrderRetailActivity.this);
                        messageDialog.setMessage(TakeOrderRetailActivity.this.getString(R.string.terminalFail) + ": " + paymentResponse.getMessage());
                        messageDialog.show();
                    } else {
                        MessageDialog messageDialog = new MessageDialog(TakeOrderRetailActivity.this);
                        messageDialog.setMessage("dejavooTransactionResponse success");
                        messageDialog.show();
                    }
                }
            }
        });
    }

    /**
     * Must run before updateButtonVisibility and updateCustomerView, which dereference these
     * fields. Every button routes to this activity's onClick.
     */
    private void bindViews() {
        this.backButton = (ImageButton) findViewById(R.id.menu_back);
        this.keepButton = (Button) findViewById(R.id.menu_keep);
        this.clearButton = (Button) findViewById(R.id.menu_clear);
        this.quickSearchButton = (Button) findViewById(R.id.menu_quick_search);
        this.searchButton = (ImageButton) findViewById(R.id.menu_search);
        this.drawerButton = (Button) findViewById(R.id.menu_drawer);
        this.customerButton = (Button) findViewById(R.id.menu_customer);
        this.redeemGiftButton = (Button) findViewById(R.id.menu_redeemGift);
        this.moreButton = (ImageButton) findViewById(R.id.menu_more);

        this.keepButton.setOnClickListener(this);
        this.clearButton.setOnClickListener(this);
        this.quickSearchButton.setOnClickListener(this);
        this.searchButton.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
        this.moreButton.setOnClickListener(this);
        this.drawerButton.setOnClickListener(this);
        this.customerButton.setOnClickListener(this);
        this.redeemGiftButton.setOnClickListener(this);
    }

    /**
     * The customer button shows the order's customer name, or the generic label when the name is
     * null or empty. The redeem button is shown only for a customer with a reward member type, and
     * the role-flag check runs last so it can hide the button whatever the customer allows.
     */
    @Override
    protected void updateCustomerView() {
        if (!TextUtils.isEmpty(this.order.getCustomerName())) {
            this.customerButton.setText(this.order.getCustomerName());
        } else {
            this.customerButton.setText(getString(R.string.customer));
        }
        Customer customer = this.order.getCustomer();
        if (customer != null) {
            MemberType memberType = customer.getMemberType();
            if (memberType == null || !memberType.getIsReward()) {
                this.redeemGiftButton.setVisibility(View.GONE);
            }else {
                this.redeemGiftButton.setVisibility(View.VISIBLE);
            }
        } else {
            this.redeemGiftButton.setVisibility(View.GONE);
        }
        if (!FeatureFlags.isFlagEnabled(this.getUserRole(), 16)) {
            this.redeemGiftButton.setVisibility(View.GONE);
        }
    }

    /**
     * Requests 20 and 21 are handled here and not passed to the superclass; request 6 is handled
     * only with RESULT_OK; everything else goes to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After settings return, the activity restarts from its own launch intent with the current
        // order put under "bundleOrder" and no transition animation. finish runs before
        // startActivity, so the old instance does not stay on the back stack.
        if (requestCode == 10) {
            Intent intent = getIntent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("bundleOrder", this.order);
            finish();
            startActivity(intent);
        } else if (requestCode == 20) {
            // 49374 is the zxing integrator's own request code; parseActivityResult returns null
            // for any other code, so passing 20 would always yield null. A cancelled scan or empty
            // contents leaves the screen unchanged.
            IntentResult scanResult = IntentIntegrator.parseActivityResult(49374, resultCode, data);
            if (scanResult != null) {
                String upc = scanResult.getContents();
                if (!TextUtils.isEmpty(upc)) {
                    new StockSearchDialog(this, upc).show();
                }
            }
        } else if (requestCode == 21) {
            // Scans under 21 are handed to the fragment in the right-hand pane, and only when they
            // contain a code; the fragment id must be present in the layout or the call fails.
            IntentResult scanResult = IntentIntegrator.parseActivityResult(49374, resultCode, data);
            if (scanResult != null && !TextUtils.isEmpty(scanResult.getContents())) {
                this.fragmentManager.findFragmentById(R.id.rightFragment).onActivityResult(requestCode, resultCode, data);
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 6) {
            // A customer returned from selection is added to the activity's customer list and then
            // selected for the order.
            Bundle bundle = data.getExtras();
            Customer cust = bundle.getParcelable("bundleCustomer");
            this.customers.add(cust);
            selectCustomer(this.customers, cust);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onClick(View view) {
        // The superclass handles the click first; the checks below compare by identity with this
        // class's own buttons, so clicks on other views fall through untouched.
        super.onClick(view);
        if (view == this.drawerButton) {
            printReceiptTest();
        } else if (view == this.keepButton) {
            keepOrder();
        } else if (view == this.clearButton) {
            // Clearing empties the ordering item list and refreshes the view so the screen
            // matches.
            this.getOrderingItems().clear();
            this.refreshOrderView();
        } else if (view == this.quickSearchButton) {
            startScan();
        } else if (view == this.backButton) {
            exitOrder();
        } else if (view == this.searchButton) {
            showSearch(view);
        } else if (view == this.moreButton) {
            showMoreMenu(view);
        } else if (view == this.customerButton) {
            // Same customer rule as the menuCustomer item: when canChooseCustomer is false, only a
            // toast is shown.
            if (this.canChooseCustomer()) {
                posActions.chooseCustomer();
            } else {
                Toast.makeText(this, R.string.msgIsChooseCustomer, Toast.LENGTH_LONG).show();
            }
        } else if (view == this.redeemGiftButton) {
            posActions.redeemGift();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base class inflates the retail layout, which must contain every id bindViews looks
        // up.
        super.createWithLayout(savedInstanceState, R.layout.activity_fragment_take_order_retail);

        bindViews();

        // Needs the buttons bound above, and uses whatever order the base class has loaded by this
        // point.
        updateButtonVisibility();
    }

    /**
     * Returns true without inflating anything; all menu items come from the popup built in
     * showMoreMenu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Shared dispatcher for popup items and options items. Ids with no case are ignored, and it
     * always returns true, marking every item as handled.
     */
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        logMenuClick(menuItem);

        switch (menuItem.getItemId()) {
            // Logout and the action bar home button both leave the order the same way.
            case R.id.menuLogout:
            case android.R.id.home:
                exitOrder();
                break;
            case R.id.menuSetting:
                openSettings();
                break;
            case R.id.menuTimeClock:
                ActivityLauncher.startFeature("com.dormevo.restpos.report.timeclock", WorkingHourActivity.class, this);
                break;
            case R.id.menuDatabase:
                ActivityLauncher.startDatabase(this);
                break;
            case R.id.menuReport:
                ActivityLauncher.startFeature("com.dormevo.restpos.feature.companyreport", ReportListActivity.class, this);
                break;
            case R.id.menuEndOfDay:
                showEndOfDayDialog();
                break;
            case R.id.menuReportStaff:
                openStaffReport();
                break;
            case R.id.menuReportTax:
                ActivityLauncher.startTaxReport(this);
                break;
            case R.id.menuEmail:
                IntentHelper.sendEmail(this);
                break;
            case R.id.menuPayInOut:
                ActivityLauncher.startFeature("com.dormevo.restpos.feature.payinout", CashInOutActivity.class, this);
                break;
            case R.id.menuRetrieve:
                posActions.retrieveOrder();
                break;
            case R.id.menuKeep:
                keepOrder();
                break;
            case R.id.menuDrawer:
                printReceiptTest();
                break;
            case R.id.menuCustomer:
                if (this.canChooseCustomer()) {
                    posActions.chooseCustomer();
                } else {
                    Toast.makeText(this, R.string.msgIsChooseCustomer, Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.menuManageCustomer:
                ActivityLauncher.startCustomerManagement(this);
                break;
            case R.id.menuExpense:
                ActivityLauncher.startFeature("com.dormevo.restpos.report.expense", ExpenseActivity.class, this);
                break;
            case R.id.menuClear:
                this.getOrderingItems().clear();
                this.refreshOrderView();
                break;
            case R.id.menuSearch:
                // The search anchor comes from findViewById on a menu item id, unlike the toolbar
                // path, which passes the tapped button.
                showSearch(findViewById(R.id.menuSearch));
                break;
            case R.id.menuReceipt:
                ActivityLauncher.startFeature("com.dormevo.restpos.report.sales", ReceiptListActivity.class, this);
                break;
            case R.id.menuInventory:
                ActivityLauncher.startFeature("com.dormevo.restpos.inventory.analyze", InventorySimpleMainActivity.class, this);
                break;
            case R.id.menuReportShift:
                // Shift report type 1 is passed through to posActions.
                posActions.showShiftReport(1);
                break;
            case R.id.menuStock:
                startScan();
                break;
            case R.id.menuPayLater:
                ActivityLauncher.startFeature("com.dormevo.restpos.feature.paylater", PayLaterListActivity.class, this);
                break;
            case R.id.menuPurchase:
                startActivity(new Intent(this, PurchaseRetailActivity.class));
                break;
            case R.id.menuSettlement:
                settleTerminal();
                break;
            case R.id.menuSettlementAll:
                settleAllTerminals();
                break;
            case R.id.menuMember:
                startActivity(new Intent(this, MemberMainActivity.class));
                break;
            case R.id.menuGiftCard:
                startActivity(new Intent(this, GiftCardActivity.class));
                break;
            case R.id.menuRedeem:
                posActions.redeemGift();
                break;
            case R.id.menuRefund:
                ActivityLauncher.startRefund(this, getString(R.string.lbRefund));
                break;
        }

        return true;
    }

    /**
     * Routes action bar items through onMenuItemClick so both menus behave the same, and reports
     * every item as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        onMenuItemClick(menuItem);
        return true;
    }

}
