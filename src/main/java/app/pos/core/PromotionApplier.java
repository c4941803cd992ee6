/*
 * Runs a list of promotions, in list order, over one order's items, and every strategy changes the
 * same items list. OrderItemHelper.resetDiscounts is called once before the loop when the list has
 * entries. Each promotion picks its strategy by promotion type and, for type 2, by discount item
 * type. When isReuseDiscounts is false, mergeDuplicates runs after every promotion. A null or
 * empty list leaves the items untouched.
 */
package app.pos.core;

import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.PromotionDiscount;

import java.util.List;

public class PromotionApplier {

    /**
     * Reassigned on every iteration; as a field it still holds the last strategy after the call
     * returns.
     */
    private DiscountStrategy discountStrategy;

    /**
     * @param isReuseDiscounts passed on when resetting discounts; when false, items are regrouped
     *                         after each promotion
     * @param promotionDiscountList a list of promotion discounts
     * @param items list of items to apply promotion discounts to
     */
    public void applyPromotions(boolean isReuseDiscounts, List<PromotionDiscount> promotionDiscountList, List<OrderItem> items) {
        if (promotionDiscountList != null) {
            if (promotionDiscountList.size() > 0) {
                // Called only when at least one promotion exists, and once, not once per
                // promotion.
                OrderItemHelper.resetDiscounts(isReuseDiscounts, items, 2);
            }

            for (PromotionDiscount promotionDiscount : promotionDiscountList) {
                switch (promotionDiscount.getPromotionType()) {
                    case 1:
                        discountStrategy = new OrderBillReceipt();
                        break;
                    case 2:
                        if (promotionDiscount.getDiscountItemType() == 0) {
                            discountStrategy = new ItemDiscountStrategy();
                        } else if (promotionDiscount.getDiscountItemType() == 1) {
                            discountStrategy = new CategoryDiscountStrategy();
                        } else if (promotionDiscount.getDiscountItemType() == 2) {
                            discountStrategy = new OrderImageRenderer();

                        } else{
                            // Any discount item type other than 0, 1 or 2 gets the same strategy
                            // as 2.
                            discountStrategy = new OrderImageRenderer();
                        }
                        break;

                    case 3:
                        discountStrategy = new ItemPromotionDiscount();
                        break;
                    default:
                        // Cleared so an unknown type cannot reuse the previous iteration's
                        // strategy; the null check below then skips applying it.
                        discountStrategy = null;
                        break;
                }

                if (discountStrategy != null) {
                    discountStrategy.applyDiscount(items, promotionDiscount);
                }

                // regroup items
                if (!isReuseDiscounts) {
                    // Runs even when no strategy matched the promotion.
                    OrderItemHelper.mergeDuplicates(items);
                }
            }
        }
    }

}
