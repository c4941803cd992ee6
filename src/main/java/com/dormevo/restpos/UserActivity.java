package com.dormevo.restpos;

import java.util.Map;

/**
 * The staff list the profile settings open: users with add, edit and delete, as MgrUserActivity
 * shows them. It also takes the results of UserPresenter: the user types, the user list and a
 * save.
 */
public class UserActivity extends MgrUserActivity {

    public void onUserTypesLoaded(Map<String, Object> map) {
        onDataLoaded(map);
    }

    public void handleUserResult(Map<String, Object> map) {
        refreshList(map);
    }

    public void updateUserDetail(Map<String, Object> map) {
        onSaveResult(map);
    }
}
