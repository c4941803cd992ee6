/*
 * Hosts promotion editing for one promotion type, which is taken from the "model" intent extra.
 * The screen pairs a list fragment with a type-specific detail editor, shown side by side or
 * stacked in one pane. The presenter loads the id-to-name map and the discounts and calls back
 * into showDiscounts, which fills the list with clones of the matching discounts. showDetail opens
 * the editor and onSaveSuccess refreshes both after a save. Back and the home button go through
 * confirmExit, which asks before leaving a visible editor with a name typed in, and then
 * popBackOrFinish.
 */
package com.dormevo.restpos;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import dialog.ConfirmExitDialog;

import com.dormevo.pos.bean.PromotionDiscount;
import com.dormevo.restpos.fragment.PromotionTypeThreeFragment;
import com.dormevo.restpos.fragment.PromotionDetailFragment;
import com.dormevo.restpos.fragment.PromotionTypeOneFragment;
import com.dormevo.restpos.fragment.PromotionTypeTwoFragment;
import com.dormevo.restpos.st.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ui.PromotionListFragment;

import app.presenter.PromotionPresenter;

public abstract class PromotionActivity extends AppBaseActivity<PromotionActivity, PromotionPresenter> {

    /**
     * Promotion type this screen edits: 1, 2 and 3 pick the type-one, type-two and type-three
     * editors, and filterByPromotionType keeps only discounts whose getPromotionType() equals it.
     */
    private int modelType;
    /**
     * Id-to-name lookup set through setNameMap or setIdNameMap and read back by the getters; this
     * class only stores it.
     */
    private Map<Long, String> nameMap;

    FragmentManager fragmentManager;
    PromotionListFragment leftFragment;
    PromotionDetailFragment detailFragment;

    /**
     * Full unfiltered list from the last showDiscounts or onSaveSuccess call; null until the first
     * of them runs.
     */
    List<PromotionDiscount> promotionDiscounts;
    // True when the layout shows the list and the detail side by side
    boolean dualPane;

    /**
     * Static helper so the dialog listener can reach the pane-aware exit through the outer
     * instance.
     */
    static void exitActivity(final PromotionActivity promotionActivity) {
        promotionActivity.popBackOrFinish();
    }

    @Override
    protected PromotionPresenter createPresenter() {
        return new PromotionPresenter(this);
    }

    /**
     * Builds a new list of clone() results for discounts matching modelType, so the fragments get
     * those objects rather than the elements of promotionDiscounts; for example, with modelType 2
     * and types [1, 2, 2, 3] the result holds two clones.
     */
    public List<PromotionDiscount> filterByPromotionType(List<PromotionDiscount> discounts) {
        List<PromotionDiscount> list = new ArrayList<>();
        for (PromotionDiscount promotionDiscount : discounts) {
            if (promotionDiscount.getPromotionType() == modelType) {
                list.add(promotionDiscount.clone());
            }
        }
        return list;
    }

    public void setNameMap(Map<Long, String> nameMap) {
        this.nameMap = nameMap;
    }

    /**
     * Stores the full list and always puts a fresh list fragment holding the filtered clones in
     * the left container; in dual pane it also puts a new editor without arguments in the right
     * container, so the detail side starts empty.
     */
    public void showDiscounts(List<PromotionDiscount> list) {
        promotionDiscounts = list;
        FragmentTransaction ft = fragmentManager.beginTransaction();
        leftFragment = new PromotionListFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("bundlePromotionDiscount",
                (ArrayList<? extends Parcelable>) filterByPromotionType(list));
        leftFragment.setArguments(args);
        ft.replace(R.id.leftFragment, leftFragment);
        if (dualPane) {
            if (modelType == 1) {
                detailFragment = new PromotionTypeOneFragment();
            } else if (modelType == 2) {
                detailFragment = new PromotionTypeTwoFragment();
            } else if (modelType == 3) {
                detailFragment = new PromotionTypeThreeFragment();
            }
            ft.replace(R.id.rightFragment, detailFragment);
        }
        ft.commit();
    }

    public Map<Long, String> getNameMap() {
        return nameMap;
    }

    /*
     * The names the presenter and the editors use for the values above.
     */

