/*
 * Base for transaction screens. Its onCreate runs after BaseActivity's, so it hides the up button
 * that BaseActivity enabled, then caches the current store's id from POSApp.
 */
package com.dormevo.restpos;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import com.dormevo.pos.bean.PromotionDiscount;

import java.util.List;

import app.presenter.BasePresenter;

public abstract class POSTransactionActivity<V, T extends BasePresenter<V>> extends
        AppBaseActivity<V, T> {

    List<PromotionDiscount> promotionDiscounts;
    long storeId;

    public List<PromotionDiscount> getPromotionDiscounts() {
        return promotionDiscounts;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // no back button on top bar
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }

        // app is assigned by AppBaseActivity.onCreate during the superclass call, so it is set
        // here. The store it returns must not be null.
        storeId=app.getStore().getId();
    }
}
