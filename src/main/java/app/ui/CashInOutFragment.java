/*
 * Shows the pay in/out entries of one cash close-out under a summary line with the start time and
 * start amount, and lets the user filter, add, edit, delete and print them. Load, save and delete
 * requests go to the presenter taken from the host CashInOutActivity, and the public show, print
 * and refresh methods update the screen. The views are inflated once and reused. showCashCloseOut
 * must run before searching or adding, because it sets cashCloseOut and startDateTime. After a
 * change, the drawer may open and a receipt may print on background tasks before the list reloads.
 */
package app.ui;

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

import com.dormevo.pos.bean.CashCloseOut;
import com.dormevo.pos.bean.CashInOut;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.restpos.CashCloseOutActivity;
import com.dormevo.restpos.CashInOutActivity;
import com.dormevo.restpos.fragment.BaseFragment;
import com.dormevo.restpos.st.R;

import java.util.ArrayList;
import java.util.List;

import app.adapter.CashInOutAdapter;
import ui.ChoiceDialog;
import app.dialog.CashInOutDialog;
import app.dialog.StartAmountDialog;
import app.presenter.CashInOutPresenter;
import app.print.OpenCashDrawerTask;
import app.print.ErrorCodes;
import app.print.receipt.PrintDispatcher;
import app.pos.helper.LoginHelper;
import app.task.CallbackTask;
import app.task.SearchCallback;
import app.log.DateFormatter;
import app.log.ErrorLogger;

