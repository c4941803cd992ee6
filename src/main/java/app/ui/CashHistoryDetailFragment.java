/*
 * Shows one cash close-out record, taken from the fragment arguments under "closeOut", as labelled
 * summary amounts and times plus a list of its cash in/out entries. onAttach keeps the host
 * activity, onCreate reads the record, and onActivityCreated gathers the presenter, printer
 * setting, print dispatcher and current account that later actions use. onResume refills every
 * view from the record. The options menu offers delete, which goes through a confirm dialog to the
 * presenter, and print, which runs off the main thread through a CallbackTask wrapping a
 * PrintTask. featureGate checks and the printer's enabled flag decide which menu items remain.
 */
package app.ui;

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
import com.dormevo.pos.bean.CashInOut;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.restpos.CashInOutActivity;
import com.dormevo.restpos.fragment.BaseFragment;
import com.dormevo.restpos.st.R;

import app.adapter.CashInOutAdapter;
import dialog.ConfirmDialog;
import app.presenter.CashInOutPresenter;
import app.print.ErrorCodes;
import app.print.receipt.PrintDispatcher;
import app.task.CallbackTask;
import app.task.SearchCallback;
import app.log.DateFormatter;
import app.log.ErrorLogger;

import java.util.List;

public class CashHistoryDetailFragment extends BaseFragment {

    /**
     * Host activity, set in onAttach; every other method reaches the title, presenter, user and
     * navigation through it.
     */
    private CashInOutActivity activity;
    private View rootView;
    private ListView listView;
    private CashCloseOut closeOut;
    private PrintDispatcher cashInOutService;
    private CashInOutPresenter dataService;
    private POSPrinterSetting printerSetting;
    private String account;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity.setTitle(R.string.menuCashHistory);
        dataService = activity.getPresenter();
        printerSetting = featureGate.getPrinterSetting();
        cashInOutService = new PrintDispatcher(activity);
        account = activity.getCurrentUser().getAccount();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host is not a CashInOutActivity.
        this.activity = (CashInOutActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are never called for this
        // fragment.
        setHasOptionsMenu(Boolean.valueOf(true));
        Bundle bundle = getArguments();
        // With no arguments closeOut stays null, and onResume then dereferences it, so callers
        // must always pass the record.
        if (bundle != null)
            closeOut = (CashCloseOut) bundle.getParcelable("closeOut");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.cash_history_detail, menu);
        // Delete stays only when featureGate.isAllowed(1009, 32) passes; print needs
        // isAllowed(1009, 16) and an enabled printer setting, and fails either check to be
        // removed.
        if (!featureGate.isAllowed(1009, 32)) {
            menu.removeItem(R.id.menu_delete);
        }
        if (!featureGate.isAllowed(1009, 16) || !printerSetting.isEnable()) {
            menu.removeItem(R.id.menu_print);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView =
                inflater.inflate(R.layout.fragment_list_cash_history_detail, container, false);
        listView = (ListView) rootView.findViewById(R.id.listView);

        return rootView;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_delete) {
            confirmDelete();
        } else if (item.getItemId() == R.id.menu_print) {
            // PrintTask captures the current closeOut and supplies the print and error callbacks
            // that CallbackTask runs on the thread pool executor.
            new CallbackTask(new PrintTask(this.closeOut), activity)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        }

