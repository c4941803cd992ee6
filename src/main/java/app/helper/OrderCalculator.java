package app.helper;

import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderModifier;
import com.dormevo.pos.bean.PaymentMethod;
import com.dormevo.restpos.POSApp;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import app.pos.core.DecimalMath;
import app.pos.helper.AppPreferences;

/**
 * Works out the totals of an order from its lines and the company settings, and writes them to
 * the order: subtotal, order discount, service fee, minimum charge, the three taxes with their
 * taxable amounts, cash discount or process fee, rounding and the amount due.
 * <ul>
 * <li>A line counts unless it is voided (status 1): price × qty plus its modifiers (price × qty
 * of each) less the line discount. The subtotal is the sum of the lines.</li>
 * <li>The order discount is discountPercentage % of the discountable lines, or the fixed
 * discountAmt (at most those lines); the service fee is servicePercentage % of the subtotal
 * after the discount, or the fixed serviceAmt.</li>
 * <li>Tax slot n (1-3) applies to the lines whose tax id (take-out tax id for take-out orders,
 * type 1) is n, at the company's rate n, when taxes are on. Unless the company computes them
 * after tax, the order discount lowers and the service and delivery fees raise each slot's taxable
 * amount in proportion. With prices including tax, the tax is part of the price and not added.</li>
 * <li>A minimum charge (preferences; type 2 per guest, otherwise per order) tops the order up to
 * that amount.</li>
 * <li>With a payment method given: in cash discount mode a cash payment gets the cash discount, in
 * add mode other methods pay the process fee (both percentages or amounts, from the cash discount
 * settings); and the total is rounded to the method's rounding unit (0.05 rounds to 5 cents).</li>
 * <li>With a payment method given (the amount due on the payment screen), the order's gratuity
 * set there is added before the rounding; the order's own amount, which is saved, leaves it out.</li>
 * </ul>
 * Amounts are rounded half up to the company's decimal places.
 */
public final class OrderCalculator {

    private OrderCalculator() {
    }

    public static void calculate(Order order, List<OrderItem> items) {
        calculate(order, items, null);
    }

    public static void recalculate(Order order, List<OrderItem> items) {
        calculate(order, items, null);
    }

    public static void calculateOrder(Order order, List<OrderItem> items) {
        calculate(order, items, null);
    }

    public static void calculateItems(Order order, List<OrderItem> items) {
        calculate(order, items, null);
    }

    public static void calculateWithPaymentMethod(Order order, List<OrderItem> items, PaymentMethod method) {
        calculate(order, items, method);
    }

    /** The amount of one line: price × qty plus modifiers, less the line discount. */
    public static double lineAmount(OrderItem item) {
        BigDecimal amount = BigDecimal.valueOf(item.getPrice()).multiply(BigDecimal.valueOf(item.getQty()));
        if (item.getOrderModifiers() != null) {
            for (OrderModifier m : item.getOrderModifiers()) {
                amount = amount.add(BigDecimal.valueOf(m.getPrice()).multiply(BigDecimal.valueOf(m.getQty())));
            }
        }
        return amount.subtract(BigDecimal.valueOf(item.getDiscountAmt())).doubleValue();
    }

