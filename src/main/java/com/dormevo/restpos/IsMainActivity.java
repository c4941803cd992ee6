package com.dormevo.restpos;

import android.content.Intent;

import app.ui.InventoryMainFragment2;

import com.dormevo.restpos.st.R;

/**
 * The simple inventory hub as the home screen's menu opens it: the same hub, with the menu that
 * lists the entries the user's rights allow and opens them by page number.
 */
public class IsMainActivity extends InventorySimpleMainActivity {

    @Override
    protected void showMenu() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.inventoryLeft, new InventoryMainFragment2())
                .commitAllowingStateLoss();
    }

    /**
     * Pages 1 to 9 are the hub's screens (see onMenuSelected); page 10 opens the locations on
     * their item-assignment screen.
     */
    public void showPage(int page) {
        if (page == 10) {
            Intent intent = new Intent(this, InventorySimpleLocationActivity.class);
            intent.putExtra("page", 10);
            startActivity(intent);
        } else {
            onMenuSelected(page);
        }
    }
}
