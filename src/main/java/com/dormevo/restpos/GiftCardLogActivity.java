/*
 * Shows the transaction log of one gift card taken from the launching intent. Menu items, each
 * gated by a permission bit, let the user top up, withdraw, delete the card or edit its note.
 * onCreate reads the card and printer setting and creates the shared log list before initViews
 * asks the presenter for the close-out and the card's logs. setCashCloseOut and setLogs are the
 * public entry points that store the close-out and replace the list. The top-up and withdraw
 * dialogs need a close-out to be set first. refreshAfterUpdate redraws the list and, when the
 * printer is enabled, opens the drawer and prints the log on a background executor.
 */
package com.dormevo.restpos;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import adapter.GiftCardLogAdapter;
import app.task.CallbackTask;
import app.task.SearchCallback;
import ui.ChoiceDialog;
import dialog.ConfirmDialog;
import app.dialog.EditDialog;
import app.dialog.GiftCardTransactionDialog;
import app.log.ErrorLogger;
import app.pos.helper.RecyclerViewHelper;
import app.pos.helper.ViewUtils;
import app.presenter.GiftCardLogPresenter;
import app.print.OpenCashDrawerTask;
import app.print.ErrorCodes;
import app.print.receipt.PrintDispatcher;

import com.dormevo.pos.bean.CashCloseOut;
import com.dormevo.pos.bean.CashInOut;
import com.dormevo.pos.bean.GiftCard;
import com.dormevo.pos.bean.GiftCardLog;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.restpos.st.R;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;

public class GiftCardLogActivity extends AppBaseActivity<GiftCardLogActivity, GiftCardLogPresenter> {

    private RecyclerView recyclerView;
    private TextView emptyView;
    private GiftCardLogAdapter adapter;
    /**
     * One list instance, created in onCreate and handed to the adapter; showLogs clears and
     * refills it in place so the adapter keeps reading the same object.
     */
    private List<GiftCardLog> logs;
    private LinearLayout orderDetailLayout;
    private FlexboxLayout flexLayout;

    private POSPrinterSetting printerSetting;
    private PrintDispatcher printHelper;

    /**
     * Null until setCashCloseOut runs; the top-up and withdraw branches dereference it to stamp
     * each CashInOut with its id.
     */
    private CashCloseOut cashCloseOut;
    private GiftCard giftCard;

    @Override
    protected GiftCardLogPresenter createPresenter() {
        return new GiftCardLogPresenter(this);
    }

