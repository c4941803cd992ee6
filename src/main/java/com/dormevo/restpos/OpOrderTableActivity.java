/*
 * Runs the main order screen: a table-group fragment on the left, a row of order-type buttons, a
 * popup menu of further features, and a wifi signal indicator. onCreate loads the printer setting
 * and table groups from accessRightChecker, binds the buttons and hides them by shop settings and
 * access rights, then places the chosen table group in the left fragment. While the screen is in
 * the foreground, onResume starts wifi polling and asks the presenter to refresh, and onPause
 * cancels the timers. The presenter reports back through the public update methods, which forward
 * to the fragment kept by onAttachFragment. Terminal settlement sends a settle request, saves the
 * result through the presenter and prints it on a background task.
 */
package com.dormevo.restpos;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import dialog.EmailChooserDialog;
import dialog.PrintJobDialog;

import app.ui.FragmentAttachListener;
import app.ui.PaymentProcessDialog;

import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.PaymentGateway;
import com.dormevo.pos.bean.PaymentSettlement;
import com.dormevo.pos.bean.PrintJob;
import com.dormevo.pos.bean.Table;
import com.dormevo.pos.bean.TableGroup;
import com.dormevo.restpos.fragment.EndOfDayFragment;
import com.dormevo.restpos.fragment.OpOrderTableFragment;
import com.dormevo.restpos.st.R;
import com.dvmms.dejapay.exception.DejavooThrowable;

import controller.OpController;

import app.printing.receipt.CashInOutPrinter;
import app.printing.receipt.ErrorMessages;

import app.helper.ActivityNavigator;
import app.pos.helper.DejaPayClient;
import app.helper.ImageMenuCallback;
import app.helper.PermissionUtil;

import alert.AlertDialogBuilder;
import dialog.ConfirmDialog;
import dialog.MessageDialog;

import com.dvmms.dejapay.models.DejavooTransactionResponse;
import app.payment.DejavooCallback;

import app.format.EmailSender;
import app.format.NumberParser;
import util.WifiMonitor;

import task.AsyncCsvTask;
import task.BackgroundTaskCallback;

import app.log.DateUtil;
import app.log.ErrorLogger;

import print.PrintJobBuilder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The presenter is an OpController built in createPresenter; most data loading happens in it, and
 * this activity mainly turns its callbacks into view changes and navigation.
 */
