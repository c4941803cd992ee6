package app.helper;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;

import java.util.List;

/** Works out an order's totals again (see OrderCalculator). */
public final class OrderRecalculator {

    private OrderRecalculator() {
    }

    public static void recalculate(Order order, List<OrderItem> items) {
        OrderCalculator.calculate(order, items);
    }
}
