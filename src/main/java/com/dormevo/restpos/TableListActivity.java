package com.dormevo.restpos;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.PopupMenu;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dormevo.pos.bean.PrintJob;
import com.dormevo.pos.bean.Table;
import com.dormevo.pos.bean.TableGroup;
import com.dormevo.restpos.fragment.TableGroupFragment;
import com.dormevo.restpos.st.R;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.dialog.PrintCallback;
import app.helper.ActivityNavigator;
import app.presenter.TableListTasks;
import app.ui.EndOfDayDialogFragment;
import app.ui.FragmentAttachListener;

/**
 * The table map of the take-order screens: the tables of one table group (TableGroupFragment), a
 * button to switch groups, the kitchen print jobs still pending, and the end-of-day checklist
 * (EndOfDayDialogFragment). Twin of OpOrderTableActivity; its presenter is TableListTasks.
 */
public class TableListActivity extends AppBaseActivity<TableListActivity, TableListTasks>
        implements FragmentAttachListener {

    private Button tableGroupButton;
    private Button printListButton;
    private Button endOfDayButton;
    private List<TableGroup> tableGroups;
    private TableGroup tableGroup;
    private TableGroupFragment tableGroupFragment;

    @Override
    protected TableListTasks createPresenter() {
        return new TableListTasks(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_table_list);
        tableGroupButton = (Button) findViewById(R.id.menu_table_group);
        printListButton = (Button) findViewById(R.id.menu_print_list);
        endOfDayButton = (Button) findViewById(R.id.menu_end_of_day);
        tableGroupButton.setOnClickListener(this);
        printListButton.setOnClickListener(this);
        endOfDayButton.setOnClickListener(this);
        // End of day needs the right to close the day.
        if (!app.hasRight(1013, 4)) {
            endOfDayButton.setVisibility(View.GONE);
        }
        // Shown once a pending print job is found.
        printListButton.setVisibility(View.GONE);
        tableGroups = app.getTableGroups();
        showTableGroup();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.printPendingJobs();
    }

    /**
     * Shows the tables of the group chosen last (the first one when that is gone). The group
     * button appears only when there is more than one group.
     */
    private void showTableGroup() {
        if (!tableGroups.isEmpty()) {
            int index = app.getLastTableGroupIndex();
            tableGroup = tableGroups.get(index < tableGroups.size() ? index : 0);
            tableGroupButton.setText(tableGroup.getName());
            TableGroupFragment fragment = new TableGroupFragment();
            fragment.setFragmentListener(this);
            Bundle bundle = new Bundle();
            bundle.putParcelable("bundleTableGroup", tableGroup);
            fragment.setArguments(bundle);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.leftFragment, fragment);
            ft.commit();
        }
        tableGroupButton.setVisibility(tableGroups.size() > 1 ? View.VISIBLE : View.GONE);
    }

    private void showTableGroupMenu() {
        PopupMenu popup = new PopupMenu(this, tableGroupButton);
        Menu menu = popup.getMenu();
        for (int i = 0; i < tableGroups.size(); i++) {
            menu.add(0, i, 0, tableGroups.get(i).getName());
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int position = item.getItemId();
                if (tableGroup.getTableGroupId() != tableGroups.get(position).getTableGroupId()) {
                    app.setCurrentTableGroup(position);
                    showTableGroup();
                }
                return true;
            }
        });
        popup.show();
    }

    /**
     * The pending kitchen print jobs are printed again; the button follows what is left.
     */
    private void printPendingJobs() {
        presenter.loadAndPrintJobs(new PrintCallback() {
            @Override
            public void showPrintJobs(List<PrintJob> printJobs) {
                if (printJobs == null || printJobs.isEmpty()) {
                    updatePrintButton(printJobs);
                    return;
                }
                Map<Long, PrintJob> jobs = new LinkedHashMap<>();
                for (PrintJob job : printJobs) {
                    jobs.put(job.getOrderId(), job);
                }
                presenter.printJobs(new PrintCallback() {
                    @Override
                    public void showPrintJobs(List<PrintJob> remaining) {
                        updatePrintButton(remaining);
                    }
                }, jobs);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == tableGroupButton) {
            showTableGroupMenu();
        } else if (v == printListButton) {
            printPendingJobs();
        } else if (v == endOfDayButton) {
            new EndOfDayDialogFragment().show(getSupportFragmentManager(), "dialog");
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        if (fragment instanceof TableGroupFragment) {
            tableGroupFragment = (TableGroupFragment) fragment;
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving the table map ends the session.
        finish();
        ActivityNavigator.logout(this);
    }

    // ---- presenter results

    public String getAccountName() {
        return currentUser.getAccount();
    }

    /**
     * The waiter was chosen for a closed table: the number of guests is asked next.
     */
    public void onTableSelected(Table table, String account) {
        table.setWaiterName(account);
        tableGroupFragment.promptPersonNumber(table);
    }

    /**
     * The open orders of a table.
     */
    public void showOrderMap(Map<String, Object> map) {
        tableGroupFragment.showOrderSelection(map);
    }

    /**
     * The tables of the group with their orders.
     */
    public void updateOrderData(Map<String, Object> map) {
        tableGroupFragment.updateTables(map);
    }

    /**
     * The reservations of a closed table, checked before it is opened.
     */
    public void updateOrderInfo(Map<String, Object> map, Table table, int position) {
        tableGroupFragment.checkReservation(map, table, position);
    }

    public void updatePrintButton(List<PrintJob> printJobs) {
        printListButton.setVisibility(printJobs != null && !printJobs.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * The names of the items on open orders; this screen lists none of them.
     */
    public void showSelectedItems(List items) {
    }
}
