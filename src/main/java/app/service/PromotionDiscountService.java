/*
 * Manages promotion discounts and the item options shown for them. Each method fills a result map
 * inside a task run by the inherited runner: save, delete, update and sort use
 * executeInTransaction, and queries use execute. Every write except sorting returns the whole
 * promotion list re-read with findAll. getPromotions instead returns the loadPromotions result
 * through the promotions field.
 */
package app.service;

import app.dao.AsyncRunner;
import app.dao.ItemDao;
import app.dao.PromotionDiscountDao;

import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.PromotionDiscount;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * promoDao holds an ItemDao and supplies item options. promotionDao, a PromotionDiscountDao, handles
 * the promotions themselves.
 */
public class PromotionDiscountService extends BaseService {

    private final ItemDao promoDao;
    private final PromotionDiscountDao promotionDao;
    /**
     * Set only by getPromotions; it starts null.
     */
    private List<PromotionDiscount> promotions;

    public PromotionDiscountService() {
        promotionDao = runner.getPromotionDiscountDao();
        promoDao = runner.getItemDao();
    }

    /**
     * The local promotions variable shadows the field, so saving does not change what
     * getPromotions last stored.
     */
    public Map<String, Object> savePromotion(final PromotionDiscount promotion) {
        final Map<String, Object> result = new HashMap<>();
        runner.executeInTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {

                promotionDao.addPromotion(promotion);
                List<PromotionDiscount> promotions = promotionDao.findAll();
                result.put("serviceData", promotions);
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    /**
     * Deletes by id and returns the full remaining list via findAll; the same shadowing applies.
     */
    public Map<String, Object> deletePromotion(final long id) {
        final Map<String, Object> result = new HashMap<>();
        runner.executeInTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {

                promotionDao.deletePromotion(id);
                List<PromotionDiscount> promotions = promotionDao.findAll();
                result.put("serviceData", promotions);
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    public Map<String, Object> queryPromotions() {
        final Map<String, Object> result = new HashMap<>();
        runner.execute(new AsyncRunner.Task() {
            @Override
            public void run() {
                List<PromotionDiscount> promotions = promotionDao.findAll();
                result.put("serviceStatus", "1");
                result.put("serviceData", promotions);
            }
        });
        return result;
    }

    /**
     * Returns the field the task sets rather than a result map. It reads loadPromotions, whereas
     * queryPromotions reads findAll.
     */
    public List<PromotionDiscount> getPromotions() {
        runner.execute(new AsyncRunner.Task() {
            @Override
            public void run() {
                promotions = promotionDao.loadPromotions();
            }
        });
        return promotions;
    }

    /**
     * The options are the items of promoDao, as a HashMap of item id to item name (the promotion
     * screens name the items a promotion applies to from it).
     */
    public Map<String, Object> loadPromotionOptions() {
        final Map<String, Object> result = new HashMap<>();
        runner.execute(new AsyncRunner.Task() {
            @Override
            public void run() {
                // A repeated item id keeps the name of the last item returned for it. An empty
                // item list gives an empty map with status 1.
                HashMap<Long, String> itemNames = new HashMap<>();
                for (Item item : promoDao.findAll()) {
                    itemNames.put(item.getId(), item.getName());
                }
                result.put("serviceStatus", "1");
                result.put("serviceData", itemNames);
            }
        });
        return result;
    }

    /**
     * Follows the same pattern as savePromotion: the update, then the full list.
     */
    public Map<String, Object> updatePromotion(final PromotionDiscount promotion) {

        final Map<String, Object> result = new HashMap<>();
        runner.executeInTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {

                promotionDao.updatePromotion(promotion);
                List<PromotionDiscount> promotions = promotionDao.findAll();
                result.put("serviceData", promotions);
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    /**
     * order is handed to sortPromotions unchanged. Nothing is re-read afterwards, so the result
     * holds only serviceStatus.
     */
    public Map<String, Object> sortPromotions(final Map<String, Integer> order) {
        final Map<String, Object> result = new HashMap<>();
        runner.executeInTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                promotionDao.sortPromotions(order);
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }
}
