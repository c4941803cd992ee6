package app.settings;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;

import java.util.List;

/** Gives the lines of a member's order their member prices (see OrderUtils.applyMemberPrice). */
public final class MemberPriceApplier {

    private MemberPriceApplier() {
    }

    public static void apply(boolean memberPrice, Order order, List<OrderItem> items, String label) {
        OrderUtils.applyMemberPrice(memberPrice, order, items, label);
    }
}
