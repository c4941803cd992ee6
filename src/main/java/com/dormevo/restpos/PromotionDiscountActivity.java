package com.dormevo.restpos;

import android.os.AsyncTask;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dormevo.pos.bean.PromotionDiscount;
import com.dormevo.restpos.st.R;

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

    protected PromotionListFragment listFragment;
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
        // The editor stores through the service; each write's result refreshes the list.
        promotionService = new PromotionService(this) {
            @Override
            public Map<String, Object> insert(PromotionDiscount promotionDiscount) {
                return onPromotionsChanged(super.insert(promotionDiscount));
            }

            @Override
            public Map<String, Object> update(PromotionDiscount promotionDiscount) {
                return onPromotionsChanged(super.update(promotionDiscount));
            }

            @Override
            public Map<String, Object> delete(PromotionDiscount promotionDiscount) {
                return onPromotionsChanged(super.delete(promotionDiscount));
            }
        };
        return new PromotionLoader();
    }

    /**
     * After a save or delete: the list shows this screen's promotions of the result and the editor
     * is cleared (two-pane) or closed (single pane).
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> onPromotionsChanged(Map<String, Object> result) {
        if ("1".equals(result.get("serviceStatus"))) {
            Toast.makeText(this, R.string.msgSavedSuccess, Toast.LENGTH_LONG).show();
            List<PromotionDiscount> all = (List<PromotionDiscount>) result.get("serviceData");
            promotions = new ArrayList<>();
            if (all != null) {
                for (PromotionDiscount discount : all) {
                    if (discount.getPromotionType() == promotionType) {
                        promotions.add(discount);
                    }
                }
            }
            if (isTwoPane) {
                showDetail(null);
            } else {
                fragmentManager.popBackStack();
            }
            if (listFragment != null) {
                listFragment.setDiscounts(promotions);
            }
        }
        return result;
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
                    if (listFragment != null) {
                        listFragment.setDiscounts(promotions);
                    }
                }
            }, PromotionDiscountActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        }
    }
}
