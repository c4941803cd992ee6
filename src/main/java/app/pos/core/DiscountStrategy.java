/*
 * Contract that each promotion strategy implements to apply one PromotionDiscount to an item list.
 */
package app.pos.core;

import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.PromotionDiscount;

import java.util.List;

public interface DiscountStrategy {
    public void applyDiscount(List<OrderItem> items, PromotionDiscount promotionDiscount);

}
