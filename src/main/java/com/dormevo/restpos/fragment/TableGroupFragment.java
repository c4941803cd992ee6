/*
 * Shows the tables of one table group in a grid and turns a tap into opening the table, assigning
 * it, or loading its order, subject to permissions. The group comes from the "bundleTableGroup"
 * argument. The hosting TableListActivity is captured in onAttach and its presenter in
 * onActivityCreated. The public methods take result maps whose "serviceData" entry holds the list
 * to act on. The group's order summary is reloaded on resume, every 5 seconds while the server
 * setting is on, and on each KDS cook broadcast.
 */
package com.dormevo.restpos.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.Reservation;
import com.dormevo.pos.bean.Table;
import com.dormevo.pos.bean.TableGroup;
import com.dormevo.restpos.TableListActivity;
import com.dormevo.restpos.st.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import app.adapter.TableListAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import ui.ChoiceDialog;
import dialog.MessageDialog;
import app.format.DateDiffUtil;
import app.log.DateFormatter;
import app.util.DateTimeUtil;
import app.dialog.OrderSelectDialog;
import app.dialog.PersonNumberDialog2;
import app.pos.core.PosPreferences;
import app.pos.helper.DateTimeUtils;
import app.pos.helper.DebouncedItemClickListener;
import app.pos.helper.LoginHelper;
import app.presenter.TableListTasks;
import app.format.NumberParser;

public class TableGroupFragment extends BaseFragment {

    /**
     * Set in onAttach; the cast requires a TableListActivity as host, and onCreate already needs
     * it to register the receiver.
     */
    private TableListActivity activity;
    /**
     * Taken from the activity in onActivityCreated, so it is null before that point.
     */
    private TableListTasks presenter;

    private TableListAdapter tableAdapter;
    /**
     * Backs the grid by position; updateTables swaps in a new list, and click handlers index into
     * whichever list is current.
     */
    private List<Table> tables = new ArrayList<>();

    private GridView tableGrid;
    private View rootView;
    private KdsCookReceiver kdsReceiver;


    /**
     * Read from the arguments in onCreate; onResume, the receiver and the refresh task all call
     * getTableGroupId on it, so the arguments must carry it.
     */
    private TableGroup tableGroup;
    /**
     * A new timer is created on each resume when the server setting is on, and it is cancelled on
     * pause and destroy so a paused fragment stops polling.
     */
    private Timer refreshTimer;

    /**
     * An open table loads its order only with permission 1001/8 or when the logged-in account is
     * the table's waiter. A closed table is assigned to staff when that setting is on; otherwise
     * it is opened after a person count is obtained.
     */
    private void handleTableClick(Table table, int position) {
        if (table.isOpen()) {
            boolean hasEditPermission = posApp.hasPermission(1001, 8);

            if (hasEditPermission || activity.getAccountName().equals(table.getWaiterName())) {
                // Looks the table up again by position; on the click path this is the same table
                // that was passed in.
                Table selectedTable = tables.get(position);
                presenter.loadOrderDetail(selectedTable.getId());
            } else {
                int message = R.string.msgNotOwnOrder;
                Toast.makeText(activity, getString(message), Toast.LENGTH_LONG).show();
            }
        } else if (settingDataStore.isChooseStaff()) {
            presenter.assignTable(table);
        } else {
            promptPersonNumber(table);
        }
    }

    /**
     * Open a table.
     *
     * @param table        current table
     * @param personNumber number of customer
     */
    private void openTable(Table table, int personNumber) {
        LoginHelper.handleTableOpen(activity, table, personNumber, new PosPreferences(activity));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        presenter = activity.getPresenter();
    }

    @Override
    public void onAttach(Activity a) {
        super.onAttach(a);
        this.activity = (TableListActivity) a;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            tableGroup = bundle.getParcelable("bundleTableGroup");
        }

        // it listen broadcast cook notification from kds
        kdsReceiver = new KdsCookReceiver();
        // Registered here and unregistered in onDestroy, so the receiver stays active while the
        // fragment is paused.
        LocalBroadcastManager.getInstance(activity)
                .registerReceiver(kdsReceiver, new IntentFilter("broadcastKDSCook"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_list_table, container, false);
        tableGrid = rootView.findViewById(R.id.gridview);
        // A positive column setting fixes the grid width; zero or less lets the grid fit as many
        // columns as the space allows.
        if (settingDataStore.getDisplayTableColumns() > 0) {
            tableGrid.setNumColumns(settingDataStore.getDisplayTableColumns());
        } else {
            tableGrid.setNumColumns(GridView.AUTO_FIT);
        }
        // The debounced listener passes the position as id, and permission 1001/1 is required for
        // any tap. With reservations on, a closed table first has its orders loaded through the
        // presenter instead of being handled directly.
        tableGrid.setOnItemClickListener(new DebouncedItemClickListener() {
            @Override
            public void onDebouncedItemClick(int id) {
                if (posApp.hasPermission(1001, 1)) {
                    Table table = tables.get(id);
                    if (settingDataStore.isReservation() && !table.isOpen()) {
                        presenter.loadTableOrder(table, id);
                    } else {
                        handleTableClick(table, id);
                    }
                } else {
                    Toast.makeText(activity, getString(R.string.permissionError), Toast.LENGTH_LONG).show();
                }
            }
        });
        tableAdapter = new TableListAdapter(activity, tables);
        tableGrid.setAdapter(tableAdapter);
        return rootView;
    }

