/*
 * Lists user types and lets staff add, edit and delete them through dialogs, while the presenter
 * does all loading and saving. onCreate binds the list and starts a load, and the presenter
 * answers through onDataLoaded, which replaces the held list and redraws it. Tapping a row opens
 * an edit dialog whose delete path runs through UserTypeDeleteAction and UserTypeDeleteConfirmed,
 * both of which reach this activity's presenter.
 */
package com.dormevo.restpos;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevo.pos.bean.UserType;
import com.dormevo.restpos.st.R;

import app.adapter.UserTypeAdapter;
import app.dialog.UserTypeDialog;
import app.presenter.UserTypePresenter;
import ui.ChoiceDialog;

import java.util.List;
import java.util.Map;

public class UserTypeActivity
        extends AppBaseActivity<UserTypeActivity, UserTypePresenter>
        implements AdapterView.OnItemClickListener {

    /**
     * Holds the list last delivered by onDataLoaded; clicked row positions index into it, so it
     * must match what the adapter shows.
     */
    private List<UserType> userTypes;
    private ListView listView;
    private UserTypeAdapter adapter;
    /**
     * Read from resources in onCreate and sent with every new user type, so new entries get these
     * permission function ids.
     */
    private int[] permissionFunctionIds;

    @Override
    protected UserTypePresenter createPresenter() {
        return new UserTypePresenter(this);
    }

    public void onDataLoaded(Map<String, Object> map) {
        // Takes the result under the "serviceData" key; the cast assumes the presenter stored a
        // list of UserType there.
        userTypes = (List<UserType>) map.get("serviceData");
        refreshList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.prefUserTypeTitle);
        setContentView(R.layout.simple_list);
        // Bound before loadUserTypes runs because refreshList, reached from onDataLoaded, sets the
        // adapter on this view.
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(this);

        permissionFunctionIds = resources.getIntArray(R.array.permissionFunctionIdValue);
        presenter.loadUserTypes();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.user_type, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UserType userType = userTypes.get(position);
        showEditDialog(userType);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //noinspection SimplifiableIfStatement
        if (item.getItemId() == R.id.menu_add) {
            showAddDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void refreshList() {

        // The first refresh builds the adapter; later ones swap the data into it and notify, so
        // the ListView keeps one adapter.
        if (adapter == null) {
            adapter = new UserTypeAdapter(this, userTypes);
            listView.setAdapter(adapter);
        } else {
            adapter.setUserTypes(userTypes);
            adapter.notifyDataSetChanged();
        }

        TextView emptyView = (TextView) findViewById(R.id.emptyView);
        if (userTypes.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void showAddDialog() {

        // A null user type opens the dialog for a new entry; the returned UserType goes to the
        // presenter together with permissionFunctionIds.
        UserTypeDialog userTypeDialog = new UserTypeDialog(this, null);
        userTypeDialog.setTitle(R.string.dlgTitleStaffAdd);
        userTypeDialog.setChoiceListener(new ChoiceDialog.ChoiceListener() {
            @Override
            public void onSelect(Object object) {
                UserType userType = (UserType) object;
                presenter.addUserType(userType, permissionFunctionIds);
            }
        });

        userTypeDialog.show();
    }


    private void showEditDialog(UserType userType) {
        UserTypeDialog userTypeDialog = new UserTypeDialog(this, userType);
        userTypeDialog.setTitle(R.string.dlgTitleStaffUpdate);
        userTypeDialog.setChoiceListener(new ChoiceDialog.ChoiceListener() {
            @Override
            public void onSelect(Object object) {
                UserType userType = (UserType) object;
                presenter.updateUserType(userType);
            }
        });

        // Only the edit dialog gets a delete action, bound to the tapped user type.
        userTypeDialog.setActionCallback(new UserTypeDeleteAction(this, userType));
        userTypeDialog.show();
    }
}