        // Every item is reported as handled, including ones that are neither delete nor print.
        return true;
    }

    /**
     * print() writes errorCode and showError() reads it, so the field carries the result from the
     * print step to the error step; 0 means success.
     */
    private class PrintTask implements SearchCallback {

        private CashCloseOut closeOut;
        private int errorCode;

        public PrintTask(CashCloseOut closeOut) {
            this.closeOut = closeOut;
        }

        @Override
        public void showError() {
            // errorCode goes to the resource-id overload of makeText, so any nonzero code must be
            // a string resource id.
            if (errorCode != 0)
                Toast.makeText(activity, errorCode, Toast.LENGTH_LONG).show();
        }

        @Override
        public void print() {
            try {
                // The drawer flag is changed on the object returned by clone(), not on the
                // fragment's printerSetting field.
                POSPrinterSetting ps = printerSetting.clone();
                // do not open the cash drawer
                ps.setEnableDrawer(false);
                cashInOutService.printCashCloseOut(ps, closeOut, account);

                // Reset on success so a code left by an earlier failed print is not shown again.
                errorCode = 0;
            } catch (Exception e) {
                // Every exception is caught, turned into a message code and logged; nothing is
                // rethrown to the task.
                errorCode = ErrorCodes.getErrorCode(e);
                ErrorLogger.log(e);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        showCloseOutDetail();
        // Both views are rebuilt on every resume, so returning to the fragment shows the record's
        // current values.
        showCashInOuts(closeOut.getCashInOutList());
    }

    /**
     * cashInOuts must be non-null; an empty list shows the empty view while the adapter is still
     * replaced, clearing any old rows.
     */
    private void showCashInOuts(List<CashInOut> cashInOuts) {
        TextView emptyView = (TextView) rootView.findViewById(R.id.emptyView);
        if (cashInOuts.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }

        CashInOutAdapter adapter = new CashInOutAdapter(activity, cashInOuts);
        listView.setAdapter(adapter);
    }

    /**
     * Each text is a localized label, a space, and a value formatted with the base fragment's
     * date, time or money formatters; for example the start line joins the start label, formatted
     * start date and formatted start time.
     */
    private void showCloseOutDetail() {
        TextView fromTime = (TextView) rootView.findViewById(R.id.fromTime);
        TextView toTime = (TextView) rootView.findViewById(R.id.toTime);
        TextView inAmountView = (TextView) rootView.findViewById(R.id.inAmount);
        TextView outAmountView = (TextView) rootView.findViewById(R.id.outAmount);

        TextView startAmount = (TextView) rootView.findViewById(R.id.startAmount);
        TextView endAmountView = (TextView) rootView.findViewById(R.id.endAmount);

        TextView cashSaleAmountView = (TextView) rootView.findViewById(R.id.cashSaleAmount);
        TextView endAmountTotal = (TextView) rootView.findViewById(R.id.tv_cash_in_drawer);
        TextView overShortAmount = (TextView) rootView.findViewById(R.id.overShortAmount);
        TextView name = (TextView) rootView.findViewById(R.id.drawerName);
        TextView note = (TextView) rootView.findViewById(R.id.note);
        // TextUtils.isEmpty treats null and "" alike, so either one hides the note row.
        if (TextUtils.isEmpty(closeOut.getNote())) note.setVisibility(View.GONE);
        name.setText(closeOut.getDrawerName());

        fromTime.setText(context.getString(R.string.lbCashStartTimeM) + " " +
                DateFormatter.formatDate(closeOut.getStartDate(), dateFormat) + " "
                + DateFormatter.formatTime(closeOut.getStartTime(), timeFormat));
        toTime.setText(context.getString(R.string.lbCashEndTimeM) + " " +
                DateFormatter.formatDate(closeOut.getEndDate(), dateFormat) + " "
                + DateFormatter.formatTime(closeOut.getEndTime(), timeFormat));
        inAmountView.setText(context.getString(R.string.lbCashPayInM) + " "
                + moneyFormat.format(closeOut.getInAmount()));
        outAmountView.setText(context.getString(R.string.lbCashPayOutM) + " "
                + moneyFormat.format(closeOut.getOutAmount()));

        startAmount.setText(context.getString(R.string.lbCashStartAmountM) + " "
                + moneyFormat.format(closeOut.getStartAmount()));
        endAmountView.setText(context.getString(R.string.lbCashNextAmountM) + " "
                + moneyFormat.format(closeOut.getEndAmount()));

        cashSaleAmountView.setText(context.getString(R.string.lbCashSalesAmountM) + " "
                + moneyFormat.format(closeOut.getCashSaleAmount()));
        endAmountTotal.setText(context.getString(R.string.lbCashInDrawerM) + " "
                + moneyFormat.format(closeOut.getEndCashTotal()));
        overShortAmount.setText(context.getString(R.string.lbCashBalanceM) + " "
                + moneyFormat.format(closeOut.getOverShortAmount()));
        note.setText(closeOut.getNote());
    }

    /**
     * Nothing happens here if the dialog is dismissed without confirming; on confirm the presenter
     * receives only the record's id.
     */
    private void confirmDelete() {
        ConfirmDialog confirmDialog = new ConfirmDialog(activity);
        confirmDialog.setMessage(R.string.msgConfirmDelete);
        confirmDialog.setListener(new ConfirmDialog.ConfirmListener() {

            @Override
            public void onConfirm() {
                dataService.loadCloseOut(closeOut.getId());
            }
        });
        confirmDialog.show();
    }

    /**
     * Navigates the host activity back to its cash in/out list fragment.
     */
    public void reloadData() {
        activity.showCashInOutListFragment();
    }

}
