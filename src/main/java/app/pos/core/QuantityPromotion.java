package app.pos.core;

import android.text.TextUtils;

import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.PromotionDiscount;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared steps of the promotions that look at the lines of the promotion's items: which lines
 * take part, and giving part of a line the discount.
 */
abstract class QuantityPromotion implements DiscountStrategy {

    /**
     * A line takes part when it is one of the promotion's items, is not a gift, and has no discount
     * of its own (no amount, no name, not a manual discount).
     */
    static List<OrderItem> eligibleLines(List<OrderItem> items, PromotionDiscount promotion) {
        List<OrderItem> lines = new ArrayList<>();
        List<Long> itemIds = promotion.getItemIds();
        for (OrderItem item : items) {
            if (item.isGift() || item.getStatus() == 1) {
                continue;
            }
            if (item.getDiscountAmt() != 0 || !TextUtils.isEmpty(item.getDiscountName())
                    || item.getDiscountType() > 2) {
                continue;
            }
            if (itemIds != null && itemIds.contains(item.getItemId())) {
                lines.add(item);
            }
        }
        return lines;
    }

    static double totalQty(List<OrderItem> lines) {
        double qty = 0;
        for (OrderItem line : lines) {
            qty += line.getQty();
        }
        return qty;
    }

    /**
     * Gives qty units of the line the discount. When that is less than the line, the discounted
     * part becomes a line of its own, without the modifiers, placed just before it.
     */
    static void discountPart(List<OrderItem> items, OrderItem line, double qty, PromotionDiscount promotion) {
        if (qty <= 0) {
            return;
        }
        if (qty >= line.getQty()) {
            ItemPriceUpdater.applyDiscount(line, promotion);
            return;
        }
        OrderItem part = line.clone();
        part.setOrderModifiers(new ArrayList<>());
        part.setQty(qty);
        part.setRemainingQty(qty);
        ItemPriceUpdater.applyDiscount(part, promotion);
        items.add(items.indexOf(line), part);
        line.setQty(line.getQty() - qty);
        line.setRemainingQty(line.getQty());
    }
}