    public void setIdNameMap(Map<Long, String> nameMap) {
        setNameMap(nameMap);
    }

    public Map<Long, String> getIdNameMap() {
        return nameMap;
    }

    public void showDiscountList(List<PromotionDiscount> list) {
        showDiscounts(list);
    }

    public List<PromotionDiscount> getDiscounts() {
        return promotionDiscounts;
    }

    public boolean isTwoPane() {
        return dualPane;
    }

    public List<PromotionDiscount> getPromotionDiscounts() {
        return promotionDiscounts;
    }

    /**
     * A null discount gives an editor with no arguments, which the add menu uses for a new
     * promotion. In single pane the editor replaces the list and goes on the back stack, so back
     * or a pop brings the list back.
     */
    public void showDetail(PromotionDiscount discount) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (modelType == 1) {
            detailFragment = new PromotionTypeOneFragment();
        } else if (modelType == 2) {
            detailFragment = new PromotionTypeTwoFragment();
        } else if (modelType == 3) {
            detailFragment = new PromotionTypeThreeFragment();
        }
        if (discount != null) {
            Bundle args = new Bundle();
            args.putParcelable("bundlePromotionDiscount", discount);
            detailFragment.setArguments(args);
        }
        if (dualPane) {
            ft.replace(R.id.rightFragment, detailFragment);
        } else {
            ft.replace(R.id.leftFragment, detailFragment);
            ft.addToBackStack(null);
        }
        ft.commit();
    }

    public boolean isDualPane() {
        return dualPane;
    }

    /**
     * Reuses the existing list fragment instead of building a new one; in single pane the editor
     * is popped first so the list is shown again, while dual pane keeps the editor and refreshes
     * it.
     */
    public void onSaveSuccess(List<PromotionDiscount> list) {
        Toast.makeText(this, R.string.msgSavedSuccess, Toast.LENGTH_LONG).show();
        this.promotionDiscounts = list;
        if (dualPane) {
            leftFragment.setDiscounts(filterByPromotionType(list));
            detailFragment.refresh();
        } else {
            fragmentManager.popBackStack();
            leftFragment.setDiscounts(filterByPromotionType(list));
        }
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    /**
     * Asks for confirmation only when an editor exists, is visible and getInputName() is not
     * empty; otherwise it leaves at once through popBackOrFinish. Confirming calls that same
     * method, so in single pane the editor is popped rather than the activity finished.
     */
    private void confirmExit() {
        Fragment fragment = detailFragment;
        if (fragment != null && fragment.isVisible()
                && !detailFragment.getInputName().equals("")) {

            ConfirmExitDialog builder = new ConfirmExitDialog(this);
            builder.setMessage(R.string.confirmExit);
            builder.setListener(new ConfirmExitDialog.ConfirmExitDialogListener() {
                @Override
                public void onConfirm() {
                    exitActivity(PromotionActivity.this);
                }
            });
            builder.show();
        } else {
            popBackOrFinish();
        }
    }

    private void popBackOrFinish() {
        // In dual-pane mode the activity is finished directly. In single pane it first checks the
        // count from fragmentManager.getBackStackEntryCount() and finishes only when that count is zero.
        if (!dualPane) {
            int count = fragmentManager.getBackStackEntryCount();
            if (count > 0) {
                fragmentManager.popBackStack();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_left);
        Intent intent = getIntent();
        // Without a "model" extra the screen edits type 1.
        modelType = intent.getIntExtra("model", 1);
        final View rightFragment = findViewById(R.id.rightFragment);
        // Dual pane is chosen by the inflated layout: it holds only when that layout has a visible
        // rightFragment view.
        dualPane = rightFragment != null && rightFragment.getVisibility() == View.VISIBLE;
        // fragmentManager and dualPane are set before the presenter loads, since showDiscounts and
        // showDetail read both.
        fragmentManager = getSupportFragmentManager();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        // The item names the promotions refer to, then the promotions.
        presenter.loadDiscountSettings();
        presenter.loadPromotionList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.add, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_add) {
            // Rebuilds the list from the stored full list before opening an empty editor, so in
            // single pane back returns to a fresh list.
            showDiscounts(promotionDiscounts);
            showDetail(null);
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            confirmExit();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