    public static void calculate(Order order, List<OrderItem> items, PaymentMethod method) {
        POSApp app = POSApp.getInstance();
        Company company = app.getCompany();
        int scale = company == null ? 2 : company.getDecimalPlace();

        double subTotal = 0;
        double discountable = 0;
        double[] taxBase = new double[3];
        boolean takeOut = order.getOrderType() == 1;
        if (items != null) {
            for (OrderItem item : items) {
                if (item.getStatus() == 1) {
                    continue;
                }
                double line = lineAmount(item);
                subTotal += line;
                if (item.isDiscountable()) {
                    discountable += line;
                }
                int[] taxIds = takeOut
                        ? new int[]{item.getTakeoutTax1Id(), item.getTakeoutTax2Id(), item.getTakeoutTax3Id()}
                        : new int[]{item.getTax1Id(), item.getTax2Id(), item.getTax3Id()};
                for (int n = 0; n < 3; n++) {
                    if (taxIds[n] == n + 1) {
                        taxBase[n] += line;
                    }
                }
            }
        }
        subTotal = round(subTotal, scale);
        order.setSubTotal(subTotal);

        // order discount
        double discount;
        if (order.getDiscountPercentage() != 0) {
            discount = round(discountable * order.getDiscountPercentage() / 100, scale);
        } else {
            discount = Math.min(order.getDiscountAmt(), Math.max(discountable, 0));
        }
        order.setDiscountAmt(discount);

        // service fee
        double afterDiscount = subTotal - discount;
        double service = order.getServicePercentage() != 0
                ? round(afterDiscount * order.getServicePercentage() / 100, scale)
                : order.getServiceAmt();
        order.setServiceAmt(service);

        // minimum charge
        AppPreferences prefs = new AppPreferences(app);
        double minimum = prefs.getMinimumCharge();
        if (prefs.getMinimumChargeType() == 2) {
            minimum *= Math.max(order.getPersonNum(), 1);
        }
        double minimumCharge = minimum > 0 && afterDiscount < minimum ? round(minimum - afterDiscount, scale) : 0;
        order.setMinimumChargeSet(minimum);
        order.setMinimumCharge(minimumCharge);

        // taxes
        boolean taxOn = company != null && company.isTaxEnable();
        boolean included = company != null && company.isItemPriceIncludeTax();
        double[] rates = company == null ? new double[3] : new double[]{company.getTax1(), company.getTax2(), company.getTax3()};
        double[] tax = new double[3];
        double[] taxTotal = new double[3];
        for (int n = 0; n < 3; n++) {
            if (!taxOn || rates[n] == 0 || taxBase[n] == 0) {
                continue;
            }
            double share = subTotal == 0 ? 0 : taxBase[n] / subTotal;
            double base = taxBase[n];
            if (!company.isDiscountAfterTax()) {
                base -= discount * share;
            }
            if (!company.isServiceAfterTax()) {
                base += service * share;
            }
            if (!company.isDeliveryAfterTax()) {
                base += order.getDeliveryFee() * share;
            }
            taxTotal[n] = round(base, scale);
            tax[n] = DecimalMath.calcTax(base, rates[n], included);
        }
        order.setTax1Amt(round(tax[0], scale));
        order.setTax2Amt(round(tax[1], scale));
        order.setTax3Amt(round(tax[2], scale));
        order.setTax1TotalAmt(taxTotal[0]);
        order.setTax2TotalAmt(taxTotal[1]);
        order.setTax3TotalAmt(taxTotal[2]);
        order.setTax1Name(company == null ? null : company.getTax1Name());
        order.setTax2Name(company == null ? null : company.getTax2Name());
        order.setTax3Name(company == null ? null : company.getTax3Name());

        double amount = afterDiscount + service + minimumCharge + order.getDeliveryFee();
        if (!included) {
            amount += tax[0] + tax[1] + tax[2];
        }

        // cash discount / process fee of the chosen payment method
        double cashDiscount = 0;
        double processFee = 0;
        if (method != null && prefs.isUseCashDiscount()) {
            double rate = prefs.getCashDiscountPercentage();
            double value = prefs.isCashDiscountPercentage() ? round(amount * rate / 100, scale) : rate;
            boolean cash = method.getType() == 0;
            if (prefs.isCashDiscountAdd()) {
                if (!cash) {
                    processFee = value;
                }
            } else if (cash) {
                cashDiscount = Math.min(value, amount);
            }
        }
        order.setProcessFee(processFee);
        order.setCashDiscount(cashDiscount);
        amount = round(amount + processFee - cashDiscount + (method == null ? 0 : order.getGratuityAmount()), scale);

        // rounding of the payment method
        double rounding = 0;
        if (method != null && method.getRounding() > 0) {
            rounding = round(DecimalMath.roundToMultiple(amount, method.getRounding()) - amount, scale);
        }
        order.setRounding(rounding);
        order.setAmount(round(amount + rounding, scale));
    }

    private static double round(double value, int scale) {
        return BigDecimal.valueOf(value).setScale(Math.max(scale, 0), RoundingMode.HALF_UP).doubleValue();
    }
}
