package app.pos.helper;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.PromotionDiscount;

import java.util.List;

/** Order lines made from menu items, and promotions on them (see PosHelper). */
public final class OrderItemUtil {

    private OrderItemUtil() {
    }

    public static void applyPromotions(List<PromotionDiscount> discounts, boolean reuseDiscounts, List<OrderItem> items) {
        PosHelper.applyPromotions(discounts, reuseDiscounts, items);
    }

    public static OrderItem createOrderItem(Category category, Item item, double qty) {
        return PosHelper.createOrderItem(category, item, qty);
    }

    /** Refreshes the fields an order line takes from its menu item. */
    public static void initOrderItem(OrderItem orderItem, Item item) {
        PosHelper.copyItemToOrderItem(orderItem, item);
    }

    /** True when the promotion runs on that day of the week (Calendar.SUNDAY to SATURDAY). */
    public static boolean isInWeekday(int day, PromotionDiscount discount) {
        return PosHelper.isDiscountDay(day, discount);
    }
}
