package com.dormevo.restpos;

import android.os.AsyncTask;

import androidx.fragment.app.Fragment;

import com.dormevo.pos.bean.PromotionDiscount;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.controller.PromotionService;
import base.MasterDetailActivity;
import ui.PromotionListFragment;

/**
 * Promotions of one type (promotionType, set by the subclass before presenter.loadData()): the
 * list on the left, the editor of one promotion on the right. loadData reads the names the
 * promotions refer to, then the promotions of that type.
 */
public abstract class PromotionDiscountActivity
        extends MasterDetailActivity<PromotionDiscountActivity, PromotionDiscountActivity.PromotionLoader> {

    protected PromotionListFragment adapter;
    protected Fragment detailFragment;
    protected Map<Long, String> promotionNames;
    protected int promotionType;
    private List<PromotionDiscount> promotions = new ArrayList<>();
    private PromotionService promotionService;

    /**
     * Builds the list and, in two-pane mode, the editor once the names are loaded.
     */
    public abstract void showPromotionNames(Map<Long, String> promotionNames);

    /**
     * Opens the editor with the promotion; null opens an empty one.
     */
    public abstract void showDetail(PromotionDiscount promotionDiscount);

    @Override
    protected PromotionLoader createPresenter() {
        promotionService = new PromotionService(this);
        return new PromotionLoader();
    }

    public PromotionService getPromotionService() {
        return promotionService;
    }

    public Map<Long, String> getPromotionNames() {
        return promotionNames;
    }

    /**
     * @return the loaded promotions of this screen's type
     */
    public List<PromotionDiscount> getPromotions() {
        return promotions;
    }

    /**
     * The editor offers Add only in two-pane mode; in single pane it covers the list.
     */
    public boolean canAdd() {
        return isTwoPane;
    }

    /**
     * Loads the names and the promotions of the screen.
     */
    public class PromotionLoader {

        public void loadData() {
            new ProgressTask(new ResponseHandler(PromotionDiscountActivity.this) {
                @Override
                public Map<String, Object> request() {
                    return promotionService.getPromotionSummary();
                }

                @Override
                @SuppressWarnings("unchecked")
                public void onSuccess(Map<String, Object> map) {
                    showPromotionNames((Map<Long, String>) map.get("serviceData"));
                    loadPromotions();
                }
            }, PromotionDiscountActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        }

        private void loadPromotions() {
            new ProgressTask(new ResponseHandler(PromotionDiscountActivity.this) {
                @Override
                public Map<String, Object> request() {
                    return promotionService.getPromotions();
                }

                @Override
                @SuppressWarnings("unchecked")
                public void onSuccess(Map<String, Object> map) {
                    List<PromotionDiscount> all = (List<PromotionDiscount>) map.get("serviceData");
                    promotions = new ArrayList<>();
                    if (all != null) {
                        for (PromotionDiscount discount : all) {
                            if (discount.getPromotionType() == promotionType) {
                                promotions.add(discount);
                            }
                        }
                    }
                    if (adapter != null) {
                        adapter.setDiscounts(promotions);
                    }
                }
            }, PromotionDiscountActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        }
    }
}
