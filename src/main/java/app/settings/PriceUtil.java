package app.settings;

import com.dormevo.pos.bean.OrderItem;

import java.util.List;

/** Gives the lines their normal prices back (member prices removed). */
public final class PriceUtil {

    private PriceUtil() {
    }

    public static void resetPrices(List<OrderItem> items) {
        OrderUtils.resetMemberPrices(items);
    }
}
