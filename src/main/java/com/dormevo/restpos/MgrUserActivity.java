/*
 * Manages users in a master-detail screen: a user list fragment, and an editor fragment shown
 * beside the list in two-pane mode, or in its place in single-pane mode. onCreate asks the
 * presenter to load the user types. onDataLoaded stores them and installs the fragments. Choosing
 * or adding a user goes through showUserDetail. Save results come back in onSaveResult, which
 * either closes or clears the editor and refreshes the list, or passes the failure to the editor.
 */
package com.dormevo.restpos;

import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import base.MasterDetailActivity;

import app.helper.ActivityUtils;
import app.ui.UserEditFragment;
import app.ui.UserListFragment;

import com.dormevo.pos.bean.User;
import com.dormevo.pos.bean.UserType;
import com.dormevo.restpos.st.R;

import app.presenter.UserService;

import java.util.List;
import java.util.Map;

/**
 * This is a controller class to add and edit users.
 *
 */
public class MgrUserActivity extends MasterDetailActivity<MgrUserActivity, UserService> {

    private List<UserType> userTypes;

    private UserListFragment listFragment;
    private UserEditFragment detailFragment;

    @Override
    protected UserService createPresenter() {
        return new UserService(this);
    }

    @Override
    protected boolean hasUnsavedChanges() {
        // True only when the editor exists, is visible and reports that the user was modified. A
        // hidden or absent editor never counts as unsaved.
        return !(detailFragment == null || !detailFragment.isVisible()) && detailFragment.isUserModified();
    }

    @Override
    protected void onAddClicked() {
        // A null user opens an empty editor for a new user.
        showUserDetail(null);
        if (twoPane) {
            listFragment.refreshList();
        }

    }

    public void refreshList(Map<String, Object> map) {
        listFragment.handleServiceData(map);
    }


    public void onDataLoaded(Map<String, Object> map) {
        // The fragments are created here, so listFragment stays null until the first load.
        // refreshList, onSaveResult and a two-pane onAddClicked all depend on it.
        userTypes = (List<UserType>) map.get("serviceData");

        FragmentTransaction t = fragmentManager.beginTransaction();
        listFragment = new UserListFragment();
        // Two-pane starts with the list on the left and an empty editor on the right. Single-pane
        // shows only the list.
        if (twoPane) {
            t.replace(R.id.leftFragment, listFragment);
            detailFragment = new UserEditFragment();
            t.replace(R.id.rightFragment, detailFragment);
        } else {
            t.replace(R.id.leftFragment, listFragment);
        }
        t.commit();
    }

    /**
     * The presenter, which the list and the editor use to load and store users.
     */
    public UserService getUserService() {
        return presenter;
    }

    public boolean isDualPane() {
        return twoPane;
    }

    public void selectUser(User user) {
        showUserDetail(user);
    }

    /**
     * The currency sign, shown with the hourly pay.
     */
    public String getCurrency() {
        return company.getCurrencySign();
    }

    public List<UserType> getUserTypes() {
        // Returns the stored types after passing them through ActivityUtils.removeAdminTypes.
        return ActivityUtils.removeAdminTypes(userTypes);
    }

    public void showUserDetail(User user) {
        FragmentTransaction t = fragmentManager.beginTransaction();
        // A fresh editor each time. Without a user it gets no arguments, so it opens blank.
        detailFragment = new UserEditFragment();
        if (user != null) {
            Bundle args = new Bundle();
            args.putParcelable("bundleUser", user);
            detailFragment.setArguments(args);
        }
        if (twoPane) {
            t.replace(R.id.rightFragment, detailFragment);
        } else {
            t.replace(R.id.leftFragment, detailFragment);
            // Single-pane replaces the list with the editor and adds it to the back stack, so
            // Back, or the pop after a successful save, returns to the list.
            t.addToBackStack(null);
        }
        t.commit();
    }

    public void onSaveResult(Map<String, Object> map) {
        String status = (String) map.get("serviceStatus");
        // Only the status "1" counts as success. Any other value, including null, which equals()
        // handles, is passed to the editor to report.
        if ("1".equals(status)) {
            Toast.makeText(this, R.string.msgSavedSuccess, Toast.LENGTH_LONG).show();
            if (twoPane) {
                detailFragment.bindUser(null);
            } else {
                // single pane: leave the edit screen
                fragmentManager.popBackStack();
            }
            // After any successful save the showDefaultAccount setting is turned off.
            settings.setBoolean("showDefaultAccount", false);
            listFragment.handleServiceData(map);
        } else {
            detailFragment.handleServiceStatus(map);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.prefUserTitle);
        presenter.load();
    }

}
