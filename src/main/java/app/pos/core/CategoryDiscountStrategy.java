package app.pos.core;

import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.PromotionDiscount;

import java.util.List;

/**
 * Quantity promotion over a quantity (promotion type 2, discount item type 1): the units of the
 * promotion's items beyond the required quantity get the discount, in the order they were
 * ordered. With a required quantity of 2 and a line of 5, 3 units are discounted.
 */
public class CategoryDiscountStrategy extends QuantityPromotion {

    @Override
    public void applyDiscount(List<OrderItem> items, PromotionDiscount promotionDiscount) {
        double undiscounted = promotionDiscount.getRequireQuantity();
        for (OrderItem line : eligibleLines(items, promotionDiscount)) {
            double qty = line.getQty();
            if (undiscounted >= qty) {
                undiscounted -= qty;
                continue;
            }
            double over = qty - undiscounted;
            undiscounted = 0;
            if (over == qty) {
                ItemPriceUpdater.applyDiscount(line, promotionDiscount);
            } else {
                // The units past the required quantity are split off and discounted.
                discountPart(items, line, over, promotionDiscount);
            }
        }
    }
}
