package app.pos.core;

import android.text.TextUtils;

import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.PromotionDiscount;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Each unit of promotion quantity on promotion items lets one unit of a discount item be
 * discounted, with the highest price taken first.
 */
public class ItemPromotionDiscount implements DiscountStrategy {

    @Override
    public void applyDiscount(List<OrderItem> items, PromotionDiscount promotionDiscount) {

        List<Long> promoIds = promotionDiscount.getItemIds();
        List<Long> discountIds = promotionDiscount.getItemDiscountIds();

        List<OrderItem> discountItems = new ArrayList<>();
        List<OrderItem> promoItems = new ArrayList<>();

        double promoQty = 0;
        double discountQty = 0;

        for (int i = 0; i < items.size(); i++) {
            OrderItem orderItem = items.get(i);
            Long itemId = orderItem.getItemId();
            double lineDiscount = orderItem.getDiscountAmt();
            boolean hasDiscountName = !TextUtils.isEmpty(orderItem.getDiscountName());
            boolean isPromotionItemType = orderItem.getDiscountType() > 2;

            // A line that already has a discount amount, a discount name or a discount type above
            // 2 takes part neither as a promotion item nor as a discounted item.
            boolean notAbleForParticipation = lineDiscount != 0 || hasDiscountName || isPromotionItemType;
            if (notAbleForParticipation) {
                continue;
            }
            if (promoIds.contains(itemId)) {
                if (orderItem.getBasePromotionQty() == 0) {
                    // no promotion quantity left on this item
                    continue;
                }
                promoQty += orderItem.getBasePromotionQty();
                promoItems.add(orderItem);
            } else if (discountIds.contains(itemId)) {
                discountQty += orderItem.getQty();
                /* record index, so we can insert discounted order item next to non-discount order item */
                orderItem.setPosition(i);
                discountItems.add(orderItem);
            }
        }

        if (promoQty > 0 && discountQty > 0) {
            // Sorted by price, highest first, so the discounted units go to the most expensive
            // lines.
            Collections.sort(discountItems, new PriceDescComparator());

            // Uses up basePromotionQty on the promotion lines by the discounted quantity. With
            // lines of 2 and 1 and a discount total of 5, both drop to 0. With 4 and 1 and a
            // discount total of 3, the first becomes 1 and the second is left alone.
            for (OrderItem item : promoItems) {
                double promotionQty = item.getBasePromotionQty();
                if (discountQty == promotionQty) {
                    item.setBasePromotionQty(0);
                    break;
                } else if (discountQty < promotionQty && discountQty > 0) {
                    item.setBasePromotionQty(promotionQty - discountQty);
                    break;
                } else if (discountQty > promotionQty) {
                    discountQty -= promotionQty;
                    item.setBasePromotionQty(0);
                }
            }

            // The full promoQty is handed out. If the discount lines hold less, all of them are
            // discounted and the rest goes unused.
            applyToItems(items, discountItems, promotionDiscount, promoQty);
        }
    }

    private void applyToItems(List<OrderItem> items, List<OrderItem> discountItems,
                              PromotionDiscount promotionDiscount, double qty) {
        // Distribute the qualifying qty among the discount items
        for (OrderItem item : discountItems) {
            double itemQty = item.getQty();
            // When Qty of this item is exactly the same as discount qty, give this item a discount
            if (qty == itemQty) {
                ItemPriceUpdater.applyDiscount(item, promotionDiscount);
                break;

            } else if (qty < itemQty && qty > 0) {
                // Split items, add discount to part of them.
                OrderItem newItem = item.clone();
                // This need to added to position of original item
                newItem.setPosition(item.getPosition());
                // the split item starts without modifiers
                newItem.setOrderModifiers(new ArrayList<>());
                newItem.setQty(qty);

                ItemPriceUpdater.applyDiscount(newItem, promotionDiscount);

                // Inserted at the index recorded in the scan, just ahead of the original line. The
                // break allows only one split per call, so that index is still valid.
                items.add(item.getPosition(), newItem);
                // The original keeps its modifiers and the remaining quantity: a line of 5 with 2
                // to discount becomes a discounted 2 plus an undiscounted 3.
                item.setQty(itemQty - qty);

                break;
            } else if (qty > itemQty) {
                // Should discount this item as well, decrease discount qty for next item to check
                qty -= itemQty;
                ItemPriceUpdater.applyDiscount(item, promotionDiscount);
            }
        }
    }

    /**
     * Compare attribute price in descending order.
     */
    static class PriceDescComparator implements Comparator<OrderItem> {
        @Override
        public int compare(OrderItem orderItem1, OrderItem orderItem2) {
            return Double.compare(orderItem2.getPrice(), orderItem1.getPrice());
        }
    }
}
