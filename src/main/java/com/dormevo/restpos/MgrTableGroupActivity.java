/*
 * Shows the table groups in a list and lets the user add one, edit or delete one, or delete them
 * all, each through a dialog. onCreate finds the views and then asks the presenter to load. The
 * presenter's answer arrives in onDataLoaded, or clearData empties the list, and both end in
 * refreshView, which switches between the list and the empty view. Each confirmed dialog hands its
 * item to presenter add, update, delete or deleteAll.
 */
package com.dormevo.restpos;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.dialog.DialogListeners;
import app.dialog.TableGroupDialog;

import com.dormevo.pos.bean.TableGroup;
import com.dormevo.restpos.st.R;

import app.presenter.TableGroupPresenter;

import java.util.List;
import java.util.Map;

import dialog.ConfirmDialog;

import app.adapter.TableGroupAdapter;

/**
 * This is a controller activity to show a list of {@link TableGroup} and let use edit it.
 *
 */
public class MgrTableGroupActivity extends PosBaseActivity<MgrTableGroupActivity, TableGroupPresenter>
        implements AdapterView.OnItemClickListener {

    private TextView emptyView;
    private ListView listView;

    @Override
    protected TableGroupPresenter createPresenter() {
        return new TableGroupPresenter(this);
    }

    /**
     * Null until onDataLoaded runs. clearData, onItemClick and refreshView all dereference it, so
     * none of them may run before the first load.
     */
    private List<TableGroup> tableGroups;
    private TableGroupAdapter adapter;

    /**
     * Empties the same list object the adapter was built from, so refreshView then sees size 0 and
     * shows the empty view.
     */
    public void clearData() {
        tableGroups.clear();
        refreshView();
    }

    public void onDataLoaded(Map<String, Object> map) {
        // The cast checks only that the value is a List. Element types are not checked, so a wrong
        // element type fails later, where an element is read as TableGroup. A null value makes
        // refreshView throw on size().
        tableGroups = (List<TableGroup>) map.get("serviceData");
        refreshView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mgr_table_list);
        setTitle(R.string.prefTableGroupTitle);
        emptyView = (TextView) findViewById(R.id.emptyView);
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        // Called last so that emptyView and listView are already set when the loaded data reaches
        // refreshView.
        presenter.loadData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mgr_table_group, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes tableGroups directly, which holds because the adapter is built from
        // this same list.
        showEditDialog(tableGroups.get(position));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_add) {
            showAddDialog();
            return true;
        } else if (item.getItemId() == R.id.menu_delete_all) {
            showDeleteAllDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showAddDialog() {
        // A null item makes the dialog start empty for a new group, and its confirmed result goes
        // to add rather than update.
        TableGroupDialog dlg = new TableGroupDialog(this, null);
        dlg.setTitle(R.string.prefTableGroupTitle);
        dlg.setItemConfirmListener(new DialogListeners.ItemConfirmListener<TableGroup>() {
            @Override
            public void onItemConfirm(TableGroup tableGroup) {
                presenter.add(tableGroup);
            }
        });
        dlg.show();
    }

    private void showDeleteAllDialog() {
        ConfirmDialog dlg = new ConfirmDialog(this);
        dlg.setMessage(R.string.dlgTitleTableGroupDeleteAll);
        dlg.setConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
               presenter.deleteAll();
            }
        });
        dlg.show();
    }

    private void showEditDialog(TableGroup tableGroup) {
        TableGroupDialog dlg = new TableGroupDialog(this, tableGroup);
        dlg.setTitle(R.string.dlgTitleTableGroup);
        dlg.setItemConfirmListener(new DialogListeners.ItemConfirmListener<TableGroup>() {
            @Override
            public void onItemConfirm(TableGroup tableGroup) {
                presenter.update(tableGroup);
            }
        });
        // The dialog's extra action opens a second confirmation before anything is deleted.
        dlg.setActionListener(new DeleteConfirm(this, tableGroup));
        dlg.show();
    }

    /**
     * Keeps the activity and the group from the edit dialog. When run, it asks for confirmation,
     * and if confirmed it calls the presenter's delete for that group.
     */
    static class DeleteConfirm implements DialogListeners.ActionListener {

        final MgrTableGroupActivity activity;
        final TableGroup tableGroup;

        DeleteConfirm(MgrTableGroupActivity activity, TableGroup tableGroup) {
            this.activity = activity;
            this.tableGroup = tableGroup;
        }

        @Override
        public void onAction() {
            ConfirmDialog dlg = new ConfirmDialog(activity);
            // The quoted name fills the format placeholder. For a group named Patio, the argument
            // is "Patio" wrapped in double quotes.
            dlg.setMessage(String.format(activity.getString(R.string.dlgTitleConfirmDelete), "\"" + tableGroup.getName() + "\""));
            dlg.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    activity.presenter.delete(tableGroup);
                }
            });
            dlg.show();
        }
    }


    /**
     * Builds a new adapter on every non-empty refresh. When the list is empty it only flips
     * visibility, so the previous adapter stays attached to the hidden list.
     */
    private void refreshView() {
        if (tableGroups.size() > 0) {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            adapter = new TableGroupAdapter(this, tableGroups);
            listView.setAdapter(adapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }
}
