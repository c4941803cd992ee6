/*
 * Price discount screen built on PromotionDiscountActivity. onCreate sets the title and
 * promotionType 1, then starts loading through the presenter. showPromotionNames stores the
 * id-to-name map it receives and builds the promotion list on the left and, in two-pane mode, a
 * PromotionPriceDiscountFragment on the right. showDetail swaps in a new editor for a given
 * discount, and onBackFromDetail returns it to a blank one.
 */
package com.dormevo.restpos;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import ui.PromotionListFragment;

import com.dormevo.pos.bean.PromotionDiscount;
import com.dormevo.restpos.fragment.PromotionPriceDiscountFragment;
import com.dormevo.restpos.st.R;

import java.util.Map;

/**
 * Price discount screen. fragmentManager, isTwoPane, listFragment, detailFragment,
 * promotionNames and promotionType are all inherited.
 */
public class MgrPromotionPriceDiscountActivity extends PromotionDiscountActivity {
    @Override
    protected void onBackFromDetail() {
        // After leaving the detail a blank editor is shown; only in two-pane mode, where the list
        // stays visible, is the list refreshed.
        showDetail(null);
        if (isTwoPane) {
            listFragment.refresh();
        }
    }
    @Override
    public void showPromotionNames(Map<Long, String> promotionNames) {
        // The map is kept before any fragment exists, because the list fragment is only built
        // here.
        this.promotionNames = promotionNames;
        FragmentTransaction ft = fragmentManager.beginTransaction();
        listFragment = new PromotionListFragment();
        ft.replace(R.id.leftFragment, listFragment);

        if (isTwoPane) {
            detailFragment = new PromotionPriceDiscountFragment();
            ft.replace(R.id.rightFragment, detailFragment);
        }
        ft.commit();
    }

    @Override
    public void showDetail(PromotionDiscount p) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        detailFragment = new PromotionPriceDiscountFragment();
        // Without a discount the editor gets no arguments; with one, it is passed under
        // "bundlePromotionDiscount".
        if (p != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("bundlePromotionDiscount", p);
            detailFragment.setArguments(bundle);
        }
        if (isTwoPane) {
            ft.replace(R.id.rightFragment, detailFragment);
        } else {
            // In single pane the editor covers the list and is pushed on the back stack, so
            // popping restores the list.
            ft.replace(R.id.leftFragment, detailFragment);
            ft.addToBackStack(null);
        }
        ft.commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.prefPriceScheduleTitle);
        // Assigned before presenter.loadData() so the type is in place when loading starts.
        promotionType = 1;
        presenter.loadData();
    }
}
