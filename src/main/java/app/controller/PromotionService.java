/*
 * Manages promotion discounts: saving, updating, deleting, listing and ordering them through a
 * client picked by AppSettings.isCloudMode() on each call. getActivePromotions and
 * getPromotionSummary skip the check and always use the app.service client. The editor aliases at
 * the end forward to the named methods.
 */
package app.controller;

import android.content.Context;

import app.settings.AppSettings;

import com.dormevo.pos.bean.PromotionDiscount;

import java.util.List;
import java.util.Map;

public class PromotionService extends BaseController {

    private final app.server.PromotionDiscountService localPromotionService;
    private final app.service.PromotionDiscountService remotePromotionService;

    public PromotionService(Context context) {
        super(context);
        localPromotionService = new app.server.PromotionDiscountService(context);
        remotePromotionService = new app.service.PromotionDiscountService();
    }

    public Map<String, Object> savePromotion(PromotionDiscount promotionDiscount) {
        if (AppSettings.isCloudMode()) {
            return localPromotionService.addPromotionDiscount(promotionDiscount);
        }
        return remotePromotionService.savePromotion(promotionDiscount);
    }

    /**
     * Deletes the promotion with this id in both modes.
     */
    public Map<String, Object> deletePromotion(long id) {
        if (AppSettings.isCloudMode()) {
            return localPromotionService.deletePromotionDiscount(id);
        }
        return remotePromotionService.deletePromotion(id);
    }

    /**
     * Returns a result map from the mode's client, while getActivePromotions returns the list
     * itself.
     */
    public Map<String, Object> getPromotions() {
        if (AppSettings.isCloudMode()) {
            return localPromotionService.fetchPromotionDiscounts();
        }
        return remotePromotionService.queryPromotions();
    }

    public List<PromotionDiscount> getActivePromotions() {
        return remotePromotionService.getPromotions();
    }

    public Map<String, Object> getPromotionSummary() {
        return remotePromotionService.loadPromotionOptions();
    }

    public Map<String, Object> updatePromotion(PromotionDiscount promotionDiscount) {
        if (AppSettings.isCloudMode()) {
            return localPromotionService.updatePromotionDiscount(promotionDiscount);
        }
        return remotePromotionService.updatePromotion(promotionDiscount);
    }

    /**
     * sequenceMap reaches either client unchanged; its keys and values are not checked here.
     */
    public Map<String, Object> sortPromotions(Map<String, Integer> sequenceMap) {
        if (AppSettings.isCloudMode()) {
            return localPromotionService.updateSequence(sequenceMap);
        }
        return remotePromotionService.sortPromotions(sequenceMap);
    }

    /*
     * The names the promotion editors use.
     */

    public Map<String, Object> insert(PromotionDiscount promotionDiscount) {
        return savePromotion(promotionDiscount);
    }

    public Map<String, Object> update(PromotionDiscount promotionDiscount) {
        return updatePromotion(promotionDiscount);
    }

    /**
     * getId() is read first, so a null promotion throws NullPointerException before any client
     * call.
     */
    public Map<String, Object> delete(PromotionDiscount promotionDiscount) {
        return deletePromotion(promotionDiscount.getId());
    }
}
