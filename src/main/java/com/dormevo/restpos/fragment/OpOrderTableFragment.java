/*
 * Shows a grid of tables for one table group and opens, seats or views orders on them. onCreate
 * reads the group from the fragment arguments and the host activity supplies the presenter.
 * onActivityCreated builds the grid and registers a local broadcast receiver that reloads the
 * tables. onResume loads the tables once, or every 5 seconds with order sync when Wi-Fi polling is
 * on, and onPause and onDestroy cancel that timer. The public methods that take a result map read
 * its serviceData entry. A free table ends in createOrder, which starts the order screen with a
 * new Order.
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
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BaseRecyclerAdapter;
import adapter.TableAdapter;
import alert.AlertDialogBuilder;
import dialog.MessageDialog;
import app.log.DateFormatter;
import app.log.DateUtil;
import common.TimeDiff;
import controller.OpController;
import app.dialog.OrderSelectDialog;
import app.dialog.PersonNumberDialog2;
import app.dialog.SelectDialog;
import app.format.NumberParser;
import app.helper.ActivityNavigator;
import app.helper.ActivityUtils;
import app.helper.DateRangeDialogs;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.Reservation;
import com.dormevo.pos.bean.Table;
import com.dormevo.pos.bean.TableGroup;
import com.dormevo.restpos.OpOrderTableActivity;
import com.dormevo.restpos.POSApp;
import com.dormevo.restpos.st.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class OpOrderTableFragment extends BaseFragment {

    /**
     * Set in onAttach by a cast, so attaching to any other activity type throws
     * ClassCastException.
     */
    private OpOrderTableActivity activity;
    private OpController presenter;
    /**
     * Receiver that refreshes the tables when a KDS cook broadcast arrives.
     */
    private KitchenReceiver kitchenReceiver;
    /**
     * Shared with the adapter; updateTables replaces both this reference and the adapter's data,
     * so click positions index the list that is on screen.
     */
    private List<Table> tables = new ArrayList<>();
    private RecyclerView tableList;
    private TableAdapter tableAdapter;
    /**
     * Created only when Wi-Fi polling is on; otherwise it stays null.
     */
    private Timer refreshTimer;
    /*
     * TableGroup is passed in the fragment arguments.
     */
    private TableGroup tableGroup;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored early so that onActivityCreated can fetch the presenter from it.
        this.activity = (OpOrderTableActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_op_order_table, container, false);
        tableList = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        presenter = this.activity.getPresenter();
        kitchenReceiver = new KitchenReceiver();
        // Registered here and unregistered only in onDestroy, so kitchen broadcasts reload the
        // tables for the fragment's whole lifetime, even while it is paused.
        LocalBroadcastManager.getInstance(activity).registerReceiver(kitchenReceiver,
                new IntentFilter("broadcastKDSCook"));

        // A configured column count of 0 means the count is computed from the screen width and the
        // column width dimension.
        int spanCount = posDataHelper.getDisplayTableColumns();
        if (spanCount == 0) {
            int columnWidth = (int) resources.getDimension(R.dimen.table_grid_column_width);
            spanCount = ActivityUtils.calculateSpanCount(activity, columnWidth);
            new StringBuilder().append("spanCount:").append(spanCount);
        }

        tableList.setLayoutManager(new GridLayoutManager(activity, spanCount));
        tableList.setHasFixedSize(true);
        tableAdapter = new TableAdapter(activity, tables);

        tableAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Without permission (1001, 1), a click only shows an error toast.
                if (!app.hasPermission(1001, 1)) {
                    Toast.makeText(activity, getString(R.string.errorPermission), Toast.LENGTH_LONG).show();
                    return;
                }
                Table table = tables.get(position);
                // When table opening is enabled, a closed table is opened through the presenter;
                // every other case goes to handleTable.
                if (posDataHelper.isTableOpenEnabled() && !table.isOpen()) {
                    presenter.openTable(table);
                } else {
                    handleTable(table);
                }
            }
        });

        tableList.setAdapter(tableAdapter);

    }

    @Override
    public void onResume() {
        super.onResume();
        if (posDataHelper.isWifiPolling()) {
            // A new timer on each resume, with no initial delay and a 5000 ms period. The task
            // runs on the timer thread, not the UI thread.
            refreshTimer = new Timer();
            refreshTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    presenter.loadTables(tableGroup.getTableGroupId());
                    app.syncOrders();
                }
            }, 0, 5000);
        } else {
            // Without polling, the tables load once per resume.
            presenter.loadTables(tableGroup.getTableGroupId());
        }
    }

    @Override
    public void onPause() {
        if (refreshTimer != null) {
            // Stops polling while the fragment is not in front; a cancelled Timer cannot be
            // rescheduled, so onResume creates a new one.
            refreshTimer.cancel();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        // Pairs with the registration in onActivityCreated.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(kitchenReceiver);
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The only place tableGroup is set; its id selects which tables the presenter loads.
            tableGroup = bundle.getParcelable("bundleTableGroup");
        }
    }

    public void showOrderSelection(Map<String, Object> map) {
        List<Order> orders = (List<Order>) map.get("serviceData");
        // A single order opens directly; any other count, including an empty list, goes to the
        // selection dialog.
        if (orders.size() == 1) {
            Order order = orders.get(0);
            ActivityNavigator.startOrderActivity(activity, order, true);
        } else {
            OrderSelectDialog titleDialog = new OrderSelectDialog(activity, orders);
            titleDialog.setTitle(getString(R.string.titleSelectOrder));
            titleDialog.setOnItemSelectListener(new SelectDialog.OnItemSelectListener<Order>() {
                @Override
                public void onItemSelect(Order order) {
                    ActivityNavigator.startOrderActivity(activity, order, true);
                }
            });
            titleDialog.show();
        }
    }

    private void handleTable(Table table) {
        // An open table can be viewed with permission (1001, 8) or when the staff account equals
        // the table's waiter name. For a free table, seating mode hands it to the presenter;
        // otherwise the logged-in staff becomes the waiter and a person count is chosen.
        if (table.isOpen()) {
            if (app.hasPermission(1001, 8)
                    || activity.getStaffAccount().equals(table.getWaiterName())) {
                presenter.viewOrder(table.getId());
            } else {
                Toast.makeText(activity, getString(R.string.msgNotOwnOrder), Toast.LENGTH_LONG).show();
            }
        } else {
            if (posDataHelper.isSeatingMode()) {
                presenter.selectTable(table);
            } else {
                table.setWaiterName(app.getLoginStaff().getAccount());
                selectPersonNum(table);
            }
        }
    }

    public void updateTables(Map<String, Object> map) {
        // Replaces the field as well as the adapter data, because the click listener reads tables
        // by position.
        tables = (List<Table>) map.get("serviceData");
        tableAdapter.setData(tables);
        tableAdapter.notifyDataSetChanged();
    }

    public void selectPersonNum(final Table table) {
        // A positive default person count skips the dialog.
        if (posDataHelper.getDefaultPersonNum() > 0) {
            createOrder(table, posDataHelper.getDefaultPersonNum());
        } else {
            PersonNumberDialog2 personNumDialog = new PersonNumberDialog2(activity, posDataHelper.getPersonNumbers());
            personNumDialog.setTitle(R.string.titlePersonNum);
            personNumDialog.setOnItemSelectListener(new SelectDialog.OnItemSelectListener<String>() {
                @Override
                public void onItemSelect(String itemName) {
                    int personNum = NumberParser.parseInt(itemName);
                    createOrder(table, personNum);
                }
            });
            personNumDialog.show();
        }

    }

    private void createOrder(Table table, int personNum) {
        POSApp app = POSApp.getInstance();

        // Built in memory from the table and settings and handed to the order screen.
        Order order = new Order();
        order.setTableId(table.getId());
        order.setReceiptPrinterId(app.getReceiptPrinter().getId());
        order.setOrderTime(DateUtil.currentDateTime());
        order.setPersonNum(personNum);
        // set minimum charge
        if (posDataHelper.getMinimumChargeSet() > 0) {
            order.setMinimumChargeType(posDataHelper.getMinimumChargeType());
            order.setMinimumChargeSet(posDataHelper.getMinimumChargeSet());
        }
        order.setTableName(table.getName());
        // Takes the waiter name from the table, which handleTable and checkReservation set to the
        // logged-in staff before calling selectPersonNum.
        order.setWaiterName(table.getWaiterName());
        order.setTransactionTime(DateUtil.currentDateTime());
        ActivityNavigator.startOrderActivity(activity, order, false);
    }

    /**
     * Checks whether the table has a reservation close to the current time.
     */
    public void checkReservation(Map<String, Object> map, Table table) {
        List<Reservation> reservations = (List<Reservation>) map.get("serviceData");
        boolean isSelect = true;
        // Example: range 30, time now 18:00, reservation at 18:20. The absolute difference is 20,
        // which is at most 30, so seating is blocked.
        String currDate = DateUtil.currentDateTime();
        String reservedDateStr = null;
        // check if a reservation lies within the reservation range of the current time.
        for (Reservation r : reservations) {
            // After a blocking match, reservedDateStr keeps that reservation's date and time for
            // the message. An empty list leaves isSelect true.
            reservedDateStr = r.getReservedDate() + " " + r.getReservedTime();
            int minDiff = TimeDiff.diffMinutes(currDate, reservedDateStr);
            if (Math.abs(minDiff) <= posDataHelper.getReservationRange()) {
                isSelect = false;
                break;
            }

        }
        if (isSelect) {
            // No reservation near: seat the table (handleTable would check the reservations again).
            table.setWaiterName(app.getLoginStaff().getAccount());
            selectPersonNum(table);
        } else {
            MessageDialog alertDialog = new AlertDialogBuilder(activity);
            // The window shown runs from the reservation time minus the range to the same time
            // plus the range: 18:20 with range 30 gives 17:50 to 18:50.
            String endTimeStr = DateRangeDialogs.addMinutes(reservedDateStr, posDataHelper.getReservationRange());
            String startTimeStr = DateRangeDialogs.addMinutes(reservedDateStr, -posDataHelper.getReservationRange());
            String endTime = DateFormatter.format(endTimeStr, "", defaultValue);
            String startTime = DateFormatter.format(startTimeStr, "", defaultValue);
            alertDialog.setContent(String.format(getString(R.string.errorMsgReservation),
                    startTime, endTime));
            alertDialog.show();
        }
    }

    /**
     * Broadcast Receiver for Refresh.
     */
    private class KitchenReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Local broadcasts arrive on the main thread; this reloads the same group that
            // onResume loads.
            presenter.loadTables(tableGroup.getTableGroupId());
        }
    }

}
