package app.pos.core;

import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.PromotionDiscount;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Quantity promotion on each set of items (promotion type 2, discount item type 2 and any other):
 * for every full set of the required quantity of the promotion's items, one unit gets the
 * discount, the lowest-priced units first. With a required quantity of 3 and seven units, two
 * units are discounted.
 */
public class OrderImageRenderer extends QuantityPromotion {

    @Override
    public void applyDiscount(List<OrderItem> items, PromotionDiscount promotionDiscount) {
        double required = promotionDiscount.getRequireQuantity();
        List<OrderItem> lines = eligibleLines(items, promotionDiscount);
        if (required <= 0 || lines.isEmpty()) {
            return;
        }
        double discountQty = Math.floor(totalQty(lines) / required);
        List<OrderItem> byPrice = new ArrayList<>(lines);
        Collections.sort(byPrice, new Comparator<OrderItem>() {
            @Override
            public int compare(OrderItem a, OrderItem b) {
                return Double.compare(a.getPrice(), b.getPrice());
            }
        });
        for (OrderItem line : byPrice) {
            if (discountQty <= 0) {
                break;
            }
            double qty = Math.min(discountQty, line.getQty());
            discountPart(items, line, qty, promotionDiscount);
            discountQty -= qty;
        }
    }
}
