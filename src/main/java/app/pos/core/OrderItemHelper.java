/*
 * Static helpers for point-of-sale order lines and payments. They sort lines, merge duplicate
 * lines, count quantities, clone lists, look up departments, gateways, member types and fields by
 * id, join ids into comma strings, and step invoice and order numbers kept in preferences. Merging
 * builds a string key from item id, price, remark, status and discount, and sums quantity and
 * discount into the first line for each key. Only assignOrderNumbers holds state across calls: it
 * reads the last numbers from PosPreferences and writes the new ones back. Many of the later
 * public methods only delegate to earlier ones.
 */
package app.pos.core;

import android.text.TextUtils;

import com.dormevo.pos.bean.Department;
import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.MemberType;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderModifier;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.bean.PaymentGateway;
import com.dormevo.pos.bean.PaymentMethod;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OrderItemHelper {

    /**
     * Clears the discount of each line whose discount type is at or below discountType, so a line
     * with a higher type keeps its discount. For example, discountType 2 resets lines of type 0, 1
     * and 2 but leaves type 3. The base promotion quantity is reset to the line's current
     * quantity.
     */
    public static void resetDiscounts(boolean isPromoItem, List<OrderItem> orderItems, int discountType) {
        for (OrderItem orderItem : orderItems) {
            if (orderItem.getDiscountType() <= discountType) {
                orderItem.setDiscountName(null);
                orderItem.setDiscountAmt(0);
                orderItem.setDiscountPercentage(0);
                // Type 0 puts the line at the lowest rank, so any later reset will clear it again.
                orderItem.setDiscountType(0);
                orderItem.setBasePromotionQty(orderItem.getQty());
            }
        }
    }

    /**
     * Removes only the first line whose id matches. It goes through the iterator so that removing
     * during the loop does not throw ConcurrentModificationException.
     */
    public static void removeItem(List<OrderItem> orderItems, OrderItem item) {
        Iterator<OrderItem> itemIter = orderItems.iterator();
        while (itemIter.hasNext()) {
            OrderItem oi = itemIter.next();
            if (oi.getId() == item.getId()) {
                itemIter.remove();
                break;
            }
        }
    }

    /**
     * Each line not in status 1 gets its own id added to its combine list. Lines in status 1 are
     * left untouched.
     */
    public static void addSelfCombineIds(List<OrderItem> orderItems) {
        for (int i = 0; i < orderItems.size(); i++) {
            OrderItem item = orderItems.get(i);
            if (item.getStatus() != 1) {
                item.getCombineItemIds().add(item.getId());
            }
        }
    }

    /**
     * Sorts in place and returns the same list. When both lines have course 0, they are ordered by
     * category sequence, highest first, and names are not compared. Otherwise, lines go by course
     * id ascending, then by name, then by order time. For example, courses 0 and 2 put the course
     * 0 line first. Because Collections.sort is stable, equal lines keep their input order.
     */
    public static List<OrderItem> sortByCourseThenName(List<OrderItem> orderItems) {
        Collections.sort(orderItems, new Comparator<OrderItem>() {
            public int compare(OrderItem item1, OrderItem item2) {
                if (item1.getCourseId() == 0 && item2.getCourseId() == 0) {
                    if (item1.getCategorySequence() < item2.getCategorySequence()) {
                        return 1;
                    } else if (item1.getCategorySequence() > item2.getCategorySequence()) {
                        return -1;
                    } else {
                        return 0;
                    }
                } else {
                    if (item1.getCourseId() > item2.getCourseId()) {
                        return 1;
                    } else if (item1.getCourseId() < item2.getCourseId()) {
                        return -1;
                    } else {
                        // The collator uses the default locale, so names compare by locale rules
                        // and not by raw character codes.
                        Collator collator = Collator.getInstance();
                        int status = collator.compare(item1.getItemName(), item2.getItemName());
                        if (status > 0) {
                            return 1;
                        } else if (status < 0) {
                            return -1;
                        } else {
                            // Order Time when item name same
                            return item1.getOrderTime().compareTo(item2.getOrderTime());

                        }
                    }
                }
            }
        });
        return orderItems;
    }

    /**
     * Ascending by the natural order of the order time, in place; the same list is returned.
     */
    public static List<OrderItem> sortByOrderTime(List<OrderItem> orderItems) {
        if (orderItems.size() > 0) {
            Collections.sort(orderItems, new Comparator<OrderItem>() {
                public int compare(OrderItem item1, OrderItem item2) {
                    return item1.getOrderTime().compareTo(item2.getOrderTime());
                }
            });
        }
        return orderItems;
    }

    /**
     * Highest category sequence first, then name by the default-locale collator, then earlier
     * order time.
     */
    public static List<OrderItem> sortByCategoryThenName(List<OrderItem> orderItems) {
        Collections.sort(orderItems, new Comparator<OrderItem>() {
            public int compare(OrderItem item1, OrderItem item2) {
                if (item1.getCategorySequence() < item2.getCategorySequence()) {
                    return 1;
                } else if (item1.getCategorySequence() > item2.getCategorySequence()) {
                    return -1;
                } else {
                    Collator collator = Collator.getInstance();
                    int status = collator.compare(item1.getItemName(), item2.getItemName());
                    if (status > 0) {
                        return 1;
                    } else if (status < 0) {
                        return -1;
                    } else {
                        // Order Time when item name same
                        return item1.getOrderTime().compareTo(item2.getOrderTime());
                    }
                }
            }
        });
        return orderItems;
    }

    // 2 times sorting
    public static void sortByNameAndStatus(List<OrderItem> orderItems) {
        // First pass: names in raw String order, so the comparison is case-sensitive and goes by
        // character code.
        Collections.sort(orderItems, new Comparator<OrderItem>() {
            public int compare(OrderItem item1, OrderItem item2) {
                return item1.getItemName().compareTo(item2.getItemName());
            }
        });
        // Second pass: this sort is stable and returns 0 between two lines of the same group, so
        // it only moves status 1 lines to the end. Each group keeps the name order from the first
        // pass.
        Collections.sort(orderItems, new Comparator<OrderItem>() {
            public int compare(OrderItem item1, OrderItem item2) {
                if (item1.getStatus() == 1) {
                    return item2.getStatus() == 1 ? 0 : 1;
                } else if (item2.getStatus() == 1) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
    }

    /**
     * Adds the quantity of every line, voided ones included, into an int total; an empty list
     * gives 0.
     */
    public static int totalQty(List<OrderItem> orderItems) {
        int count = 0;
        for (OrderItem item : orderItems) {
            count += item.getQty();
        }
        return count;
    }

    /**
     * Order type 4 gets no invoice number, but every order gets an order number. Each counter
     * starts from its initial value when nothing is stored yet; otherwise it is nextNumber of the
     * stored value. For example, a stored "0099" becomes "0100", and the invoice reads prefix +
     * "0100" + suffix.
     */
    public static void assignOrderNumbers(Order order, PosPreferences prefs) {
        if (order.getOrderType() != 4) {
            order.setInvoiceNumIncrease(TextUtils.isEmpty(prefs.getInvoiceNum()) ? prefs.getInvoiceNumInitial() : nextNumber(prefs.getInvoiceNum()));
            String invoiceNum = prefs.getInvoiceNumPrefix() + order.getInvoiceNumIncrease() + prefs.getInvoiceNumSuffix();
            order.setInvoiceNum(invoiceNum);
            // Only the bare number is stored, without prefix or suffix, so the next call
            // increments from it. Without this write the same number would be issued again.
            prefs.setValue("prefInvoiceNum", order.getInvoiceNumIncrease());
        }
        order.setOrderNum(TextUtils.isEmpty(prefs.getOrderNum()) ? prefs.getOrderNumInitial() : nextNumber(prefs.getOrderNum()));
        prefs.setValue("prefOrderNum", order.getOrderNum());
    }

    /**
     * Lines are merged first with mergeWithoutRemarks, so two identical active lines count once. A
     * voided line gets its own key and is then skipped here.
     */
    public static int countActiveItems(List<OrderItem> orderItemsWithoutRemark) {
        int count = 0;
        List<OrderItem> combine = mergeWithoutRemarks(orderItemsWithoutRemark);
        for (OrderItem oi : combine) {
            if (oi.getStatus() != 1) {
                count++;
            }
        }
        return count;
    }

    /**
     * A line sold by unit counts as 1 whatever its quantity. For example, qty 3 without a unit
     * plus qty 0.75 in kg gives 4. Lines in status 1 are skipped.
     */
    public static double sumActiveQty(List<OrderItem> orderItems) {
        double count = 0;
        for (OrderItem oi : orderItems) {
            if (oi.getStatus() != 1) {
                count += TextUtils.isEmpty(oi.getUnit()) ? oi.getQty() : 1;
            }
        }
        return count;
    }

    /**
     * Returns a new list of clones in the same order. Adding or removing entries does not touch
     * the input list; how deep each copy goes depends on the element's clone.
     */
    public static List<Field> cloneFields(List<Field> fields) {
        List<Field> fs = new ArrayList<>();
        for (Field f : fields) {
            fs.add(f.clone());
        }
        return fs;
    }

    public static List<Item> cloneItems(List<Item> items) {
        List<Item> alias = new ArrayList<>();
        for (Item item : items) {
            alias.add(item.clone());
        }
        return alias;
    }

    public static List<OrderItem> cloneOrderItems(List<OrderItem> orderItems) {
        List<OrderItem> alias = new ArrayList<>();
        for (OrderItem item : orderItems) {
            alias.add(item.clone());
        }
        return alias;
    }

    public static List<OrderModifier> cloneModifiers(List<OrderModifier> modifiers) {
        List<OrderModifier> alias = new ArrayList<>();
        for (OrderModifier item : modifiers) {
            alias.add(item.clone());
        }
        return alias;
    }

    /**
     * Groups lines by a key and returns one clone per key in first-seen order; the input lines are
     * not changed. The key starts as item id "-" price. The remark is added only when hasRemark is
     * set and the remark is not empty. A line with modifiers gets its list index added, so it
     * never merges with another line. With remarks the numeric status is added; without, only
     * status 1 ("C") and status 5 ("R") are marked, so lines in all other statuses merge together.
     * A nonzero discount amount is added last, so only lines with the same discount merge.
     */
    private static List<OrderItem> mergeOrderItems(List<OrderItem> orderCurrentItems, boolean hasRemark) {
        Map<String, OrderItem> combineMap = new HashMap<>();
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < orderCurrentItems.size(); i++) {
            OrderItem item = orderCurrentItems.get(i);
            String key = item.getItemId() + "-" + item.getPrice();
            if (hasRemark) {
                if (!TextUtils.isEmpty(item.getRemark())) {
                    key += item.getRemark();
                }
            }
            if (!item.getOrderModifiers().isEmpty()) {
                key += i;
            }
            if (hasRemark) {
                key += item.getStatus();
            } else {
                if (item.getStatus() == 1) {
                    key += "C";
                } else if (item.getStatus() == 5) {
                    key += "R";
                }
            }
            if(item.getDiscountAmt()!=0){
                key=key+item.getDiscountAmt();
            }
            // The first line for a key is cloned to hold the total. Later lines add their quantity
            // and discount to that clone; for example, two lines each with discount 1 end with
            // discount 2.
            OrderItem oi = combineMap.get(key);
            if (oi == null) {
                oi = item.clone();
                combineMap.put(key, oi);
                keys.add(key);
            } else {
                oi.setQty(oi.getQty() + item.getQty());
                oi.setDiscountAmt(oi.getDiscountAmt() + item.getDiscountAmt());
            }
            // Every source id is recorded on the merged line, the first one included, so callers
            // can reach all the original lines.
            oi.getCombineItemIds().add(item.getId());
        }

        // HashMap has no order, so the result is rebuilt from the keys list in the order each key
        // was first seen.
        List<OrderItem> result = new ArrayList<>();
        for (String key : keys) {
            result.add(combineMap.get(key));
        }
        return result;
    }

    public static List<OrderItem> mergeWithRemarks(List<OrderItem> orderItems) {
        return mergeOrderItems(orderItems, true);
    }

    /**
     * Lines are matched with OrderItem.equals through indexOf. The first object of each match is
     * kept and changed directly, not cloned. It gains the later line's quantity and discount and
     * takes the later line's current order time. The input list is then refilled in place.
     */
    public static void mergeDuplicates(List<OrderItem> orderItems) {
        List<OrderItem> mergedItems = new ArrayList<>();
        for (OrderItem orderItem : orderItems) {
            int index = mergedItems.indexOf(orderItem);
            if (index >= 0) {
                OrderItem item = mergedItems.get(index);
                item.setQty(item.getQty() + orderItem.getQty());
                item.setDiscountAmt(item.getDiscountAmt() + orderItem.getDiscountAmt());
                item.setCurrentOrderTime(orderItem.getCurrentOrderTime());
            } else {
                mergedItems.add(orderItem);
            }
        }
        orderItems.clear();
        orderItems.addAll(mergedItems);
    }

    /**
     * Lines with the same id are combined into the first one. Its modifiers that share an id with
     * the later line's modifiers get their quantities summed. The input list is refilled in place.
     */
    public static void mergeById(List<OrderItem> orderItems) {
        List<OrderItem> mergedItems = new ArrayList<>();
        for (OrderItem orderItem : orderItems) {
            boolean isNew = true;
            for (OrderItem mi : mergedItems) {
                if (orderItem.getId() == mi.getId()) {
                    mi.setQty(mi.getQty() + orderItem.getQty());
                    for (OrderModifier modifier : mi.getOrderModifiers()) {
                        for (OrderModifier modifier2 : orderItem.getOrderModifiers()) {
                            if (modifier2.getId() == modifier.getId()) {
                                modifier.setQty(modifier.getQty() + modifier2.getQty());
                            }
                        }
                    }
                    isNew = false;
                    break;
                }
            }
            if (isNew) {
                mergedItems.add(orderItem);
            }
        }
        orderItems.clear();
        orderItems.addAll(mergedItems);
    }

    public static List<OrderItem> mergeWithoutRemarks(List<OrderItem> orderCurrentItems) {
        return mergeOrderItems(orderCurrentItems, false);
    }

    /**
     * The array has the same order and length as the department list.
     */
    public static String[] getDepartmentNames(List<Department> departments) {
        String[] arr = new String[departments.size()];
        for (int i = 0; i < departments.size(); i++) {
            arr[i] = departments.get(i).getName();
        }
        return arr;
    }

    /**
     * Joins the item ids of lines with warnQty above 0, comma-separated with no trailing comma. It
     * returns "" when no line qualifies.
     */
    public static String joinWarnItemIds(List<OrderItem> orderItems) {
        StringBuilder builder = new StringBuilder();
        for (OrderItem orderItem : orderItems) {
            if (orderItem.getWarnQty() > 0) {
                if (builder.length() == 0) {
                    builder.append(orderItem.getItemId());
                } else {
                    builder.append(",");
                    builder.append(orderItem.getItemId());
                }
            }
        }
        return builder.toString();
    }

    /**
     * Uses the same test as filterOnlinePayments, method type 1 with a nonzero gateway id. It
     * returns the same object, or null.
     */
    public static OrderPayment asOnlinePayment(OrderPayment payment) {
        if (payment.getPaymentMethodType() == 1
                && payment.getPaymentGatewayId() != 0) {
            return payment;
        }
        return null;
    }

    public static List<OrderPayment> filterOnlinePayments(List<OrderPayment> payments) {
        List<OrderPayment> onlines = new ArrayList<>();
        for (OrderPayment payment : payments) {
            if (payment.getPaymentMethodType() == 1
                    && payment.getPaymentGatewayId() != 0) {
                onlines.add(payment);
            }
        }
        return onlines;
    }

    /**
     * Returns null both for id 0 and for an id that is not found; the first match wins.
     */
    public static String findDepartmentName(List<Department> departments, int departmentId) {
        String departmentName = null;
        if (departmentId != 0) {
            for (Department department : departments) {
                if (department.getId() == departmentId) {
                    departmentName = department.getName();
                    break;
                }
            }
        }
        return departmentName;
    }

    /**
     * The list must not be empty, because get(0) throws on an empty list. Only a strictly later
     * time replaces the current pick, so on a tie the earliest line in the list wins.
     */
    public static OrderItem latestItem(List<OrderItem> orderItems) {
        OrderItem item = orderItems.get(0);
        for (OrderItem orderItem : orderItems) {
            if (orderItem.getCurrentOrderTime().compareTo(item.getCurrentOrderTime()) > 0) {
                item = orderItem;
            }
        }
        return item;
    }

    /**
     * Returns the first line equal to the target, by OrderItem.equals. With checkQuantity set, the
     * quantities must also be equal. When nothing matches, the target itself is returned, never
     * null, so a caller can tell "not found" only by checking identity.
     */
    public static OrderItem findMatchingItem(final List<OrderItem> orderItems, OrderItem targetItem, boolean checkQuantity) {
        OrderItem child = targetItem;
        for (OrderItem orderItem : orderItems) {
            if (orderItem.equals(targetItem) && (!checkQuantity || orderItem.getQty() == targetItem.getQty())) {
                child = orderItem;
                break;
            }
        }
        return child;
    }

    /**
     * Both the id and the enabled flag must match; otherwise null. findPaymentGateway ignores the
     * flag.
     */
    public static PaymentGateway findEnabledGateway(final List<PaymentGateway> gateways, int gatewayId) {
        PaymentGateway gateway = null;
        for (PaymentGateway item : gateways) {
            if (item.getId() == gatewayId && item.isEnable()) {
                gateway = item;
                break;
            }
        }
        return gateway;
    }

    /**
     * For each payment, its method is found by name, and the method is kept if its rounding is
     * nonzero. The break leaves only the inner loop, so a later payment's match replaces an
     * earlier one. The result is the rounding method of the last such payment, or null.
     */
    public static PaymentMethod findRoundingMethod(final List<PaymentMethod> paymentMethods, List<OrderPayment> payments) {
        PaymentMethod roundingPaymentMethod = null;
        for (OrderPayment payment : payments) {
            for (PaymentMethod paymentMethod : paymentMethods) {
                if (paymentMethod.getName().equals(payment.getPaymentMethodName())) {
                    if (paymentMethod.getRounding() != 0) {
                        roundingPaymentMethod = paymentMethod;
                        break;
                    }
                }
            }
        }
        return roundingPaymentMethod;
    }

    /**
     * Joins the item ids of all lines, in list order; an empty list gives "".
     */
    public static String joinItemIds(List<OrderItem> orderItems) {
        StringBuilder builder = new StringBuilder();
        for (OrderItem orderItem : orderItems) {
            if (builder.length() == 0) {
                builder.append(orderItem.getItemId());
            } else {
                builder.append(",");
                builder.append(orderItem.getItemId());
            }
        }
        return builder.toString();
    }

    /**
     * Returns the first match's name, or "" when no field has the id.
     */
    public static String findFieldName(int fieldId, List<Field> fields) {
        String name = "";
        for (Field field : fields) {
            if (field.getId() == fieldId) {
                name = field.getName();
                break;
            }
        }
        return name;
    }

    /**
     * Never returns null. For id 0 or an unknown id, a new default MemberType is returned.
     */
    public static MemberType findMemberType(List<MemberType> memberTypes, int memberTypeId) {
        MemberType memberType = new MemberType();
        if (memberTypeId != 0) {
            for (MemberType type : memberTypes) {
                if (type.getId() == memberTypeId) {
                    memberType = type;
                    break;
                }
            }
        }
        return memberType;
    }

    /**
     * Unlike joinItemIds, this joins the line ids, not the item ids.
     */
    public static String joinIds(List<OrderItem> orderItems) {
        StringBuilder builder = new StringBuilder();
        for (OrderItem orderItem : orderItems) {
            if (builder.length() == 0) {
                builder.append(orderItem.getId());
            } else {
                builder.append(",");
                builder.append(orderItem.getId());
            }
        }
        return builder.toString();
    }

    /**
     * Increments only a digit run that ends the string and keeps its zero padding. For example,
     * "INV0099" becomes "INV0100" and "999" becomes "1000". hitEnd is true only when the greedy
     * digit match ran into the end of input, so in "A12B" nothing changes. Earlier digit runs are
     * copied unchanged by appendReplacement and appendTail. A null or empty input returns
     * "A-00001".
     */
    public static String nextNumber(String number) {
        if (number == null || number.equals("")) {
            return "A-00001";
        }
        // Create a Pattern object
        Pattern r = Pattern.compile("([0-9]+)");

        // Now create matcher object.
        Matcher m = r.matcher(number);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String repl = m.group(1);
            if (m.hitEnd()) {
                final Locale us = Locale.US;
                // Builds a format such as "%04d" for a four-digit run; "%%" yields a literal
                // percent sign. Locale.US keeps the digits ASCII.
                String format = String.format(us, "%%0%dd", repl.length());
                long k = Long.parseLong(repl) + 1;
                String repl2 = String.format(us, format, k);
                m.appendReplacement(sb, repl2);
            }
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * Types 1 and 4 always print and type 5 never does. Any other type prints only for order type
     * 1 or 8.
     */
    public static boolean canPrintItem(int orderType, int type) {

        if (type==1) {
            return true;
        } else if (type==4) {
            return true;
        } else if (type==5) {
            return false;
        } else {
            if (orderType == 1
                    || orderType == 8) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * A paid (1) or voided (2) order can no longer be changed: its payments stay as they are.
     */
    public static boolean isLocked(int orderType, int status) {
        // Any status other than 1 or 2 counts as not locked.
        return status == 1 || status == 2;
    }

    /** Payments can be dropped while the order is still open. */
    public static boolean canClearPayments(int orderType, int status) {
        return !isLocked(orderType, status);
    }

    /** The payment itself when it went through a card gateway, else null. */
    public static OrderPayment findCardPayment(OrderPayment payment) {
        // The test is the one in asOnlinePayment: method type 1 with a nonzero gateway id.
        return asOnlinePayment(payment);
    }

    /** The gateway with that id, enabled or not; null when there is none. */
    public static PaymentGateway findPaymentGateway(List<PaymentGateway> gateways, int gatewayId) {
        // Returns the first gateway with the id, without checking isEnable, unlike
        // findEnabledGateway.
        for (PaymentGateway gateway : gateways) {
            if (gateway.getId() == gatewayId) {
                return gateway;
            }
        }
        return null;
    }

    /** The name of the stock location with that id; "" when there is none. */
    public static String getLocationName(int locationId, List<Field> locations) {
        // Locations are Field entries, matched on id by findFieldName.
        return findFieldName(locationId, locations);
    }

    /**
     * Returns null for id 0 or an unknown id, as findDepartmentName does.
     */
    public static String getDepartmentName(List<Department> departments, int departmentId) {
        return findDepartmentName(departments, departmentId);
    }

    /**
     * Returns a new list of modifier clones through cloneModifiers.
     */
    public static List<OrderModifier> copyModifiers(List<OrderModifier> modifiers) {
        return cloneModifiers(modifiers);
    }

    /** Quantity of the lines not voided; a line sold by unit (weight) counts as 1. */
    public static double countItemQty(List<OrderItem> orderItems) {
        // Same rule as sumActiveQty: lines in status 1 are skipped.
        return sumActiveQty(orderItems);
    }

    /** Number of distinct lines not voided. */
    public static int totalNum(List<OrderItem> orderItems) {
        // Distinct means distinct merge keys in mergeWithoutRemarks, so lines that differ only by
        // remark count once.
        return countActiveItems(orderItems);
    }

    /** Identical lines merged into one, remarks kept apart. */
    public static List<OrderItem> mergeItems(List<OrderItem> orderItems) {
        // Remark and numeric status are both part of the merge key here.
        return mergeWithRemarks(orderItems);
    }

    /** Merges identical lines in place. */
    public static void normalizeItems(List<OrderItem> orderItems) {
        // Matching goes by OrderItem.equals, and the first object of each match is the one kept.
        mergeDuplicates(orderItems);
    }

    /**
     * One line per piece: a whole quantity n of a line not sold by unit becomes n lines of qty 1,
     * with the line discount shared out; other lines stay as they are.
     */
    public static List<OrderItem> expandItems(List<OrderItem> orderItems) {
        // For example, qty 3 with discount 1.5 gives three clones, each with qty 1 and discount
        // 0.5, and the original is not added. Lines with qty 1, a fractional qty such as 2.5, or a
        // unit are added as the same object, not cloned.
        List<OrderItem> result = new ArrayList<>();
        for (OrderItem item : orderItems) {
            double qty = item.getQty();
            // Math.rint(qty) == qty only for a whole quantity, so the cast to int below drops
            // nothing.
            if (qty > 1 && qty == Math.rint(qty) && TextUtils.isEmpty(item.getUnit())) {
                int n = (int) qty;
                for (int i = 0; i < n; i++) {
                    OrderItem piece = item.clone();
                    piece.setQty(1);
                    piece.setDiscountAmt(item.getDiscountAmt() / n);
                    result.add(piece);
                }
            } else {
                result.add(item);
            }
        }
        return result;
    }

    /** The payments printed on a receipt: those with an amount. */
    public static List<OrderPayment> visiblePayments(List<OrderPayment> payments) {
        List<OrderPayment> result = new ArrayList<>();
        for (OrderPayment payment : payments) {
            // Only an amount of exactly 0 is dropped; negative amounts are kept.
            if (payment.getAmount() != 0) {
                result.add(payment);
            }
        }
        return result;
    }

    /** The payments that get a card receipt of their own: those made through a gateway. */
    public static List<OrderPayment> getPrintablePayments(List<OrderPayment> payments) {
        // The test is method type 1 with a nonzero gateway id, via filterOnlinePayments.
        return filterOnlinePayments(payments);
    }
}
