/*
 * Serves as the inventory hub. Each onResume asks the presenter to load inventory, and setData
 * shows the menu fragment on the left and keeps the locations, vendors and categories from the
 * InventoryDTO. A menu choice arrives as a code through onMenuSelected or showInventoryList, and
 * each code opens one sub-screen. Adjust quantity, adjust cost, analysis and count need non-empty
 * locations and categories; purchase and return need non-empty vendors and categories. The
 * location, vendor and record screens open without checks. When a check fails, a toast names the
 * first missing list.
 */
package com.dormevo.restpos;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.presenter.InventoryPresenter;
import app.ui.BaseTotalFragment;
import app.ui.InventoryManageFragment;

import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.InventoryDTO;
import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.restpos.st.R;

import java.util.ArrayList;
import java.util.List;

public class InventorySimpleMainActivity extends
        AppBaseActivity<InventorySimpleMainActivity, InventoryPresenter> {

    private List<Field> locations;
    private List<InventoryVendor> vendors;
    /**
     * Held as Field objects, as getCategorys returns them; only its null and size checks are used
     * here.
     */
    private List<Field> categories;

    private int operationType;
    private InventoryPresenter presenter4;
    private FragmentManager fragmentManager;



    /**
     * A null fragment is ignored. Only the first fragment goes on the back stack, under its class
     * name, so reloads on resume do not grow it.
     */
    private void showFragment(BaseTotalFragment userFragment) {
        if (userFragment != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction()
                    .replace(R.id.inventoryLeft, userFragment,
                            userFragment.getClass().getSimpleName());
            // Example: the first load finds 0 entries and pushes the menu; each later resume
            // replaces it without pushing, so the count stays at 1.
            if (fragmentManager.getBackStackEntryCount() == 0) {
                ft.addToBackStack(userFragment.getClass().getSimpleName());
            }
            // commitAllowingStateLoss lets the menu be replaced even if a load finishes after the
            // activity state was saved.
            ft.commitAllowingStateLoss();
        }
    }


    private void openAdjustQtyActivity() {

        // Locations are checked before categories, so with both empty only the locations toast
        // appears.
        if (locations == null || locations.size() == 0) {
            Toast.makeText(this, R.string.checkLocationsIsNull,
                    Toast.LENGTH_LONG).show();
        } else if (categories == null || categories.size() == 0) {
            Toast.makeText(this, R.string.checkCategoriesIsNull,
                    Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent();
            intent.setClass(this, InventorySimpleAdjustQtyActivity.class);
            if (vendors != null) {
                // The vendor list is copied into an ArrayList because the intent extra needs one;
                // with null vendors no extra is put and the quantity screen falls back to an empty
                // list.
                intent.putParcelableArrayListExtra("bundleInventoryVendor", new ArrayList<>(vendors));
            }
            startActivity(intent);

        }

    }

    private void openAdjustCostActivity() {
        if (locations == null || locations.size() == 0) {
            Toast.makeText(this, R.string.checkLocationsIsNull,
                    Toast.LENGTH_LONG).show();
        } else if (categories == null || categories.size() == 0) {
            Toast.makeText(this, R.string.checkCategoriesIsNull,
                    Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent();
            intent.setClass(this, InventorySimpleAdjustCostActivity.class);
            startActivity(intent);
        }
    }

    private void openAnalysisActivity() {
        if (locations == null || locations.size() == 0) {
            Toast.makeText(this, R.string.checkLocationsIsNull,
                    Toast.LENGTH_LONG).show();
        } else if (categories == null || categories.size() == 0) {
            Toast.makeText(this, R.string.checkCategoriesIsNull,
                    Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent();
            intent.setClass(this, InventorySimpleAnalysisActivity.class);
            startActivity(intent);
        }
    }

    private void openCheckActivity() {
        if (locations == null || locations.size() == 0) {
            Toast.makeText(this, R.string.checkLocationsIsNull,
                    Toast.LENGTH_LONG).show();
        } else if (categories == null || categories.size() == 0) {
            Toast.makeText(this, R.string.checkCategoriesIsNull,
                    Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent();
            intent.setClass(this, InventorySimpleCheckActivity.class);
            startActivity(intent);
        }
    }

    /**
     * No data check here, since this screen is where locations are created and edited.
     */
    private void openLocationActivity() {
        Intent intent = new Intent();
        intent.setClass(this, InventorySimpleLocationActivity.class);
        startActivity(intent);
    }


    private void openRecordActivity() {
        Intent intent = new Intent();
        intent.setClass(this, InventorySimpleRecordActivity.class);
        startActivity(intent);
    }

    private void openReturnActivity() {
        // Vendors are checked before categories, so with both empty only the vendors toast
        // appears.
        if (vendors == null || vendors.size() == 0) {
            Toast.makeText(this, R.string.checkVendorsIsNull,
                    Toast.LENGTH_LONG).show();
        } else if (categories == null || categories.size() == 0) {
            Toast.makeText(this, R.string.checkCategoriesIsNull,
                    Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent();
            intent.setClass(this, InventorySimpleReturnActivity.class);
            startActivity(intent);
        }
    }

    private void openVendorActivity() {
        Intent intent = new Intent();
        intent.setClass(this, InventorySimpleVendorActivity.class);
        startActivity(intent);
    }

    @Override
    protected InventoryPresenter createPresenter() {
        return new InventoryPresenter(this);
    }

    public void setData(InventoryDTO dto) {
        // The menu is shown again on every load, and the three lists are replaced by each load, so
        // the checks in the open methods always see the latest data.
        showMenu();
        locations = dto.getLocations();
        vendors = dto.getVendors();
        categories = dto.getCategorys();
    }

    /**
     * Shows the inventory menu on the left.
     */
    protected void showMenu() {
        showFragment(new InventoryManageFragment());
    }

    /**
     * The menu's entries: the same codes as onMenuSelected.
     */
    public void showInventoryList(int operationType) {
        onMenuSelected(operationType);
    }

    public void showPurchaseList() {
        openPurchaseActivity();
    }

    /**
     * Codes 1 to 9 map in order to location, vendor, purchase, return, adjust quantity, count,
     * analysis, adjust cost and record; any other code does nothing. For example, code 5 with an
     * empty location list shows only the locations toast.
     */
    public void onMenuSelected(int operationType) {
        this.operationType = operationType;
        switch (operationType) {
            case 1: {
                openLocationActivity();
                break;
            }
            case 2: {
                openVendorActivity();
                break;
            }
            case 3: {
                openPurchaseActivity();
                break;
            }
            case 4: {
                openReturnActivity();
                break;
            }
            case 5: {
                openAdjustQtyActivity();
                break;
            }
            case 6: {
                openCheckActivity();
                break;
            }
            case 7: {
                openAnalysisActivity();
                break;
            }
            case 8: {
                openAdjustCostActivity();
                break;
            }
            case 9: {
                openRecordActivity();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Public, because showPurchaseList opens the purchase screen through this method as well as
     * code 3; it uses the same checks as the return screen.
     */
    public void openPurchaseActivity() {
        if (vendors == null || vendors.size() == 0) {
            Toast.makeText(this, R.string.checkVendorsIsNull,
                    Toast.LENGTH_LONG).show();
        } else if (categories == null || categories.size() == 0) {
            Toast.makeText(this, R.string.checkCategoriesIsNull,
                    Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent();
            intent.setClass(this, InventorySimplePurchaseActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Finishing without calling super means back never pops the menu entry that showFragment
        // put on the back stack; it leaves the hub directly.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_inventory);
        fragmentManager = getSupportFragmentManager();
        // The presenter is cached here because onResume, which runs after onCreate, uses it.
        presenter4 = getPresenter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading in onResume rather than onCreate means returning from any sub-screen reloads the
        // lists and shows the menu again.
        presenter4.loadInventory();
    }

}
