/*
 * Displays one cash close-out passed in the "closeOut" argument: drawer name, time span, amounts
 * and note, with its pay-in/pay-out entries in a list. The options menu offers delete and print,
 * each kept only if the user has the matching permission, and print only while the drawer printer
 * is enabled. Delete asks for confirmation and then calls the activity's presenter; refresh sends
 * the activity back to the close-out list. Print runs through an AsyncCsvTask whose callback
 * prints and turns any failure into a toast.
 */
package com.dormevo.restpos.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dormevo.pos.bean.CashCloseOut;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.restpos.OpCashInOutActivity;
import com.dormevo.restpos.st.R;

import app.adapter.CashInOutAdapter;
import app.log.DateFormatter;
import app.log.ErrorLogger;
import app.presenter.CashInOutPresenter;
import app.printing.receipt.CashInOutPrinter;
import app.printing.receipt.ErrorMessages;
import dialog.ConfirmDialog;
import task.AsyncCsvTask;
import task.BackgroundTaskCallback;

/**
 * Shows one cash close-out of the Op cash screen with its pay-in/pay-out entries, with delete and
 * print. The close-out comes in the "closeOut" argument.
 */
public class CashCloseOutDetailFragment extends BaseFragment {

    /**
     * The host must be an OpCashInOutActivity; onAttach casts to it.
     */
    private OpCashInOutActivity activity;
    private CashCloseOut closeOut;
    private CashInOutPresenter presenter;
    private POSPrinterSetting printerSetting;
    private CashInOutPrinter printer;
    private String account;
    private ListView listView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (OpCashInOutActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns on the options menu that carries the delete and print items.
        setHasOptionsMenu(true);
        Bundle bundle = getArguments();
        if (bundle != null) {
            closeOut = bundle.getParcelable("closeOut");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity.setTitle(R.string.menuCashHistory);
        presenter = activity.getPresenter();
        // The drawer printer setting is used both to decide whether print is shown and as the base
        // for each print.
        printerSetting = accessChecker.getDrawerPrinter();
        printer = new CashInOutPrinter(activity);
        // The current user's account is read once here and passed to every print.
        account = activity.getCurrentUser().getAccount();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.cash_history_detail, menu);
        // Delete is kept only with permission 1009/32, and print only with 1009/16 and an enabled
        // drawer printer.
        if (!accessChecker.hasPermission(1009, 32)) {
            menu.removeItem(R.id.menu_delete);
        }
        if (!accessChecker.hasPermission(1009, 16) || !printerSetting.isEnable()) {
            menu.removeItem(R.id.menu_print);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_list_cash_history_detail, container, false);
        listView = rootView.findViewById(R.id.listView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The detail and list are rebuilt on every resume from the closeOut object.
        showDetail();
        TextView emptyView = rootView.findViewById(R.id.emptyView);
        // The empty view appears when there are no entries; the adapter is set either way.
        emptyView.setVisibility(closeOut.getCashInOutList().isEmpty() ? View.VISIBLE : View.GONE);
        listView.setAdapter(new CashInOutAdapter(activity, closeOut.getCashInOutList()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_delete) {
            ConfirmDialog dialog = new ConfirmDialog(activity);
            dialog.setMessage(R.string.msgConfirmDelete);
            // Deletion happens only after confirmation and goes through the presenter, using the
            // close-out's id.
            dialog.setOnConfirmListener(() -> presenter.deleteCloseOut(closeOut.getId()));
            dialog.showDialog();
        } else if (item.getItemId() == R.id.menu_print) {
            // The task takes no parameters; PrintCallback supplies the print work and the error
            // display.
            new AsyncCsvTask(new PrintCallback(), activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        }
        return true;
    }

    /**
     * The close-out was deleted: back to the close-out list.
     */
    public void refresh() {
        activity.showCloseOutList();
    }

    private void showDetail() {
        TextView note = rootView.findViewById(R.id.note);
        // An empty note hides its view; the text is still set at the end of this method.
        if (TextUtils.isEmpty(closeOut.getNote())) {
            note.setVisibility(View.GONE);
        }
        ((TextView) rootView.findViewById(R.id.drawerName)).setText(closeOut.getDrawerName());
        ((TextView) rootView.findViewById(R.id.fromTime)).setText(getString(R.string.lbCashStartTimeM) + " "
                + DateFormatter.formatDate(closeOut.getStartDate(), dateFormat) + " "
                + DateFormatter.formatTime(closeOut.getStartTime(), timeFormat));
        ((TextView) rootView.findViewById(R.id.toTime)).setText(getString(R.string.lbCashEndTimeM) + " "
                + DateFormatter.formatDate(closeOut.getEndDate(), dateFormat) + " "
                + DateFormatter.formatTime(closeOut.getEndTime(), timeFormat));
        ((TextView) rootView.findViewById(R.id.inAmount)).setText(getString(R.string.lbCashPayInM) + " "
                + currencyFormatter.format(closeOut.getInAmount()));
        ((TextView) rootView.findViewById(R.id.outAmount)).setText(getString(R.string.lbCashPayOutM) + " "
                + currencyFormatter.format(closeOut.getOutAmount()));
        ((TextView) rootView.findViewById(R.id.startAmount)).setText(getString(R.string.lbCashStartAmountM) + " "
                + currencyFormatter.format(closeOut.getStartAmount()));
        ((TextView) rootView.findViewById(R.id.endAmount)).setText(getString(R.string.lbCashNextAmountM) + " "
                + currencyFormatter.format(closeOut.getEndAmount()));
        ((TextView) rootView.findViewById(R.id.cashSaleAmount)).setText(getString(R.string.lbCashSalesAmountM) + " "
                + currencyFormatter.format(closeOut.getCashSaleAmount()));
        ((TextView) rootView.findViewById(R.id.tv_cash_in_drawer)).setText(getString(R.string.lbCashInDrawerM) + " "
                + currencyFormatter.format(closeOut.getEndCashTotal()));
        ((TextView) rootView.findViewById(R.id.overShortAmount)).setText(getString(R.string.lbCashBalanceM) + " "
                + currencyFormatter.format(closeOut.getOverShortAmount()));
        note.setText(closeOut.getNote());
    }

    /**
     * Prints the close-out without opening the drawer; a failure becomes a message id.
     */
    private class PrintCallback implements BackgroundTaskCallback {
        /**
         * Holds the outcome of the last print: 0 for success, otherwise a string resource id for
         * showError.
         */
        private int errorResId;

        @Override
        public void showError() {
            // 0 means the last print succeeded, so no toast is shown.
            if (errorResId != 0) {
                Toast.makeText(activity, errorResId, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void print() {
            try {
                // The drawer flag is cleared on the object returned by clone(), not on
                // printerSetting, so the close-out prints without opening the drawer.
                POSPrinterSetting setting = printerSetting.clone();
                setting.setEnableDrawer(false);
                printer.printCashCloseOut(setting, closeOut, account);
                // Reset on success, so a print that succeeds after a failed one shows no stale
                // error.
                errorResId = 0;
            } catch (Exception e) {
                // ErrorMessages maps the exception to a message id for showError, and the
                // exception is also logged.
                errorResId = ErrorMessages.getMessageId(e);
                ErrorLogger.log(e);
            }
        }
    }
}
