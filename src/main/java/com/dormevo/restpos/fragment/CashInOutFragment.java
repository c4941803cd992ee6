/*
 * Lists cash pay-in, pay-out and related entries, filtered by a type spinner, and lets the user
 * add, edit and delete them through dialogs that pass the work to the host activity's presenter.
 * The public methods showCloseOut, showCloseOutHeader, onCashInOutSaved, onCashInOutChanged and
 * refresh take results in. The first two set closeOut and cashStartTime, which the add, delete and
 * search paths read. After a save, or a change in amount, the fragment can print a summary through
 * PrintJobBuilder and an entry slip through PrintCallback, each on a background task, and then it
 * reloads the list. Menu entries are removed according to permission checks on code 1009.
 */
package com.dormevo.restpos.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.adapter.CashInOutAdapter;
import dialog.ConfirmDialog;
import app.dialog.CashInOutEditDialog;
import app.dialog.CloseOutDialog;
import app.dialog.DialogListeners;
import app.helper.ActivityNavigator;
import print.PrintJobBuilder;
import app.presenter.CashInOutPresenter;
import app.printing.receipt.CashInOutPrinter;
import app.printing.receipt.ErrorMessages;
import task.AsyncCsvTask;
import task.BackgroundTaskCallback;
import app.log.DateFormatter;
import app.log.ErrorLogger;

import com.dormevo.pos.bean.CashCloseOut;
import com.dormevo.pos.bean.CashInOut;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.restpos.OpCashCloseOutActivity;
import com.dormevo.restpos.OpCashInOutActivity;
import com.dormevo.restpos.st.R;

import java.util.ArrayList;
import java.util.List;

