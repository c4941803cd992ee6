package app.pos.core;

import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.PromotionDiscount;

import java.util.List;

/**
 * Quantity promotion on all items (promotion type 2, discount item type 0): once the lines of the
 * promotion's items together reach the required quantity, all of them get the discount. With a
 * required quantity of 3, two teas and one coffee are all discounted; two teas alone are not.
 */
public class ItemDiscountStrategy extends QuantityPromotion {

    @Override
    public void applyDiscount(List<OrderItem> items, PromotionDiscount promotionDiscount) {
        List<OrderItem> lines = eligibleLines(items, promotionDiscount);
        if (lines.isEmpty() || totalQty(lines) < promotionDiscount.getRequireQuantity()) {
            return;
        }
        for (OrderItem line : lines) {
            ItemPriceUpdater.applyDiscount(line, promotionDiscount);
        }
    }
}
