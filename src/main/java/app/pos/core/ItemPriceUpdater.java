package app.pos.core;

import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.bean.PromotionDiscount;
import com.dormevo.pos.bean.User;

import java.math.BigDecimal;
import java.util.List;

import app.helper.OrderCalculator;
import app.settings.OrderUtils;
import app.pos.helper.PosHelper;

/** Prices and totals of the lines of an order (see OrderCalculator and OrderUtils). */
public final class ItemPriceUpdater {

    private ItemPriceUpdater() {
    }

    /** The sum of the lines not voided (price × qty plus modifiers, less line discounts). */
    public static double calculateSubtotal(List<OrderItem> items) {
        BigDecimal sum = BigDecimal.ZERO;
        for (OrderItem item : items) {
            if (item.getStatus() != 1) {
                sum = sum.add(BigDecimal.valueOf(OrderCalculator.lineAmount(item)));
            }
        }
        return sum.doubleValue();
    }

    public static double sumPaidAmount(List<OrderPayment> payments) {
        return OrderUtils.sumPaidAmount(payments);
    }

    public static double sumPaid(List<OrderPayment> payments) {
        return OrderUtils.sumPaidAmount(payments);
    }

    public static double sumPayments(List<OrderPayment> payments) {
        return OrderUtils.sumPaidAmount(payments);
    }

    /** Member prices on or off for the lines, then the totals again. */
    public static void applyPriceRule(boolean memberPrice, Order order, List<OrderItem> items, String label) {
        OrderUtils.applyMemberPrice(memberPrice, order, items, label);
        OrderCalculator.calculate(order, items);
    }

    public static void updateAmount(Order order, List<OrderItem> items) {
        OrderCalculator.calculate(order, items);
    }

    public static void updateOrderItemPrices(Order order, List<OrderItem> items) {
        OrderCalculator.calculate(order, items);
    }

    public static void updatePrices(Order order, List<OrderItem> items) {
        OrderCalculator.calculate(order, items);
    }

    /**
     * Gives a line the discount of a promotion: discount type 1 takes amtRate percent off, type 0
     * takes amtRate off each unit, type 2 sells each unit at the fixed price amtRate. The line
     * discount is marked as a promotion discount (type 2) under the promotion's name.
     */
    public static void applyDiscount(OrderItem item, PromotionDiscount promotion) {
        BigDecimal price = BigDecimal.valueOf(item.getPrice());
        BigDecimal qty = BigDecimal.valueOf(item.getQty());
        BigDecimal rate = BigDecimal.valueOf(promotion.getAmtRate());
        BigDecimal unitOff;
        switch (promotion.getDiscountType()) {
            case 1:
                unitOff = price.multiply(rate).divide(BigDecimal.valueOf(100), 6, java.math.RoundingMode.HALF_UP);
                break;
            case 2:
                unitOff = price.subtract(rate).max(BigDecimal.ZERO);
                break;
            default:
                unitOff = rate.min(price);
                break;
        }
        item.setDiscountAmt(unitOff.multiply(qty).setScale(2, java.math.RoundingMode.HALF_UP).doubleValue());
        item.setDiscountPercentage(promotion.getDiscountType() == 1 ? promotion.getAmtRate() : 0);
        item.setDiscountName(promotion.getName());
        item.setDiscountType(2);
    }

    /** Marks the order as taken by the user and gives it the company's tax names. */
    public static void update(User user, Order order, Company company) {
        if (user != null) {
            order.setWaiterName(user.getAccount());
        }
        if (company != null) {
            order.setTax1Name(company.getTax1Name());
            order.setTax2Name(company.getTax2Name());
            order.setTax3Name(company.getTax3Name());
        }
    }

    /**
     * Prices the lines again with the promotions running now, with or without member prices
     * (the payment screen, after the customer changed).
     */
    public static void update(List<PromotionDiscount> promotions, boolean memberPrice, List<OrderItem> items) {
        PosHelper.applyPromotions(promotions, memberPrice, items);
    }
}
