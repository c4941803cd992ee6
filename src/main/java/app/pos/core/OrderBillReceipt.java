package app.pos.core;

import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.PromotionDiscount;

import java.util.List;

/**
 * Price promotion (promotion type 1): every line of the promotion's items gets its discount.
 */
public class OrderBillReceipt extends QuantityPromotion {

    @Override
    public void applyDiscount(List<OrderItem> items, PromotionDiscount promotionDiscount) {
        for (OrderItem line : eligibleLines(items, promotionDiscount)) {
            ItemPriceUpdater.applyDiscount(line, promotionDiscount);
        }
    }
}