public class OpOrderTableActivity extends BasePresenterActivity<OpOrderTableActivity, OpController>
        implements FragmentAttachListener {

    private Button deliveryButton;
    private Button tabButton;
    private Button takeoutButton;
    private Button orderButton;
    private Button reservationButton;
    private Button cashDrawerButton;
    private Button printListButton;
    private ImageButton moreButton;

    private Button tableGroupButton;
    /**
     * Read once in onCreate; it decides drawer button and menu visibility, and settlement printing
     * clones it so this shared copy keeps its drawer flag.
     */
    private POSPrinterSetting printerSetting;
    /**
     * Set only in onAttachFragment, so the presenter callbacks that forward to it need a table
     * fragment to have been attached first.
     */
    private OpOrderTableFragment tableGroupFragment;
    /**
     * The group currently shown in the left fragment; its id is compared in the group popup so
     * that picking the current group does nothing.
     */
    private TableGroup tableGroup;
    /**
     * Loaded in onCreate; list positions double as popup menu item ids and as the index saved in
     * accessRightChecker.
     */
    private List<TableGroup> tableGroups;
    private WifiMonitor wifiMonitor;
    private ImageView wifiImage;
    private TextView wifiText;
    private LinearLayout wifiLayout;
    private Timer refreshTimer;
    private Timer pollTimer;

    /**
     * True only when the inflated layout has a visible rightFragment view; it switches drawer and
     * reservation between the button row and the popup menu.
     */
    private boolean isRightPanel;
    private PrinterFailReceiver printerFailReceiver;
    /**
     * Created on the main thread in startWifiPolling, so the messages the timer thread sends to it
     * are handled where views may be changed.
     */
    private Handler wifiHandler;
    /**
     * Used by SettlementCallback on the background thread to print a saved settlement.
     */
    private CashInOutPrinter paymentManager;

    /**
     * Initialize all of the views.
     */
    private void initViews() {

        // Looked up here because onResume shows or hides this layout before any polling starts.
        wifiLayout = findViewById(R.id.wifiLinear);

        // bindViews must come first, since updateButtonVisibility calls methods on every button
        // field.
        bindViews();

        updateButtonVisibility();
    }

    private void finishActivity() {
        this.finish();
        ActivityNavigator.goHome(this);
    }

    /**
     * Shop settings set the first visibility of each button; the panel, printer and access right
     * checks after that only ever hide, so a button stays visible only if every check that applies
     * to it passes. For example, takeout enabled in settings but isBlocked(12200) true ends with
     * the takeout button GONE.
     */
    private void updateButtonVisibility() {
        tabButton.setText(shopSettings.getTabName());
        takeoutButton.setText(shopSettings.getTakeoutName());

        // check which button is visible in order menu
        if (shopSettings.isTakeoutEnabled()) {
            takeoutButton.setVisibility(View.VISIBLE);
        } else {
            takeoutButton.setVisibility(View.GONE);
        }

        if (shopSettings.isDelivery()) {
            deliveryButton.setVisibility(View.VISIBLE);
        } else {
            deliveryButton.setVisibility(View.GONE);
        }

        if (shopSettings.isTabEnabled()) {
            tabButton.setVisibility(View.VISIBLE);
        } else {
            tabButton.setVisibility(View.GONE);
        }

        if (shopSettings.isReservationEnabled()) {
            reservationButton.setVisibility(View.VISIBLE);
        } else {
            reservationButton.setVisibility(View.GONE);
        }

        // Without a right panel, drawer and reservation are always hidden here;
        // hideUnavailableMenuItems keeps them in the popup menu for that layout instead.
        if (!isRightPanel) {
            cashDrawerButton.setVisibility(View.GONE);
            reservationButton.setVisibility(View.GONE);
        } else {
            if (!printerSetting.isEnable() || !printerSetting.isEnableDrawer()) {
                cashDrawerButton.setVisibility(View.GONE);
            }
        }
        // Hidden at start; updatePrintListButton shows it once the presenter reports at least one
        // print job.
        printListButton.setVisibility(View.GONE);

        // if no deliver right, hide the delivery button
        if (!accessRightChecker.hasRight(1002, 1)) {
            deliveryButton.setVisibility(View.GONE);
        }

        // if no take out right, hide the take out button
        if (accessRightChecker.isBlocked(12200) || !accessRightChecker
                .hasRight(1003, 1)) {
            takeoutButton.setVisibility(View.GONE);
        }

        // if no tab order right, hide the tab button
        if (!accessRightChecker.hasRight(1004, 1)) {
            tabButton.setVisibility(View.GONE);
        }

        // if no pos order right, hide the order button
        if (!accessRightChecker.hasRight(1001, 32768) &&
                !accessRightChecker.hasRight(1002, 256) &&
                !accessRightChecker.hasRight(1004, 8192)) {
            orderButton.setVisibility(View.GONE);
        }

        // if no reservation right, hide the reservation button
        if (!accessRightChecker.hasRight(1007, 1)) {
            reservationButton.setVisibility(View.GONE);
        }

        // if no drawer right, hide the drawer button
        if (!accessRightChecker.hasRight(1005, 1)) {
            cashDrawerButton.setVisibility(View.GONE);
        }
    }

    /**
     * Runs a PrintJobBuilder built from the current printer setting through AsyncCsvTask on the
     * shared thread pool, so it can run alongside other async tasks; both the drawer button and
     * the drawer menu item call it.
     */
    private void runPrintTask() {
        new AsyncCsvTask(new PrintJobBuilder(this, printerSetting), this)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void showFragmentDialog() {
        EndOfDayFragment dialog = new EndOfDayFragment();
        dialog.show(getSupportFragmentManager(), "dialog");
    }

    /**
     * Report type 1 is passed to ReportListActivity in the bundle under bundleReportType.
     */
    private void openReportList() {
        Intent intent = new Intent();
        intent.setClass(this, ReportListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("bundleReportType", 1);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Decide which menu items should be hidden from the order list menu.
     */
    private void hideUnavailableMenuItems(Menu menu) {
        // Works by removal from the fully inflated menu. Menu.removeItem does nothing when the id
        // is no longer present, so several checks may target the same item and the outcome is the
        // same as if any one matching check removed it.
        menu.removeItem(R.id.menuServer);
        // This is the reverse of updateButtonVisibility: with a right panel the drawer and
        // reservation buttons are on screen, so their menu entries go.
        if (isRightPanel) {
            menu.removeItem(R.id.menuDrawer);
            menu.removeItem(R.id.menuReservation);
        }

        if (!printerSetting.isEnable() || !printerSetting.isEnableDrawer()) {
            menu.removeItem(R.id.menuDrawer);
        }

        if (!accessRightChecker.hasRight(1007, 1)) {
            menu.removeItem(R.id.menuReservation);
        }
        menu.removeItem(R.id.menuInviteFriends);
        menu.removeItem(R.id.menuPrintError);
        menu.removeItem(R.id.menuPurchase);
        menu.removeItem(R.id.menuEmail);
        menu.removeItem(R.id.menuEmail);

        // Delivery orders in the menu need both the delivery setting and right 1006, unlike the
        // delivery button, which checks right 1002.
        if (!shopSettings.isDelivery() || !accessRightChecker
                .hasRight(1006, 1)) {
            menu.removeItem(R.id.menuDeliveryOrder);
        }
        if (!shopSettings.isReservationEnabled() || !accessRightChecker
                .hasRight(1007, 1)) {
            menu.removeItem(R.id.menuReservation);
        }
        if (accessRightChecker.isBlocked(12101) || !accessRightChecker.hasRight(1020, 1)) {
            menu.removeItem(R.id.menuPayLater);
        }
        if (!accessRightChecker.hasRight(1012, 1)) {
            menu.removeItem(R.id.menuReceipt);
        }
        if (!accessRightChecker.hasRight(1013, 1)) {
            menu.removeItem(R.id.menuReport);
            menu.removeItem(R.id.menuReportVoid);
        }
        if (!shopSettings.isShiftEnabled() || !accessRightChecker
                .hasRight(1013, 4)) {
            menu.removeItem(R.id.menuEndOfDay);
        }
        if (!accessRightChecker.hasRight(1014, 1)) {
            menu.removeItem(R.id.menuReportStaff);
        }
        if (!shopSettings.isShiftEnabled() || !accessRightChecker
                .hasRight(1014, 8)) {
            menu.removeItem(R.id.menuReportShift);
        }
        if (!accessRightChecker.hasRight(1015, 1)) {
            menu.removeItem(R.id.menuReportTax);
        }
        if (PermissionUtil.isRestricted(1028)) {
            menu.removeItem(R.id.menuGiftCard);
        }
        if (!accessRightChecker.hasRight(1009, 1)) {
            menu.removeItem(R.id.menuPayInOut);
        }
        if (!accessRightChecker.hasRight(1011, 1)) {
            menu.removeItem(R.id.menuTimeClock);
        }
        if (!accessRightChecker.hasRight(1008, 1)) {
            menu.removeItem(R.id.menuExpense);
        }
        if (!accessRightChecker.hasRight(1005, 1)) {
            menu.removeItem(R.id.menuDrawer);
        }

        if (!accessRightChecker.hasRight(1016, 1)) {
            menu.removeItem(R.id.menuDatabase);
        }

        if (!accessRightChecker.hasRight(1010, 2)) {
            menu.removeItem(R.id.menuCustomer);
        }

        if (PermissionUtil.isRestricted(1027)) {
            menu.removeItem(R.id.menuMember);
        }
        // Inventory type 1 keeps menuSiInventory and type 2 keeps menuInventory; any other value
        // removes both entries.
        if (PermissionUtil.isRestricted(1022) || shopSettings.getInventoryType() != 1) {
            menu.removeItem(R.id.menuSiInventory);
        }

        if (PermissionUtil.isRestricted(1023) || shopSettings.getInventoryType() != 2) {
            menu.removeItem(R.id.menuInventory);
        }

        if (PermissionUtil.isRestricted(1029) || !accessRightChecker
                .hasRight(1029, 1)) {
            menu.removeItem(R.id.menuScan);
        }

        menu.removeItem(R.id.menuScan);

        if (PermissionUtil.isRestricted(1012) || !accessRightChecker
                .hasRight(1012, 4)) {
            menu.removeItem(R.id.menuRefund);
        }
        menu.removeItem(R.id.menuRefund);

        if (!appConfig.isTaxEnable()) {
            menu.removeItem(R.id.menuReportTax);
        }

        // These four entries are removed here regardless of settings or rights.
        menu.removeItem(R.id.menuSettlement);
        menu.removeItem(R.id.menuSettlementHistory);
        menu.removeItem(R.id.menuSettlementAll);
        menu.removeItem(R.id.menuEndDay);

        if(!shopSettings.isConsoleEnabled()){
            menu.removeItem(R.id.menuKooxlConsole);
        }

        if(!shopSettings.isReservationEnabled()){
            menu.removeItem(R.id.menuReservation);
        }
        menu.removeItem(R.id.menuPrintError);
        if (!accessRightChecker.hasRight(1007, 1)) {
            menu.removeItem(R.id.menuReservation);
        }
        if (!accessRightChecker.hasRight(1005, 1)) {
            menu.removeItem(R.id.menuDrawer);
        }

        if (!printerSetting.isEnable() || !printerSetting.isEnableDrawer()) {
            menu.removeItem(R.id.menuDrawer);
        }
    }

    /**
     * Open Setting View.
     */
    private void openSettingsPage() {
        // The second argument is 1, which matches the request code that onActivityResult answers
        // by restarting this activity.
        ActivityNavigator.openSettings(this, 1);
    }

    /**
     * Builds one PaymentSettlement from the terminal response: count, tip and total come from the
     * response field map through NumberParser, and gateway id, register id and staff account are
     * added. It is saved through the presenter before the print task starts, so printing failures
     * reported by SettlementCallback do not stop it being stored; refreshSettlement then lets the
     * presenter reload settlement data.
     */
    private void saveSettlement(DejavooTransactionResponse paymentResponse, PaymentGateway gateway) {
        PaymentSettlement settlement = new PaymentSettlement();
        settlement.setSettlementTime(DateUtil.now());
        Map<String, String> fields = paymentResponse.getFields("");
        settlement.setBatchNum("" + paymentResponse.getInt(""));
        settlement.setNumTrans(NumberParser.parseInt(fields.get("NumTrans")));
        settlement.setTipAmt(NumberParser.parseDecimal(fields.get("TipAmt")));
        settlement.setTotalAmt(NumberParser.parseDecimal(fields.get("TotalAmt")));
        settlement.setPaymentGatewayId(gateway.getId());
        settlement.setRegisterId(gateway.getRegisterId());
        settlement.setStaffName(accessControl.getAccount());
        List<PaymentSettlement> settlements = new ArrayList<>();
        settlements.add(settlement);
        presenter.saveSettlements(settlements);
        new AsyncCsvTask(new SettlementCallback(settlement), this)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        presenter.refreshSettlement();
    }

    /**
     * Show the table group list for the table group button.
     */
    private void showTableGroupMenu() {
        // Each popup item id is set to its position in tableGroups, so the click handler can index
        // the list with it directly.
        PopupMenu popup = new PopupMenu(this, tableGroupButton);

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // A different group is stored in accessRightChecker and then shown;
                // refreshTableGroupView re-picks the group from getLastTableGroupIndex, so the
                // stored index decides what appears.
                int position = item.getItemId();
                if (tableGroup.getTableGroupId() != tableGroups.get(position).getTableGroupId()) {
                    accessRightChecker.setCurrentTableGroup(position);
                    tableGroup = tableGroups.get(position);
                    refreshTableGroupView();
                }
                return true;
            }
        });
        Menu menu = popup.getMenu();
        // Items are added in list order with ids 0 to size minus one; with three groups the ids
        // are 0, 1 and 2.
        for (int i = 0; i < tableGroups.size(); i++) {
            menu.add(0, i, 0, tableGroups.get(i).getName());
        }
        popup.show(); // display the popup menu
    }

    /**
     * start thread for refresh wifi status.
     */
    private void startWifiPolling() {
        // Any earlier timer is cancelled first so that repeated onResume calls leave just one
        // polling timer running.
        wifiImage = findViewById(R.id.wifiImage);
        wifiText = findViewById(R.id.wifiText);
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        refreshTimer = new Timer();
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread, so it only packs the reading into a Message and leaves
                // view changes to wifiHandler. A disconnected monitor sends text X and level -1.
                Message message = new Message();
                Bundle bundle = new Bundle();
                if (wifiMonitor.isConnected()) {
                    bundle.putString("percentage", wifiMonitor.getLevel() + "%");
                    bundle.putInt("level", Integer.parseInt(wifiMonitor.getLevel()));
                } else {
                    bundle.putString("percentage", "X");
                    bundle.putInt("level", -1);
                }
                message.setData(bundle);
                wifiHandler.sendMessage(message);
            }
        }, 1000, 5000);

        // The first timer run comes 1000 ms after scheduling and then every 5000 ms.
        wifiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Levels 81 to 100 show the full icon, 51 to 80 the middle one, 21 to 50 the weak
                // one, and anything else, including -1 for no connection, the no-signal icon. For
                // example, level 65 shows text 65% with wifi_mid.
                Bundle bundle = msg.getData();
                String result = bundle.getString("percentage");
                int level = bundle.getInt("level");
                wifiText.setText(result);
                if (level <= 100 && level > 80) {
                    wifiImage.setImageResource(R.drawable.wifi);
                } else if (level <= 80 && level > 50) {
                    wifiImage.setImageResource(R.drawable.wifi_mid);
                } else if (level <= 50 && level > 20) {
                    wifiImage.setImageResource(R.drawable.wifi_bad);
                } else {
                    wifiImage.setImageResource(R.drawable.wifi_no);
                }
            }
        };
    }

    /**
     * Chooses the saved group index when it is inside the list and group 0 otherwise; with two
     * groups and a saved index of 3, group 0 is shown. A new OpOrderTableFragment carrying the
     * group as a parcelable argument replaces the left fragment, and it gets this activity as its
     * listener. With an empty list no fragment is placed and the group button is hidden.
     */
    private void refreshTableGroupView() {
        if (!tableGroups.isEmpty()) {
            if (accessRightChecker.getLastTableGroupIndex() < tableGroups.size()) {
                tableGroup = tableGroups.get(accessRightChecker.getLastTableGroupIndex());
            } else {
                tableGroup = tableGroups.get(0);
            }
            tableGroupButton.setText(tableGroup.getName());
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            OpOrderTableFragment fragment = new OpOrderTableFragment();
            fragment.setFragmentListener(this);
            Bundle bundle = new Bundle();
            bundle.putParcelable("bundleTableGroup", tableGroup);
            fragment.setArguments(bundle);
            ft.replace(R.id.leftFragment, fragment);
            ft.commit();
        }
        // The group switcher is shown only when there are at least two groups to choose between.
        if (tableGroups.size() > 1) {
            tableGroupButton.setVisibility(View.VISIBLE);
        } else {
            tableGroupButton.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates the whole menu, prunes it with hideUnavailableMenuItems and only then shows it, so
     * entries the user may not use never appear. Clicks arrive through ImageMenuCallback as
     * onItemSelected.
     */
    private void showMoreMenu(View v) {
        PopupMenu popup = new PopupMenu(this, v);

        popup.setOnMenuItemClickListener(new ImageMenuCallback(appContext) {
            @Override
            protected void onItemSelected(MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.menuReservation) {
                    ActivityNavigator.openFeature("com.dormevo.restpos.feature.reservation", MgrReservationActivity.class, OpOrderTableActivity.this);
                } else if (id == R.id.menuPrintError) {
                    // After the print job dialog closes, the presenter reloads data so the print
                    // list button and the tables reflect the jobs handled in the dialog.
                    Dialog dialog = new PrintJobDialog(OpOrderTableActivity.this, presenter, isRightPanel);
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            presenter.refreshData();
                        }
                    });
                    dialog.show();
                } else if (id == R.id.menuDrawer) {
                    runPrintTask();
                } else if (id == R.id.menuRefund) {
                    ActivityNavigator.openRefund(OpOrderTableActivity.this, getString(R.string.lbRefund));
                } else if (id == R.id.menuPayInOut) {
                    ActivityNavigator.openFeature("com.dormevo.restpos.feature.payinout", OpCashInOutActivity.class, OpOrderTableActivity.this);
                } else if (id == R.id.menuCustomer) {
                    ActivityNavigator.openCustomers(OpOrderTableActivity.this);
                } else if (id == R.id.menuMember) {
                    startActivity(new Intent(OpOrderTableActivity.this, MgrMemberCategoryActivity.class));
                } else if (id == R.id.menuDeliveryOrder) {
                    startActivity(new Intent(OpOrderTableActivity.this, OpDeliveryManageActivity.class));
                } else if (id == R.id.menuPayLater) {
                    ActivityNavigator.openFeature("com.dormevo.restpos.feature.paylater", OpOrderPayLaterActivity.class, OpOrderTableActivity.this);
                } else if (id == R.id.menuReceipt) {
                    ActivityNavigator.openFeature("com.dormevo.restpos.report.sales", ReceiptListActivity.class, OpOrderTableActivity.this);
                } else if (id == R.id.menuExpense) {
                    ActivityNavigator.openFeature("com.dormevo.restpos.report.expense", OpExpenseListActivity.class, OpOrderTableActivity.this);
                } else if (id == R.id.menuSettlement) {
                    // Settlement runs only after the user confirms in a ConfirmDialog; the same
                    // applies to settling all gateways below.
                    ConfirmDialog confirmDialog = new ConfirmDialog(OpOrderTableActivity.this);
                    confirmDialog.setMessage(R.string.msgConfirmSettlement);
                    confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            settleDefaultGateway();
                        }
                    });
                    confirmDialog.show();
                } else if (id == R.id.menuSettlementAll) {
                    ConfirmDialog confirmDialog = new ConfirmDialog(OpOrderTableActivity.this);
                    confirmDialog.setMessage(R.string.msgConfirmSettlement);
                    confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            settleAllGateways();
                        }
                    });
                    confirmDialog.show();
                } else if (id == R.id.menuSettlementHistory) {
                    ActivityNavigator.openSettlementHistory(OpOrderTableActivity.this);
                } else if (id == R.id.menuReport) {
                    ActivityNavigator.openFeature("com.dormevo.restpos.feature.companyreport", ReportListActivity.class, OpOrderTableActivity.this);
                } else if (id == R.id.menuReportStaff) {
                    openReportList();
                } else if (id == R.id.menuReportShift) {
                    presenter.openShiftReport(1);
                } else if (id == R.id.menuEndOfDay) {
                    showFragmentDialog();
                } else if (id == R.id.menuEndDay) {
                    presenter.endDay();
                } else if (id == R.id.menuReportTax) {
                    ActivityNavigator.openTaxReport(OpOrderTableActivity.this);
                } else if (id == R.id.menuReportVoid) {
                    ActivityNavigator.openVoidReport(OpOrderTableActivity.this);
                } else if (id == R.id.menuTimeClock) {
                    ActivityNavigator.openFeature("com.dormevo.restpos.report.timeclock", OpWorkingHourActivity.class, OpOrderTableActivity.this);
                } else if (id == R.id.menuSetting) {
                    openSettingsPage();
                } else if (id == R.id.menuDatabase) {
                    ActivityNavigator.openDatabase(OpOrderTableActivity.this);
                } else if (id == R.id.menuServer) {
                    Intent intent = new Intent(OpOrderTableActivity.this, PurchaseActivity.class);
                    startActivity(intent);
                } else if (id == R.id.menuLogout) {
                    finishActivity();
                } else if (id == R.id.menuPurchase) {
                    Intent intent = new Intent(OpOrderTableActivity.this, PurchaseActivity.class);
                    startActivity(intent);
                } else if (id == R.id.menuSiInventory) {
                    ActivityNavigator.openFeature("com.dormevo.restpos.inventory.analyze", IsMainActivity.class, OpOrderTableActivity.this);
                } else if (id == R.id.menuInventory) {
                    ActivityNavigator.openFeature("com.dormevo.restpos.inventory.analyze", IaMainActivity.class, OpOrderTableActivity.this);
                } else if (id == R.id.menuInviteFriends) {
                    onInviteFriends();
                } else if (id == R.id.menuGiftCard) {
                    startActivity(new Intent(OpOrderTableActivity.this, OpGiftCardListActivity.class));
                } else if (id == R.id.menuScan) {
                    presenter.startScan();
                } else if (id == R.id.menuEmail) {
                    EmailSender.sendEmail(OpOrderTableActivity.this);
                } else if (id == R.id.menuKooxlConsole) {
                    EmailSender.openLink(OpOrderTableActivity.this, "https://restaurant.example");
                }
            }
        });

        popup.getMenuInflater().inflate(R.menu.menu_btn_table_list, popup.getMenu());

        hideUnavailableMenuItems(popup.getMenu());

        popup.show(); // display the popup menu
    }

    private void onInviteFriends() {
    }

    /**
     * Sends one settle request for each enabled gateway from accessRightChecker, without waiting
     * for earlier replies, so several requests can be open at once, each with its own
     * non-cancelable progress dialog. Each reply dismisses its own dialog and shows a toast with
     * the gateway name; a reply that is not Failed is also saved and printed through
     * saveSettlement. With no enabled gateway nothing is shown.
     */
    private void settleAllGateways() {
        List<PaymentGateway> paymentGateways = accessRightChecker.getPaymentGateways();
        for (final PaymentGateway gateway : paymentGateways) {
            if (gateway.isEnable()) {
                final PaymentProcessDialog processDialog = PaymentProcessDialog.newInstance(getString(R.string.msgTerminal));
                processDialog.setCancelable(false);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(processDialog, "loadingFragment");
                transaction.commit();
                DejaPayClient dejavooClient = new DejaPayClient(gateway);
                dejavooClient.createGatewayClient().send(dejavooClient.buildSettleRequest(), new DejavooCallback<DejavooTransactionResponse>() {
                    @Override
                    public void onError(DejavooThrowable error) {
                        // UI work is skipped once the activity is finishing, but the error is
                        // still logged either way.
                        if (!isFinishing()) {
                            processDialog.dismiss();
                            Toast.makeText(OpOrderTableActivity.this, gateway.getName() + " " + getString(R.string.msgFail), Toast.LENGTH_LONG).show();
                        }
                        ErrorLogger.logError(error);
                    }

                    @Override
                    public void onResponse(DejavooTransactionResponse paymentResponse) {
                        if (!isFinishing()) {
                            processDialog.dismiss();
                            if (paymentResponse.getResultStatus() == DejavooTransactionResponse.ResultStatus.Failed) {
                                Toast.makeText(OpOrderTableActivity.this, gateway.getName() + " " + getString(R.string.msgFail), Toast.LENGTH_LONG).show();
                            } else {
                                saveSettlement(paymentResponse, gateway);
                                Toast.makeText(OpOrderTableActivity.this, gateway.getName() + " " + getString(R.string.msgSuccess), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
            }
        }
    }

    private void settleDefaultGateway() {
        // The progress dialog is not cancelable, so the user waits until the terminal replies or
        // fails.
        final PaymentProcessDialog processDialog = PaymentProcessDialog.newInstance(getString(R.string.msgTerminal));
        processDialog.setCancelable(false);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(processDialog, "loadingFragment");
        transaction.commit();
        // Only the default gateway is settled; results appear in alert dialogs rather than toasts.
        final PaymentGateway gateway = accessRightChecker.getDefaultPaymentGateway();
        DejaPayClient dejavooClient = new DejaPayClient(gateway);
        dejavooClient.createGatewayClient().send(dejavooClient.buildSettleRequest(), new DejavooCallback<DejavooTransactionResponse>() {
            @Override
            public void onError(DejavooThrowable error) {
                // Terminal exceptions are logged whether or not the activity is still shown; the
                // dialog shows the error text.
                if (!isFinishing()) {
                    processDialog.dismiss();
                    MessageDialog dialog = new AlertDialogBuilder(OpOrderTableActivity.this);
                    dialog.setMessage(getString(R.string.errorTerminalException) + ": " + error);
                    dialog.show();
                }
                ErrorLogger.logError(error);
            }

            @Override
            public void onResponse(DejavooTransactionResponse paymentResponse) {
                if (!isFinishing()) {
                    processDialog.dismiss();
                    // A Failed status shows the terminal's message; any other status is treated as
                    // success and saved.
                    if (paymentResponse.getResultStatus() == DejavooTransactionResponse.ResultStatus.Failed) {
                        MessageDialog dialog = new AlertDialogBuilder(OpOrderTableActivity.this);
                        dialog.setMessage(getString(R.string.errorTerminalFail) + ": " + paymentResponse.getMessage());
                        dialog.show();
                    } else {
                        MessageDialog dialog = new AlertDialogBuilder(OpOrderTableActivity.this);
                        dialog.setTitle("dejavooTransactionResponse success");
                        dialog.show();
                        saveSettlement(paymentResponse, gateway);
                    }
                }
            }
        });
    }

    /**
     * Every button sends clicks to this activity's onClick, which tells them apart by object
     * identity.
     */
    private void bindViews() {
        tabButton = findViewById(R.id.menu_tab);
        deliveryButton = findViewById(R.id.menu_delivery);
        takeoutButton = findViewById(R.id.menu_takeout);
        orderButton = findViewById(R.id.menu_order);
        reservationButton = findViewById(R.id.menu_reservation);
        cashDrawerButton = findViewById(R.id.menu_cash_drawer);
        printListButton = findViewById(R.id.menu_print_list);
        moreButton = findViewById(R.id.menu_more);

        tableGroupButton = findViewById(R.id.menu_table_group);

        tableGroupButton.setOnClickListener(this);
        deliveryButton.setOnClickListener(this);
        tabButton.setOnClickListener(this);
        takeoutButton.setOnClickListener(this);
        orderButton.setOnClickListener(this);
        reservationButton.setOnClickListener(this);
        cashDrawerButton.setOnClickListener(this);
        printListButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
    }


    /**
     * Called by the presenter; forwards reservation data for a table to the attached table
     * fragment.
     */
    public void updateOrderTable(Map<String, Object> map, Table table) {
        tableGroupFragment.checkReservation(map, table);
    }

    /**
     * Forwards to the fragment so it can ask for a person count on the given table.
     */
    public void refreshTable(Table table) {
        tableGroupFragment.selectPersonNum(table);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected OpController createPresenter() {
        // Gives the controller this activity so its callbacks can reach the public update methods.
        return new OpController(this);
    }

    public OpController getController() {
        return presenter;
    }

    /**
     * Each entry may hold several addresses joined by commas. Empty entries and empty parts are
     * dropped, then a HashSet removes duplicates, so the list order is lost. For example,
     * "a@x,b@x" and "a@x" give the two addresses a@x and b@x in set order.
     */
    public void showEmailChooser(List<String> emailList) {
        List<String> newEmailList = new ArrayList<>();
        for (String emailOld : emailList) {
            if (!TextUtils.isEmpty(emailOld)) {
                String[] arr = emailOld.split(",");
                for (String email : arr) {
                    if (!TextUtils.isEmpty(email)) {
                        newEmailList.add(email);
                    }
                }
            }
        }
        Set<String> set = new HashSet<>(newEmailList);
        newEmailList.clear();
        newEmailList.addAll(set);
        Dialog dialog = new EmailChooserDialog(this, newEmailList);
        dialog.setCancelable(true);
        dialog.show();
    }

    public void updateOrders(Map<String, Object> map) {
        tableGroupFragment.showOrderSelection(map);
    }

    /**
     * The button is visible only while the presenter's job list is non-empty; an empty list hides
     * it again.
     */
    public void updatePrintListButton(List<PrintJob> printJobList) {
        if (printJobList.size() > 0) {
            printListButton.setVisibility(View.VISIBLE);
        } else {
            printListButton.setVisibility(View.GONE);
        }
    }

    /**
     * Forwards new order status data from the presenter to the table fragment.
     */
    public void updateOrderStatus(Map<String, Object> map) {
        tableGroupFragment.updateTables(map);
    }

    public String getStaffAccount() {
        return accessControl.getAccount();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 finishes and restarts this activity with its own intent and no animation,
        // so onCreate reads printer settings, table groups and shop settings again. Request 8888
        // shows a toast only when the result is not RESULT_OK.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            // restart the activity
            Intent restartIntent = getIntent();
            restartIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            finish();
            startActivity(restartIntent);
        } else if (requestCode == 8888) {
            if (resultCode != RESULT_OK) {
                Toast.makeText(this, "Failed", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        // Only OpOrderTableFragment instances are kept; a later attach replaces the reference, so
        // the forwarding methods always reach the newest table fragment.
        if (fragment instanceof OpOrderTableFragment) {
            tableGroupFragment = (OpOrderTableFragment) fragment;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBackPressed() {
        // Back behaves like the logout entry: the activity finishes and the home screen is opened.
        finishActivity();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v) {
        // The superclass handler runs first for every click; the checks below then match the view
        // by identity.
        super.onClick(v);

        if (v == tableGroupButton) {
            showTableGroupMenu();
        } else if (v == deliveryButton) {
            ActivityNavigator.openDeliveryList(this);
        } else if (v == takeoutButton) {
            ActivityNavigator.openTakeoutOrder(this, shopSettings.getTakeoutName());
        } else if (v == tabButton) {
            ActivityNavigator.openTabOrder(this, shopSettings.getTabName());
        } else if (v == orderButton) {
            ActivityNavigator.openNewOrder(this);
        } else if (v == cashDrawerButton) {
            // The drawer button starts the same print task as the drawer menu item.
            runPrintTask();
        } else if (v == printListButton) {
            Dialog dialog = new PrintJobDialog(OpOrderTableActivity.this, presenter, isRightPanel);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    presenter.refreshData();
                }
            });
            dialog.show();
        } else if (v == reservationButton) {
            ActivityNavigator.openFeature("com.dormevo.restpos.feature.reservation", MgrReservationActivity.class, this);
        } else if (v == moreButton) {
            showMoreMenu(moreButton);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The printer failure receiver is registered before the layout is set. From Android 13 on,
        // a context-registered receiver needs an explicit export flag, hence the version branch.
        super.onCreate(savedInstanceState);
        wifiMonitor = new WifiMonitor(this);
        IntentFilter filter = new IntentFilter("broadcastPrinterFail");
        printerFailReceiver = new PrinterFailReceiver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(printerFailReceiver, filter, RECEIVER_EXPORTED);
        } else {
            registerReceiver(printerFailReceiver, filter);
        }

        setContentView(R.layout.activity_op_order_table);
        View rightPanel = findViewById(R.id.rightFragment);
        // Must be computed after setContentView and before initViews, because button visibility
        // depends on it.
        isRightPanel = rightPanel != null && rightPanel.getVisibility() == View.VISIBLE;

        // The printer setting and table groups must be loaded before initViews and
        // refreshTableGroupView, which both read them.
        printerSetting = accessRightChecker.getPrinterSetting();
        tableGroups = accessRightChecker.getTableGroups();
        paymentManager = new CashInOutPrinter(this);
        initViews();
        refreshTableGroupView();

        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
        // A plain-text share intent with non-empty text opens a takeout order, passing the shared
        // text in place of the takeout name.
        if (Intent.ACTION_SEND.equals(action) && "text/plain".equals(type)) {
            if (!TextUtils.isEmpty(sharedText)) {
                ActivityNavigator.openTakeoutOrder(this, sharedText);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, so the receiver stays active for the activity's
        // whole life.
        unregisterReceiver(printerFailReceiver);
        super.onDestroy();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Wifi polling stops whenever the screen leaves the foreground; onResume starts a new
        // timer.
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        if (pollTimer != null) {
            pollTimer.cancel();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onResume() {
        super.onResume();

        // The indicator is shown and polled only when the setting is on and wifi is connected at
        // resume time; otherwise no timer is started.
        if (shopSettings.isWifiEnabled() && wifiMonitor.isConnected()) {
            wifiLayout.setVisibility(View.VISIBLE);
            startWifiPolling();
        } else {
            wifiLayout.setVisibility(View.GONE);
        }
        // Data is reloaded on every resume, so changes made on other screens show up when
        // returning here.
        presenter.refreshData();
    }

    /**
     * Receives the broadcastPrinterFail action registered in onCreate.
     */
    private class PrinterFailReceiver extends BroadcastReceiver {
        // handle the broadcast
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloading through the presenter lets failed print jobs reach updatePrintListButton
            // and the tables.
            presenter.refreshData();
        }
    }

    // Prints the saved settlement in the background, without opening the cash drawer
    private class SettlementCallback implements BackgroundTaskCallback {

        /**
         * The same settlement object that saveSettlement stored, so the printout matches the saved
         * record.
         */
        private final PaymentSettlement settlement;
        /**
         * Zero means no error; otherwise it holds the value from ErrorMessages.getErrorCode for
         * the exception caught in doInBackground.
         */
        private int errorCode;

        SettlementCallback(PaymentSettlement settlement) {
            this.settlement = settlement;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onPostExecute() {
            // Runs after doInBackground; a non-zero code is passed to Toast.makeText as a string
            // resource id.
            if (errorCode != 0) {
                Toast.makeText(OpOrderTableActivity.this, errorCode, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void doInBackground() {
            // When the printer is disabled nothing is printed and errorCode stays 0, so no toast
            // appears.
            try {
                if (printerSetting.isEnable()) {
                    // A clone is changed so that turning off the drawer here leaves the activity's
                    // printerSetting, which drives drawer visibility, untouched.
                    POSPrinterSetting ps = printerSetting.clone();
                    ps.setEnableDrawer(false);
                    paymentManager.printSettlement(ps, settlement);
                    errorCode = 0;
                }
            } catch (Exception e) {
                errorCode = ErrorMessages.getErrorCode(e);
                ErrorLogger.logError(e);
            }
        }
    }
}
