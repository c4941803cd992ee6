/*
 * Shows the user types in a list and lets the user add one or edit and delete one through dialogs.
 * onCreate sets up the views and reads the permission ids from resources before asking the
 * presenter to load. The loaded list arrives in onDataLoaded and refreshView shows either the list
 * or the empty view. A confirmed add passes the new type together with those permission ids, while
 * update and delete pass only the type.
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
import app.dialog.UserTypeDialog;

import com.dormevo.pos.bean.UserType;
import com.dormevo.restpos.st.R;

import app.presenter.UserTypePresenter;

import java.util.List;
import java.util.Map;

import dialog.ConfirmDialog;

import app.adapter.UserTypeAdapter;

/**
 * This is a controller activity to show a list of {@link UserType} and let use edit it.
 *
 */
public class MgrUserTypeActivity extends PosBaseActivity<MgrUserTypeActivity, UserTypePresenter>
        implements AdapterView.OnItemClickListener {

    private TextView emptyView;

    @Override
    protected UserTypePresenter createPresenter() {
        return new UserTypePresenter(this);
    }

    private List<UserType> userTypes;
    private UserTypeAdapter adapter;
    /**
     * Read once in onCreate from the permissionFunctionIdValue integer array resource, and passed
     * with every add.
     */
    private int[] permissionIds;

    private ListView listView;

    public void onDataLoaded(Map<String, Object> map) {
        // Null until the first load. onItemClick and refreshView dereference this list, and a null
        // value makes refreshView throw on size().
        userTypes = (List<UserType>) map.get("serviceData");
        refreshView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.prefUserTypeTitle);
        setContentView(R.layout.simple_list);
        emptyView = (TextView) findViewById(R.id.emptyView);
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        // Read before loadData so the ids are already set when the user can first open the add
        // dialog.
        permissionIds = resources.getIntArray(R.array.permissionFunctionIdValue);
        presenter.loadData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.user_type, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position maps straight onto userTypes because the adapter was built from that list.
        showEditDialog(userTypes.get(position));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_add) {
            showAddDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showAddDialog() {
        // A null type opens an empty dialog for a new type. Its result goes to add, which also
        // receives permissionIds.
        UserTypeDialog dlg = new UserTypeDialog(this, null);
        dlg.setTitle(R.string.dlgTitleStaffAdd);
        dlg.setItemConfirmListener(new DialogListeners.ItemConfirmListener<UserType>() {
            @Override
            public void onItemConfirm(UserType userType) {
                presenter.add(userType, permissionIds);
            }
        });
        dlg.show();
    }


    private void showEditDialog(UserType userType) {
        UserTypeDialog dlg = new UserTypeDialog(this, userType);
        dlg.setTitle(R.string.dlgTitleStaffUpdate);
        dlg.setItemConfirmListener(new DialogListeners.ItemConfirmListener<UserType>() {
            @Override
            public void onItemConfirm(UserType userType) {
                presenter.update(userType);
            }
        });
        // The dialog's extra action leads to DeleteConfirm, which asks again before deleting.
        dlg.setActionListener(new DeleteConfirm(this, userType));
        dlg.show();
    }

    /**
     * Holds the activity and the type from the edit dialog. When run, it shows a confirmation
     * naming the type in quotes, and if confirmed it calls the presenter's delete for that type.
     */
    static class DeleteConfirm implements DialogListeners.ActionListener {

        final MgrUserTypeActivity activity;
        final UserType type;

        DeleteConfirm(MgrUserTypeActivity activity, UserType type) {
            this.activity = activity;
            this.type = type;
        }

        @Override
        public void onAction() {
            ConfirmDialog dlg = new ConfirmDialog(activity);
            // The quoted type name fills the format placeholder in the confirmation text.
            dlg.setMessage(String.format(activity.getString(R.string.dlgTitleConfirmDelete), "\"" + type.getName() + "\""));
            dlg.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    activity.presenter.delete(type);
                }
            });
            dlg.show();
        }
    }

    /**
     * Creates a new adapter on every non-empty refresh. An empty list only hides the list view and
     * shows emptyView.
     */
    private void refreshView() {
        if (userTypes.size() > 0) {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            adapter = new UserTypeAdapter(this, userTypes);
            listView.setAdapter(adapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }
}