public class CashInOutFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private CashInOutActivity activity;
    private ListView listView;
    private View rootView;
    private Spinner typeSpinner;
    /**
     * Spinner position used as the entry type filter. It stays -1 until the first search, and
     * loadCashInOut treats -1 as 0, the "all" item.
     */
    private int selectedType = -1;
    private TextView summaryView;
    private CashInOutAdapter adapter;
    private List<CashInOut> cashInOutList;

    private String account;
    private POSPrinterSetting printerSetting;
    private CashInOutPresenter presenter;
    /**
     * Close-out set by showCashCloseOut or showCloseOutSummary. Its id tags new entries and its
     * drawer id drives searches.
     */
    private CashCloseOut cashCloseOut;
    private PrintDispatcher printService;
    // cash amount before edit.
    private double lastAmount;
    /**
     * Start date and start time joined by a space. New entries are checked against it by plain
     * string comparison.
     */
    private String startDateTime;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast fails with ClassCastException if the host is not a CashInOutActivity.
        // onActivityCreated relies on this field to get the user, the presenter and the title.
        this.activity = (CashInOutActivity) activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity.setTitle(R.string.titlePayInOut);
        // Read once here. openCashDrawer and the print paths use this same object for the rest of
        // the fragment's life.
        printerSetting = posApp.getCashDrawerSetting();
        printService = new PrintDispatcher(activity);
        account = this.activity.getCurrentUser().getAccount();
        this.presenter = this.activity.getPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is cached, so when the view is recreated the same views, listeners and adapter
        // are returned instead of being inflated again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_list_cash_inout, container, false);
            initViews();
        }
        return rootView;
    }

    /**
     * Shows the start time and start amount.
     * @param cashCloseOut cash close out.
     * @param summaryCloseOut close out whose start amount is shown.
     */
    public void showCloseOutSummary(CashCloseOut cashCloseOut,CashCloseOut summaryCloseOut) {
        // Only the start time comes from cashCloseOut; the start amount comes from
        // summaryCloseOut. The entry list and the start-amount prompt are left as they are.
        this.cashCloseOut = cashCloseOut;
        startDateTime = cashCloseOut.getStartDate() + " " + cashCloseOut.getStartTime();
        // An empty start date shows the "none" label instead of formatting the joined string.
        String tempStartTime = TextUtils.isEmpty(cashCloseOut.getStartDate()) ? getString(R.string.lbNon)
                : DateFormatter
                        .format(startDateTime,
                                deviceId, deviceName);
        String summary = getString(R.string.lbCashStartTime) + ":" + tempStartTime + "\n"
                + getString(R.string.lbStartCash) + ":" + moneyFormat.format(summaryCloseOut.getStartAmount())
                + "  ";
        summaryView.setText(summary);
    }

    /**
     * Shows the detail cash in out information.
     * @param cashCloseOut cash close out.
     */
    public void showCashCloseOut(CashCloseOut cashCloseOut) {
        this.cashCloseOut = cashCloseOut;
        startDateTime = cashCloseOut.getStartDate() + " " + cashCloseOut.getStartTime();
        String tempStartTime = getString(R.string.lbNon);
        if (!TextUtils.isEmpty(cashCloseOut.getStartDate())) {
            tempStartTime = DateFormatter
                    .format(startDateTime,
                            deviceId, deviceName);
        }
        // The list is replaced before the summary is set, so the rows and the empty view match
        // this close-out.
        this.cashInOutList = cashCloseOut.getCashInOutList();
        showCashInOuts(cashInOutList);
        String summary = getString(R.string.lbCashStartTime) + ":" + tempStartTime + "\n"
                + getString(R.string.lbStartCash) + ":" + moneyFormat.format(cashCloseOut.getStartAmount())
                + "  ";
        summaryView.setText(summary);
        // check if need to input start amount
        if (cashCloseOut.getId() == 0) {
            if (!posApp.hasPermission(1009, 4)) {
                Toast.makeText(context, R.string.empty, Toast.LENGTH_LONG).show();
                activity.finish();
                return;
            }
            StartAmountDialog dialog = new StartAmountDialog(activity);
            // The dialog cannot be dismissed by touch or back, so the user must either save a
            // start amount or cancel, and cancel closes the activity.
            dialog.setCancelable(false);
            dialog.setListener(new StartAmountDialog.OnStartAmountListener() {
                @Override
                public void onCancel() {
                    activity.finish();
                }

                @Override
                public void onSave(Object o) {
                    CashCloseOut cashCloseOut = (CashCloseOut) o;
                    presenter.saveCloseOut(cashCloseOut);
                }
            });
            dialog.show();
        }
    }

    /**
     * Reloads the cash in out list.
     */
    public void refresh() {
        loadCashInOut();
    }

    /**
     * Needs onCreateView to have run first, because it uses rootView and listView. The adapter is
     * made on the first call; later calls hand it the new list and notify it.
     */
    private void showCashInOuts(List<CashInOut> cashInOutList) {
        this.cashInOutList = cashInOutList;
        TextView emptyView = (TextView) rootView.findViewById(R.id.emptyView);
        if (cashInOutList.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);

        }
        if (adapter == null) {
            this.adapter = new CashInOutAdapter(activity,
                    cashInOutList);
            listView.setAdapter(adapter);
        } else {
            adapter.setData(cashInOutList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Type 1 comes from the pay-in menu item and type 2 from the pay-out item. The null entry
     * makes the dialog create a new record.
     */
    private void showPayDialog(final int type) {
        CashInOutDialog dialog = new CashInOutDialog(activity, null, type);
        dialog.setChoiceListener(new ChoiceDialog.ChoiceListener() {

            @Override
            public void onChoice(Object choice) {
                CashInOut cashInOut = (CashInOut) choice;
                String cashTime = cashInOut.getDate() + " " + cashInOut.getTime();
                // An entry timed exactly at the start is accepted, since compareTo returns 0.
                // Anything earlier is rejected with a toast and not saved. The string order
                // matches time order only when both sides use the same fixed-width format.
                if (cashTime.compareTo(startDateTime) >= 0) {
                    presenter.saveCashInOut(cashInOut, cashCloseOut.getId());
                } else {
                    Toast.makeText(activity, R.string.msgPayEndBeforeStart, Toast.LENGTH_LONG).show();
                }
            }
        });
        dialog.show();
    }

    private void searchCashInOut() {
        // The spinner position is used directly as the type code. It is kept so that later reloads
        // reuse this filter.
        selectedType = typeSpinner.getSelectedItemPosition();
        // Searches by the drawer id of the current close-out, while loadCashInOut uses the drawer
        // id from the app's cash drawer setting.
        presenter.loadCloseOuts(cashCloseOut.getDrawerId(), selectedType);
    }

    private void loadCashInOut() {
        if (selectedType == -1) {
            presenter.loadCloseOuts(posApp.getCashDrawerSetting().getId(), 0);
        } else {
            presenter.loadCloseOuts(posApp.getCashDrawerSetting().getId(), selectedType);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // super.onClick runs first, then only the search button is handled here.
        super.onClick(v);

        if (id == R.id.btnCashInOutSearch) {
            searchCashInOut();
        }
    }

    private void initTypeSpinner() {
        List<String> payInOutList = new ArrayList<>();
        // The insertion order fixes the type codes: each item's position (0 to 4) is the value
        // sent to the presenter. Reordering these items would change which type each filter loads.
        payInOutList.add(0, getString(R.string.all));
        payInOutList.add(1, getString(R.string.titlePayInOut));
        payInOutList.add(2, getString(R.string.expenseTitle));
        payInOutList.add(3, getString(R.string.lbRefund));
        payInOutList.add(4, getString(R.string.lbGiftCardTopUp));
        ArrayAdapter<String> payInOutAdapter = new ArrayAdapter<>(activity,
                android.R.layout.simple_spinner_dropdown_item, payInOutList);
        typeSpinner.setAdapter(payInOutAdapter);
        // Positions 0 and -1 leave the default first item selected, so only a real type (1 to 4)
        // needs to be restored.
        if (selectedType > 0) {
            typeSpinner.setSelection(selectedType);
        }
    }

    /**
     * Called from onCreateView and again after every print or change. Each call finds the views in
     * the same rootView again and builds a new spinner adapter.
     */
    private void initViews() {
        typeSpinner = (Spinner) rootView.findViewById(R.id.spPayInOut);
        Button searchBtn = (Button) rootView.findViewById(R.id.btnCashInOutSearch);
        summaryView = (TextView) rootView.findViewById(R.id.summary);
        listView = (ListView) rootView.findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        searchBtn.setOnClickListener(this);
        initTypeSpinner();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_history) {
            activity.showCashInOutListFragment();
        } else if (item.getItemId() == R.id.menu_paying) {
            // Pay-in and pay-out both need the same feature. Without it the user is shown the
            // feature prompt and no dialog opens.
            if (LoginHelper.hasFeature("com.dormevo.restpos.feature.payinout", activity,"rest_cash_in_out")) {
                showPayDialog(1);
            } else {
                LoginHelper.promptFeature(activity, "com.dormevo.restpos.feature.payinout");
            }
        } else if (item.getItemId() == R.id.menu_payout) {
            if (LoginHelper.hasFeature("com.dormevo.restpos.feature.payinout",activity,"rest_cash_in_out")) {
                showPayDialog(2);
            } else {
                LoginHelper.promptFeature(activity, "com.dormevo.restpos.feature.payinout");
            }
        } else if(item.getItemId() == R.id.menu_closeout) {
            startActivity(new Intent(activity,CashCloseOutActivity.class));
        }
        // Returns true for every item, including ones not handled here, so the event is always
        // consumed.
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is inflated before the permission checks, so removeItem has items to act on.
        // Code 4 gates both pay items and code 2 gates the close-out item.
        inflater.inflate(R.menu.cash_in_out, menu);
        if (!posApp.hasPermission(1009,
                4)) {
            menu.removeItem(R.id.menu_paying);
            menu.removeItem(R.id.menu_payout);
        }
        if (!posApp.hasPermission(1009,
                2)) {
            menu.removeItem(R.id.menu_closeout);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View v, int position, long id) {
        // The position indexes cashInOutList, which showCashInOuts updates together with the
        // adapter, so rows and entries stay aligned.
        final CashInOut cashInOut = cashInOutList.get(position);
        // set the last amount
        lastAmount = cashInOut.getAmount();
        showEditDialog(cashInOut);
    }

    private void showEditDialog(CashInOut cashInOut) {
        CashInOutDialog dialog = new CashInOutDialog(activity, cashInOut, cashInOut.getTranxType());
        // Delete is shown only with code 32, and save is hidden without code 8. The two checks are
        // independent.
        if (posApp.hasPermission(1009,
                32)) {
            dialog.showDeleteButton();
        }
        if (!posApp.hasPermission(1009, 8)) {
            dialog.hideSaveButton();
        }
        dialog.setChoiceListener(new ChoiceDialog.ChoiceListener() {
            @Override
            public void onChoice(Object choice) {
                CashInOut cashInOut = (CashInOut) choice;
                // A choice made in this edit dialog sends the entry to deleteCashInOut.
                presenter.deleteCashInOut(cashInOut);
            }
        });
        dialog.setActionCallback(new ChoiceDialog.ActionCallback() {
            @Override
            public void onAction() {
                // Uses the id of the entry the dialog opened for, together with the current
                // close-out id.
                presenter.loadByRange(cashInOut.getId(), cashCloseOut.getId());
            }
        });

        dialog.show();
    }

    /**
     * Prints the cash in out and reloads the list.
     * @param cashInOut cash in out
     */
    public void printCashInOut(CashInOut cashInOut) {
        // The drawer opens whenever the drawer printer is enabled. The receipt also needs
        // isPrintCashInOut.
        openCashDrawer();
        // A receipt needs both the cash in/out print setting and an enabled printer. The drawer is
        // opened on its own by the line above, whatever this setting is.
        if(settings.isUseCashInOutPrint()) {
            if (printerSetting.isEnable()) {
                CallbackTask task = new CallbackTask(
                        new ReceiptPrintCallback(cashInOut), activity);
                // Runs on the shared thread pool, so printing does not hold up the list reload
                // below.
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
            }
        }
        // initViews sets a new spinner adapter and selects the last selectedType again, which
        // loadCashInOut still uses.
        initViews();
        loadCashInOut();
    }

    private void openCashDrawer() {
        // With the printer setting disabled this does nothing, and no task is started.
        if(printerSetting.isEnable()) {
            CallbackTask task = new CallbackTask(
                    new OpenCashDrawerTask(activity, printerSetting), activity);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        }
    }

    /**
     * After saved or deleted.
     * refresh UI.
     * @param cashInOut cash in out.
     */
    public void refreshAfterChange(CashInOut cashInOut) {
        // if cash amount changed, open the drawer
        if(lastAmount != cashInOut.getAmount()) {
            // Exact double comparison: any change in amount opens the drawer, and an unchanged
            // amount only refreshes the list.
            openCashDrawer();
            if(settings.isUseCashInOutPrint()) {
                if (printerSetting.isEnable()) {
                    CallbackTask task = new CallbackTask(
                            new ReceiptPrintCallback(cashInOut), activity);
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                }
            }

        }
        // Reloads whatever the amount did, so saves and deletes always refresh the spinner and the
        // list.
        initViews();
        loadCashInOut();
    }

    private class ReceiptPrintCallback implements SearchCallback {
        private CashInOut cashInOut;
        /**
         * 0 means success. After a failure it holds the message resource id that onFinish shows.
         */
        private int errorResId;

        public ReceiptPrintCallback(CashInOut cashInOut) {
            this.cashInOut = cashInOut;
        }

        @Override
        public void onFinish() {
            // A toast is shown only when doTask recorded an error; a successful print shows
            // nothing.
            if (errorResId != 0) {
                Toast.makeText(activity, errorResId,
                        Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void doTask() {
            try {
                // print with a copy of the setting that does not open the drawer
                POSPrinterSetting printerSetting = CashInOutFragment.this.printerSetting.clone();
                // The drawer is opened separately through openCashDrawer, so the print request
                // turns it off.
                printerSetting.setEnableDrawer(false);
                printService.printCashInOut(printerSetting,cashInOut,account);
                errorResId = 0;
            } catch (Exception e) {
                errorResId =ErrorCodes.getMessageId(e);
                ErrorLogger.log(e);
            }

        }

    }
}