    @Override
    public void onDestroy() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(kdsReceiver);

        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // With the server setting on, the summary loads at once and then every 5000 ms; otherwise
        // it loads once per resume.
        if (settingDataStore.isServerEnabled()) {
            refreshTimer = new Timer();
            refreshTimer.schedule(new RefreshTask(), 0, 5000);
        } else {
            presenter.loadOrderSummary(tableGroup.getTableGroupId());
        }

    }

    public void showOrderSelection(Map<String, Object> result) {
        // Exactly one order opens directly; any other count, zero included, shows a chooser dialog
        // over the list.
        List<Order> details = (List<Order>) result.get("serviceData");
        if (details.size() == 1) {
            LoginHelper.openOrder(activity, details.get(0), true);
        } else {
            OrderSelectDialog orderDialog = new OrderSelectDialog(activity, details);
            orderDialog.setTitle(getString(R.string.titleSelectOrder));
            orderDialog.setChoiceListener(new ChoiceDialog.ChoiceListener() {
                @Override
                public void onChoiceSelected(Object item) {
                    LoginHelper.openOrder(activity, (Order) item, true);
                }
            });

            orderDialog.show();
        }
    }

    public void updateTables(Map<String, Object> result) {
        // The adapter is handed the new list as well, because reassigning the field leaves the
        // adapter holding the old reference.
        tables = (List<Table>) result.get("serviceData");
        tableAdapter.setTables(tables);
        tableAdapter.notifyDataSetChanged();
    }


    public void promptPersonNumber(final Table table) {
        // A positive default person count skips the dialog. Otherwise the dialog is capped at the
        // configured maximum, and its text is parsed with NumberParser.
        if (settingDataStore.getTableDefaultPersonNumber() > 0) {
            openTable(table, settingDataStore.getTableDefaultPersonNumber());
        } else {
            PersonNumberDialog2 dialog = new PersonNumberDialog2(
                    activity, settingDataStore.getTableMaxPersonNumber());
            dialog.setTitle(R.string.titlePersonNum);
            dialog.setListener(new PersonNumberDialog2.OnNumberSelectedListener() {
                @Override
                public void onNumberSelected(String personNumbInp) {
                    openTable(table, NumberParser.parseInt(personNumbInp));
                }
            });
            dialog.show();
        }
    }

    /**
     * Blocks the tap when any reservation's date and time lies within the configured reserved
     * minutes of now, before or after. With none in range, including an empty list, the tap is
     * handled as usual. For example, with 60 minutes set, a reservation at 19:00 blocks taps from
     * 18:00 to 20:00.
     */
    public void checkReservation(Map<String, Object> result, Table selectedTable, int id) {
        List<Reservation> reservations = (List<Reservation>) result.get("serviceData");
        // Stays true only when no reservation falls inside the window.
        boolean isWithOneHour = true;

        String date = DateTimeUtil.getNow();
        String reservedTime = null;
        for (Reservation r : reservations) {
            reservedTime = r.getReservedDate() + " " + r.getReservedTime();

            if (Math.abs(DateDiffUtil.getDiffMinutes(date, reservedTime)) <= settingDataStore.getReservedMinutes()) {
                isWithOneHour = false;
                // Stopping at the first match keeps reservedTime on that reservation for the
                // message below.
                break;
            }
        }
        if (isWithOneHour) {
            handleTableClick(selectedTable, id);
        } else {
            MessageDialog messageDialog = new MessageDialog(activity);

            // The message shows the window around the matched reservation, from reservedTime minus
            // the reserved minutes to reservedTime plus them.
            String toTime = DateTimeUtils.addMinutes(reservedTime, settingDataStore.getReservedMinutes());
            String fromTime = DateTimeUtils.addMinutes(reservedTime, 0
                    - settingDataStore.getReservedMinutes());

            String toDate = DateFormatter.format(toTime, "", deviceName);
            String fromDate = DateFormatter.format(fromTime, "", deviceName);

            String msg = String.format(getString(R.string.errorMsgReservation), fromDate, toDate);

            messageDialog.setMessage(msg);
            messageDialog.show();
        }
    }

    /**
     * KDS cook broadcast receiver.
     *
     */
    private class KdsCookReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // update table information from kds
            presenter.loadOrderSummary(tableGroup.getTableGroupId());
        }
    }


    private class RefreshTask extends TimerTask {

        @Override
        public void run() {
            // java.util.Timer runs this on its own background thread, so the presenter call starts
            // off the UI thread.
            presenter.loadOrderSummary(tableGroup.getTableGroupId());
        }
    }
}
