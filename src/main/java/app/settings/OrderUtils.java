package app.settings;

import com.dormevo.pos.bean.MemberType;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.restpos.POSApp;

import java.math.BigDecimal;
import java.util.List;

import app.helper.OrderCalculator;
import app.util.DateTimeUtil;

/**
 * Order helpers: member prices, the items of an order before it is saved, and the amount paid.
 * A member price is given as a line discount of type 1 named with the label, so that turning
 * member pricing off (or a promotion, which resets discounts up to type 2) gives the normal price
 * back.
 */
public final class OrderUtils {

    /** Discount type of a member price. */
    public static final int MEMBER_PRICE_DISCOUNT = 1;

    private OrderUtils() {
    }

    /**
     * With member pricing on and a member on the order, each line without another discount gets
     * the price of its member price level (1-3, from the member type) where one is set.
     */
    public static void applyMemberPrice(boolean memberPrice, Order order, List<OrderItem> items, String label) {
        int level = 0;
        if (memberPrice && order.getOrderMemberType() != 0) {
            List<MemberType> types = POSApp.getInstance().getMemberTypes();
            if (types != null) {
                for (MemberType type : types) {
                    if (type.getId() == order.getOrderMemberType()) {
                        level = type.getMemberPriceId();
                        break;
                    }
                }
            }
        }
        for (OrderItem item : items) {
            if (item.getDiscountType() == MEMBER_PRICE_DISCOUNT) {
                clearDiscount(item);
            }
            if (level < 1 || level > 3 || item.getDiscountAmt() != 0 || item.getDiscountType() > MEMBER_PRICE_DISCOUNT) {
                continue;
            }
            double memberPriceValue = level == 1 ? item.getMemberPrice1() : level == 2 ? item.getMemberPrice2() : item.getMemberPrice3();
            if (memberPriceValue > 0 && memberPriceValue < item.getPrice()) {
                double discount = BigDecimal.valueOf(item.getPrice()).subtract(BigDecimal.valueOf(memberPriceValue))
                        .multiply(BigDecimal.valueOf(item.getQty())).doubleValue();
                item.setDiscountAmt(discount);
                item.setDiscountPercentage(0);
                item.setDiscountName(label);
                item.setDiscountType(MEMBER_PRICE_DISCOUNT);
            }
        }
    }

    /** Removes the member price discounts, giving every line its normal price. */
    public static void resetMemberPrices(List<OrderItem> items) {
        for (OrderItem item : items) {
            if (item.getDiscountType() == MEMBER_PRICE_DISCOUNT) {
                clearDiscount(item);
            }
        }
    }

    private static void clearDiscount(OrderItem item) {
        item.setDiscountAmt(0);
        item.setDiscountPercentage(0);
        item.setDiscountName(null);
        item.setDiscountType(0);
    }

    /**
     * Readies the lines of an order to be saved or kept: each belongs to the order, new lines get
     * the current time, and the totals are worked out again.
     */
    public static void initOrderItems(Order order, List<OrderItem> items) {
        String now = DateTimeUtil.now();
        for (OrderItem item : items) {
            item.setOrderId(order.getId());
            if (item.getOrderTime() == null || item.getOrderTime().isEmpty()) {
                item.setOrderTime(now);
            }
        }
        OrderCalculator.calculate(order, items);
    }

    public static void prepareItems(Order order, List<OrderItem> items) {
        initOrderItems(order, items);
    }

    public static void recalculate(Order order, List<OrderItem> items) {
        OrderCalculator.calculate(order, items);
    }

    /** The sum of the payments' amounts. */
    public static double sumPaidAmount(List<OrderPayment> payments) {
        BigDecimal sum = BigDecimal.ZERO;
        if (payments != null) {
            for (OrderPayment payment : payments) {
                sum = sum.add(BigDecimal.valueOf(payment.getAmount()));
            }
        }
        return sum.doubleValue();
    }

    public static double getPaidTotal(List<OrderPayment> payments) {
        return sumPaidAmount(payments);
    }

    public static double totalPaid(List<OrderPayment> payments) {
        return sumPaidAmount(payments);
    }
}
