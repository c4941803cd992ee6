/*
 * Forwards discount add, delete, list and update calls to LocalDiscount when
 * AppConfig.isServerMode() is true at the time of the call, and to DiscountService otherwise.
 * Results come back as the backend's map. The one exception is getDiscountList, which always reads
 * from the remote service and returns typed Discount objects rather than a map.
 */
package app.controller;

import android.content.Context;

import app.config.AppConfig;

import app.server.LocalDiscount;
import app.service.DiscountService;

import com.dormevo.pos.bean.Discount;

import java.util.List;
import java.util.Map;

public class DiscountController extends BaseController {
    private final LocalDiscount localDiscount;
    private final DiscountService remoteDiscount;

    public DiscountController(Context context) {
        super(context);
        localDiscount = new LocalDiscount(context);
        remoteDiscount = new DiscountService();
    }

    public Map<String, Object> saveDiscount(Discount discount) {
        // Server mode is checked on each call; nothing here caches the choice.
        if (AppConfig.isServerMode()) {
            return localDiscount.addDiscount(discount);
        } else {
            return remoteDiscount.addDiscount(discount);
        }
    }

    public Map<String, Object> deleteDiscount(int id) {
        if (AppConfig.isServerMode()) {
            return localDiscount.deleteDiscount(id);
        } else {
            return remoteDiscount.deleteDiscount(id);
        }
    }

    public Map<String, Object> getDiscounts() {
        if (AppConfig.isServerMode()) {
            return localDiscount.listDiscounts();
        } else {
            return remoteDiscount.listDiscounts();
        }
    }

    public List<Discount> getDiscountList() {
        // No mode check: this always asks DiscountService and returns a plain list rather than a
        // result map, even when server mode is on.
        return remoteDiscount.getDiscounts();
    }

    public Map<String, Object> updateDiscount(Discount discount) {
        if (AppConfig.isServerMode()) {
            return localDiscount.updateDiscount(discount);
        } else {
            return remoteDiscount.updateDiscount(discount);
        }
    }
}