public class CashInOutFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Set only by showCloseOut or showCloseOutHeader. Its id is passed with each add and delete,
     * and its drawer id is used by search().
     */
    private CashCloseOut closeOut;
    /**
     * A "date time" string built from the period start. New entries are compared with it as text.
     */
    private String cashStartTime;
    private CashInOutAdapter adapter;
    private List<CashInOut> cashInOutList;
    private POSPrinterSetting printerSetting;
    private CashInOutPresenter presenter;
    /**
     * Amount of the entry last tapped in the list. onCashInOutChanged compares it with the saved
     * amount to decide whether to print again.
     */
    private double selectedAmount;

    private OpCashInOutActivity activity;
    private String account;
    private ListView listView;
    private TextView emptyView, summaryView;
    private Spinner typeSpinner;
    private CashInOutPrinter printer;
    /**
     * Index of the type spinner from the last search. It stays -1 until the search button is
     * pressed.
     */
    private int selectedType = -1;

    /**
     * Confirming the dialog sends the edited entry to presenter.update. Deleting asks for a second
     * confirmation and then deletes by entry id within the current closeOut.
     */
    private void showEditDialog(final CashInOut cashInOut) {
        CashInOutEditDialog editDialog = new CashInOutEditDialog(
                activity, cashInOut, cashInOut.getTranxType());
        editDialog.setOnConfirmListener(new DialogListeners.ItemConfirmListener<CashInOut>() {

            @Override
            public void onConfirm(CashInOut entity) {
                presenter.update(entity);
            }
        });
        editDialog.setOnDeleteListener(() -> {
            ConfirmDialog dialog = new ConfirmDialog(activity);
            dialog.setMessage(R.string.msgConfirmDelete);
            dialog.setOnConfirmListener(() -> presenter.delete(cashInOut.getId(), closeOut.getId()));
            dialog.showDialog();
        });
        editDialog.show();
    }

    /**
     * Does nothing when the drawer printer is disabled. Otherwise PrintJobBuilder runs as the
     * background callback.
     */
    private void printSummary() {
        if (printerSetting.isEnable()) {
            AsyncCsvTask task = new AsyncCsvTask(new PrintJobBuilder(activity, printerSetting), activity);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        }
    }

    /**
     * The list is stored before it is shown, so onItemClick positions match the rows. An empty
     * list only swaps visibility and leaves the old adapter in place but hidden.
     */
    private void showList(List<CashInOut> list) {
        this.cashInOutList = list;
        if (list.size() > 0) {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            adapter = new CashInOutAdapter(activity, list);
            listView.setAdapter(adapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    /**
     * The menu passes tranxType 1 for pay-in and 2 for pay-out. Passing null asks the dialog for a
     * new entry.
     */
    private void showPayDialog(final int tranxType) {
        CashInOutEditDialog editDialog = new CashInOutEditDialog(activity, null, tranxType);
        editDialog.setOnConfirmListener(new DialogListeners.ItemConfirmListener<CashInOut>() {

            @Override
            public void onConfirm(CashInOut entity) {
                String d = entity.getDate() + " " + entity.getTime();
                // This is a plain string comparison, so it orders entries by time only while both
                // values share the same fixed-width date and time format. An entry stamped exactly
                // at the start time is accepted, because the test is >= 0.
                if (d.compareTo(cashStartTime) >= 0) {
                    presenter.add(entity, closeOut.getId());
                } else {
                    Toast.makeText(activity, R.string.msgPayEndBeforeStart, Toast.LENGTH_LONG)
                            .show();
                }
            }
        });
        editDialog.show();
    }

    private void search() {
        // The spinner position is the type code sent to the presenter: 0 all, 1 pay in/out, 2
        // expense, 3 refund, 4 gift card top-up.
        selectedType = typeSpinner.getSelectedItemPosition();
        presenter.load(closeOut.getDrawerId(), selectedType);
    }

    private void loadList() {
        // Before any search, -1 is sent as 0, the "all" position, so the first load is unfiltered.
        // This path takes the drawer id from the drawer printer, while search() takes it from
        // closeOut.
        if (selectedType == -1) {
            presenter.load(accessChecker.getDrawerPrinter().getId(), 0);
        } else {
            presenter.load(accessChecker.getDrawerPrinter().getId(), selectedType);
        }
    }

    private void initTypeSpinner() {
        List<String> list = new ArrayList<>();
        // Explicit indexes keep each label at the position that search() sends as the type code.
        list.add(0, getString(R.string.all));
        list.add(1, getString(R.string.titlePayInOut));
        list.add(2, getString(R.string.titleExpense));
        list.add(3, getString(R.string.lbRefund));
        list.add(4, getString(R.string.lbGiftCardTopUp));
        ArrayAdapter<String> dataAdapter =
                new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item, list);
        typeSpinner.setAdapter(dataAdapter);
    }

    public void onCashInOutChanged(CashInOut cashInOut) {
        // Printing only happens when the saved amount differs from the amount captured when the
        // row was tapped. For example, opening an entry at 20.0 and saving 25.0 prints again,
        // while saving 20.0 only reloads the list.
        if(selectedAmount != cashInOut.getAmount()) {
            printSummary();
            if(appConfig.isPrintPayInOut() && printerSetting.isEnable()){
                AsyncCsvTask task = new AsyncCsvTask(new PrintCallback(cashInOut), activity);
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
            }
        }
        loadList();
    }


    /**
     * Prints one entry slip off the main thread. errorResId holds the message resource of the last
     * failure, and 0 means success.
     */
    private class PrintCallback implements BackgroundTaskCallback {
        private final CashInOut cashInOut;
        private int errorResId;

        PrintCallback(CashInOut cashInOut) {
            this.cashInOut = cashInOut;
        }

        @Override
        public void showError() {
            // A value of 0 means success, so nothing is shown.
            if (errorResId != 0) {
                Toast.makeText(activity, errorResId, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void print() {
            try {
                // Works on a copy, so turning off the drawer for this slip leaves the shared
                // printerSetting unchanged for other print jobs.
                POSPrinterSetting localPrinterSetting = printerSetting.clone();
                //Print the slip without opening the cash drawer
                localPrinterSetting.setEnableDrawer(false);
                printer.print(localPrinterSetting, cashInOut, account);
                errorResId = 0;
            } catch (Exception e) {
                // Turns the exception into a user-facing message resource that showError() shows.
                errorResId = ErrorMessages.getMessageId(e);
                ErrorLogger.log(e);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity.setTitle(R.string.titlePayInOut);
        // The drawer printer is used for both the summary and the slips, and its isEnable() flag
        // controls every print in this screen.
        printerSetting = accessChecker.getDrawerPrinter();
        printer = new CashInOutPrinter(activity);
        account = activity.getCurrentUser().getAccount();
        // The presenter comes from the host activity, and loadList in onResume depends on it being
        // set here first.
        presenter = activity.getPresenter();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be an OpCashInOutActivity; any other activity makes this cast throw.
        this.activity = (OpCashInOutActivity) activity;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btnCashInOutSearch) {
            search();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.cash_in_out, menu);
        // Without permission (1009, 4) both pay dialogs disappear. The same check in showCloseOut
        // decides whether a new period may be opened.
        if (!accessChecker.hasPermission(1009, 4)) {
            menu.removeItem(R.id.menu_paying);
            menu.removeItem(R.id.menu_payout);
        }
        if (!accessChecker.hasPermission(1009, 2)) {
            menu.removeItem(R.id.menu_closeout);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mgr_cash_in_out, container, false);
        typeSpinner = (Spinner) rootView.findViewById(R.id.spPayInOut);
        summaryView = (TextView) rootView.findViewById(R.id.summary);
        emptyView = (TextView) rootView.findViewById(R.id.emptyView);
        listView = (ListView) rootView.findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        Button btnSearch = (Button) rootView.findViewById(R.id.btnCashInOutSearch);
        btnSearch.setOnClickListener(this);
        initTypeSpinner();
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CashInOut cashInOut = cashInOutList.get(position);
        // Captured before the dialog opens, so onCashInOutChanged can tell whether the amount
        // changed.
        selectedAmount = cashInOut.getAmount();
        showEditDialog(cashInOut);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, including ones not handled here. Pay-in and pay-out first
        // check the feature and offer the purchase screen when it is missing.
        if (item.getItemId() == R.id.menu_history) {
            activity.showHistory();
        } else if (item.getItemId() == R.id.menu_paying) {
            if (ActivityNavigator.hasFeature("com.dormevo.restpos.feature.payinout", activity, "rest_cash_in_out")) {
                showPayDialog(1);
            } else {
                ActivityNavigator.showFeaturePurchase(activity, "com.dormevo.restpos.feature.payinout");
            }
        } else if (item.getItemId() == R.id.menu_payout) {
            if (ActivityNavigator.hasFeature("com.dormevo.restpos.feature.payinout", activity, "rest_cash_in_out")) {
                showPayDialog(2);
            } else {
                ActivityNavigator.showFeaturePurchase(activity, "com.dormevo.restpos.feature.payinout");
            }
        } else if (item.getItemId() == R.id.menu_closeout) {
            startActivity(new Intent(activity, OpCashCloseOutActivity.class));
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the fragment resumes, including after returning from the close-out
        // screen.
        loadList();
    }

    /**
     * Unlike onCashInOutChanged, a new entry always prints the summary, as long as the printer is
     * enabled.
     */
    public void onCashInOutSaved(CashInOut cashInOut) {
        printSummary();
        if(appConfig.isPrintPayInOut() && printerSetting.isEnable()){
            AsyncCsvTask task = new AsyncCsvTask(new PrintCallback(cashInOut), activity);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        }
        loadList();
    }

    /**
     * Only updates the header text and leaves the list alone. The start time comes from co, and
     * the start cash comes from end.
     */
    public void showCloseOutHeader(CashCloseOut co, CashCloseOut end) {
        this.closeOut = co;
        cashStartTime = co.getStartDate() + " " + co.getStartTime();
        // An empty start date shows the "none" label instead of a formatted time.
        String startTime = TextUtils.isEmpty(co.getStartDate()) ? getString(R.string.lbNon) :
                DateFormatter.format(cashStartTime, settingValue, defaultValue);

        StringBuilder str = new StringBuilder();
        str.append(getString(R.string.lbCashStartTime)).append(":").append(startTime).append("\n");
        str.append(getString(R.string.lbStartCash)).append(":")
                .append(currencyFormatter.format(end.getStartAmount())).append("  ");
        summaryView.setText(str.toString());
    }

    public void refresh() {
        loadList();
    }

    public void showCloseOut(CashCloseOut co) {
        this.closeOut = co;
        cashStartTime = co.getStartDate() + " " + co.getStartTime();
        String startTime = getString(R.string.lbNon);
        if (!TextUtils.isEmpty(co.getStartDate())) {
            startTime = DateFormatter.format(cashStartTime,
                    settingValue, defaultValue);
        }
        // The list comes from the close-out object itself instead of a presenter load.
        showList(co.getCashInOutList());
        StringBuilder str = new StringBuilder();
        str.append(getString(R.string.lbCashStartTime)).append(":").append(startTime).append("\n");
        str.append(getString(R.string.lbStartCash)).append(":")
                .append(currencyFormatter.format(co.getStartAmount())).append("  ");
        summaryView.setText(str.toString());
        // An id of 0 is treated as having no saved period. A user without permission (1009, 4) is
        // sent out of the screen, and anyone else must fill in a dialog that cannot be cancelled
        // to create the period through the presenter.
        if (co.getId() == 0) {

            if (!accessChecker.hasPermission(1009, 4)) {
                Toast.makeText(context, R.string.empty, Toast.LENGTH_LONG).show();
                activity.finish();
                return;
            }

            CloseOutDialog dialog = new CloseOutDialog(activity);
            dialog.setCancelable(false);
            dialog.setOnCloseOutListener(co1 -> presenter.addCloseOut(co1));
            dialog.show();
        }

    }


}