    /**
     * Does nothing when the printer is disabled; otherwise the drawer command runs through
     * CallbackTask on the shared thread pool, off the UI thread.
     */
    private void openCashDrawer() {
        if (printerSetting.isEnable()) {
            OpenCashDrawerTask drawerTask = new OpenCashDrawerTask(this, printerSetting);
            new CallbackTask(drawerTask, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        }
    }

    private void initViews() {
        orderDetailLayout = findViewById(R.id.ll_order_detail);
        flexLayout = findViewById(R.id.flex_layout);
        recyclerView = findViewById(R.id.recyclerView);
        RecyclerViewHelper.setupVerticalList(recyclerView, this);
        emptyView = findViewById(R.id.emptyView);
        // The close-out lookup is keyed by the printer setting's id, while the log lookup below is
        // keyed by the card, so giftCard must already be set.
        presenter.loadCloseOut(posSettings.getPrinterSetting().getId());
        presenter.loadLogs(giftCard.getId());
    }

    public void setCashCloseOut(CashCloseOut cashCloseOut) {
        this.cashCloseOut = cashCloseOut;
    }

    /**
     * Copies the incoming rows into the shared list. A non-empty result shows the detail header
     * and list, creating the adapter only on first use and just notifying it afterwards. An empty
     * result hides both and shows emptyView without notifying the adapter.
     */
    private void showLogs(List<GiftCardLog> logs) {
        this.logs.clear();
        this.logs.addAll(logs);
        if (this.logs.size() > 0) {
            orderDetailLayout.setVisibility(View.VISIBLE);
            ViewUtils.alignFlexTextsStart(flexLayout);
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            if (adapter == null) {
                adapter = new GiftCardLogAdapter(this, this.logs);
                recyclerView.setAdapter(adapter);
                // Registered once, together with the adapter, so each scroll event reaches
                // adapter.updateScrollState exactly once.
                recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        adapter.updateScrollState();
                    }
                });
            } else {
                adapter.notifyDataSetChanged();
            }
        } else {
            orderDetailLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    public void setLogs(List<GiftCardLog> logs) {
        showLogs(logs);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_card_log_list);
        // The launching intent must carry extras with a "bundleGiftCard" parcelable; without
        // extras, bundle is null and the next lines throw.
        Bundle bundle = getIntent().getExtras();
        giftCard = bundle.getParcelable("bundleGiftCard");
        setTitle(giftCard.getCardNumber());
        printerSetting = posSettings.getPrinterSetting();
        printHelper = new PrintDispatcher(this);
        // Must exist before initViews, because showLogs clears this list instead of creating one.
        logs = new ArrayList<>();
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.gift_card_log, menu);
        // Permission 1028 is checked bit by bit: flag 1 keeps top-up and withdraw, flag 2 keeps
        // delete, flag 4 keeps the note item.
        if (!posSettings.hasPermission(1028, 1)) {
            menu.removeItem(R.id.menu_top_up);
            menu.removeItem(R.id.menu_withdraw);
        }
        if (!posSettings.hasPermission(1028, 2)) {
            menu.removeItem(R.id.menu_delete);
        }
        if (!posSettings.hasPermission(1028, 4)) {
            menu.removeItem(R.id.menu_note);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Top-up and withdraw differ only in the code given to the dialog (1 or 5) and the title;
        // in both, the same cashInOut handed to the dialog is passed to saveLog with the chosen
        // log.
        if (item.getItemId() == R.id.menu_top_up) {
            final CashInOut cashInOut = new CashInOut();
            cashInOut.setCloseOutId(cashCloseOut.getId());
            GiftCardTransactionDialog dialog = new GiftCardTransactionDialog(this, giftCard,
                    cashInOut, 1);
            dialog.setTitle(R.string.menuTopUp);
            dialog.setChoiceListener(new ChoiceDialog.ChoiceListener() {
                @Override
                public void onChoice(Object o) {
                    final GiftCardLog cardLog = (GiftCardLog) o;
                    presenter.saveLog(cardLog, cashInOut);
                }
            });
            dialog.show();
            return true;
        } else if (item.getItemId() == R.id.menu_withdraw) {
            final CashInOut cashInOut = new CashInOut();
            cashInOut.setCloseOutId(cashCloseOut.getId());
            GiftCardTransactionDialog dialog = new GiftCardTransactionDialog(this, giftCard,
                    cashInOut, 5);
            dialog.setTitle(R.string.menuWithdraw);
            dialog.setChoiceListener(new ChoiceDialog.ChoiceListener() {
                @Override
                public void onChoice(Object o) {
                    final GiftCardLog cardLog = (GiftCardLog) o;
                    presenter.saveLog(cardLog, cashInOut);
                }
            });
            dialog.show();
            return true;
        } else if (item.getItemId() == R.id.menu_delete) {
            ConfirmDialog mConfirmDialog = new ConfirmDialog(this);
            mConfirmDialog.setMessage(getString(R.string.msgGiftCardDelete) + " " + giftCard.getCardNumber());
            mConfirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    presenter.deleteGiftCard(giftCard.getId());
                }
            });
            mConfirmDialog.show();
            return true;
        } else if (item.getItemId() == R.id.menu_note) {
            EditDialog dialog = new EditDialog(this, R.layout.dialog_edit_gift_card_note,
                    giftCard.getNote(), false);
            dialog.setTitle(R.string.menuGiftCard);
            dialog.setChoiceListener(new ChoiceDialog.ChoiceListener() {

                @Override
                public void onChoice(Object o) {
                    String value = (String) o;
                    giftCard.setNote(value);
                    presenter.updateGiftCard(giftCard);
                }
            });
            dialog.show();
        } else if (item.getItemId() == R.id.home) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Refreshes the list first, then opens the drawer and prints the log if the printer is enabled.
     */
    public void refreshAfterUpdate(GiftCardLog cardLog, List<GiftCardLog> logs) {
        showLogs(logs);
        openCashDrawer();
        // Printing is checked separately from the drawer call above, but both depend on the same
        // enable flag.
        if (printerSetting.isEnable()) {
            PrintLogTask printTask = new PrintLogTask(giftCard, cardLog);
            new CallbackTask(printTask, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        }
    }

    /**
     * Print job used as a CallbackTask callback: printLog records 0 or a mapped error code, and
     * showError reports only a non-zero code.
     */
    private class PrintLogTask implements SearchCallback {

        private GiftCardLog log;
        private GiftCard giftCard;
        private int errorCode;

        PrintLogTask(GiftCard giftCard, GiftCardLog log) {
            this.log = log;
            this.giftCard = giftCard;
        }

        @Override
        public void showError() {
            if (errorCode != 0) {
                // The int overload of makeText treats errorCode as a string resource id, so
                // ErrorCodes must return resource ids.
                Toast.makeText(GiftCardLogActivity.this, errorCode, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void printLog() {
            try {
                // Prints with a copy whose drawer flag is off, so the shared setting stays
                // unchanged and the drawer already handled by openCashDrawer is not triggered
                // again.
                POSPrinterSetting ps = printerSetting.clone();
                ps.setEnableDrawer(false);
                printHelper.printGiftCard(ps, giftCard, log, getCurrentUser().getAccount());
                errorCode = 0;
            } catch (Exception e) {
                // Any failure, including in clone or the user lookup, is turned into a code for
                // showError and logged instead of propagating.
                errorCode = ErrorCodes.getErrorCode(e);
                ErrorLogger.log(e);
            }
        }
    }
}
