/*
 * Reads and writes orders, order items, payments, customers and tables on one database handle, and
 * checks an order against stock before it is placed. findShortages expands each ordered item and
 * modifier into its recipe ingredients and subtracts them from a snapshot of inventory quantities
 * held in memory, reporting the ingredients that end below zero. findStopSaleItems does the same
 * for whole items flagged for stop sale, using their own stock counts. insertOrder saves the
 * customer before the order row so the order can carry the customer id. refundOrder finds the
 * original order by invoice number and records negated copies of the refund order's payments
 * against it.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.CheckOrderItem;
import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderModifier;
import com.dormevo.pos.bean.OrderPayment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.log.ErrorLogger;
import app.pos.core.OrderItemHelper;

/**
 * Order, payment, customer and stock-check access on one database; orderStateDao shares the same
 * connection.
 */
public class OrderDao2 extends BaseDao {

    /**
     * Built on the same handle as this DAO, so its statements run on the same connection as the
     * order writes here.
     */
    public final OrderStateDao orderStateDao;

    public OrderDao2(SQLiteDatabase db) {
        super(db);
        orderStateDao = new OrderStateDao(db);
    }

    /**
     * Find shortage items.
     * <p>
     * return the shortage items that deplete the stock item's quantity to below 0
     *
     * @param orderItems items ordered
     * @return the key of the map is the stock item name
     */
    public Map<String, List<CheckOrderItem>> findShortages(List<OrderItem> orderItems) {
        // in memory item qty map key: item name value: item qty
        Map<String, Double> qtyMapInMemory = new HashMap<>();
        // get item qty from database
        String query = "select itemName,round(qty,5) from inventory_analysis";
        // Takes one snapshot of every stock item's quantity, rounded to 5 decimal places, so the
        // whole order is checked against a single reading; names are the keys, so two stock rows
        // with the same name keep only the last one read.
        Cursor c2 = db.rawQuery(query, null);
        while (c2.moveToNext()) {
            qtyMapInMemory.put(c2.getString(0), c2.getDouble(1));
        }
        c2.close();
        // key is the stock item name, list is the order items
        Map<String, List<CheckOrderItem>> shortageItemMap = new HashMap<>();
        // key is the stock item name, value is the remaining stock quantity
        Map<String, Double> qtyMapAdj = new HashMap<>();
        // Two running totals are kept. qtyMapInMemory is lowered only when a deduction leaves it
        // at zero or above. qtyMapAdj takes every deduction and addition, so it shows the real
        // final balance.
        for (OrderItem orderItem : orderItems) {
            double orderItemQty = orderItem.getQty();
            String orderItemName = orderItem.getItemName();
            long orderItemId = orderItem.getItemId();
            List<OrderModifier> orderModifiers = orderItem.getOrderModifiers();

            // The item itself is passed with type -1 so its own recipe is read; its modifiers
            // follow with their types, so a type 2 modifier can add back stock the item used.
            deductStock(qtyMapInMemory, qtyMapAdj, orderItemQty, orderItemId, orderItemName, shortageItemMap, -1);
            if (orderModifiers != null && orderModifiers.size() != 0) {
                for (OrderModifier orderModifier : orderModifiers) {
                    if (orderModifier != null) {
                        deductStock(qtyMapInMemory, qtyMapAdj, orderModifier.getQty(), orderModifier.getModifierId(),
                                orderModifier.getModifierName(), shortageItemMap, orderModifier.getType());
                    }
                }
            }
        }
        // remove item with enough stock
        for (Map.Entry<String, Double> entry : qtyMapAdj.entrySet()) {
            String key = entry.getKey();
            double adjustedQty = entry.getValue();
            // An ingredient that went negative on one line but finished at zero or above after all
            // lines, for example after a type 2 modifier added stock back, is dropped. What
            // remains maps each ingredient still below zero to the order lines that drove it
            // there.
            if (adjustedQty >= 0) {
                if (shortageItemMap.containsKey(key)) {
                    shortageItemMap.remove(key);
                }
            }
        }
        return shortageItemMap;
    }

    /**
     * Reduce the stock of an item based on the order quantity.
     *
     * @param qtyMapInMemory in memory map of stock items and their quantity
     * @param qtyMapAdj      map of stock items and quantity excluding the stock ordered
     * @param orderItemQty   the quantity of the item ordered
     * @param orderItemId    the order item id
     * @param orderItemName  the order item name
     * @param shortageItems  shortage items that have orderItemQty/ModifierQty greater than the stock
     * @param orderModifierType  -1 for a normal item; type 2 adds the recipe quantity to the stock, other types deduct it
     */
    private void deductStock(Map<String, Double> qtyMapInMemory, Map<String, Double>
            qtyMapAdj, double orderItemQty, long orderItemId, String orderItemName, Map<String, List<CheckOrderItem>> shortageItems, int orderModifierType) {
        // for each recipe ingredient, calculate the stock quantity of the inventory item deducting recipe quantity times the order quantity
        //typeId 0 - order item, 1 - modifier item
        String sql = "select itemName,qty,unit from inventory_recipe where dishId = " + orderItemId + " and typeId = " + (orderModifierType < 0 ? 0 : 1);
        // recipe ingredients of the item or modifier
        Cursor cursorRecipe = db.rawQuery(sql, null);
        // Each recipe row is one ingredient with its quantity per ordered unit. Every ingredient
        // must have a row in inventory_analysis: otherwise the map lookup returns null and
        // unboxing it throws NullPointerException.
        while (cursorRecipe.moveToNext()) {
            // name of the inventory item
            String stockItemName = cursorRecipe.getString(0);
            // in memory stock quantity
            double stockItemQty = qtyMapInMemory.get(stockItemName);
            // recipe quantity per ordered unit
            double recipeQty = cursorRecipe.getDouble(1);
            // adjusted quantity
            double adjustedQty;
            // The running balance comes from qtyMapAdj once this ingredient has been touched by an
            // earlier line. Before that, it starts from the stock snapshot.
            if (qtyMapAdj.containsKey(stockItemName)) {
                adjustedQty = qtyMapAdj.get(stockItemName);
            } else {
                adjustedQty = qtyMapInMemory.get(stockItemName);
            }

            // With stock 5 and a recipe of 2 per unit, ordering 3 gives 5 - 2 * 3 = -1 for a
            // normal line. A type 2 modifier instead gives 5 + 6 = 11.
            if (orderModifierType == 2) {
                adjustedQty = adjustedQty + recipeQty * orderItemQty;
                stockItemQty = stockItemQty + recipeQty * orderItemQty;
            } else {
                adjustedQty = adjustedQty - recipeQty * orderItemQty;
                stockItemQty = stockItemQty - recipeQty * orderItemQty;
            }
            // use the adjusted qty for shortage detection
            qtyMapAdj.put(stockItemName, adjustedQty);
            // Only a result of zero or above is kept in qtyMapInMemory. A line that would go
            // negative leaves it unchanged, so each shortage entry's totalQty shows the stock
            // still available before that line, 5 in the example above.
            if (stockItemQty >= 0) {
                qtyMapInMemory.put(stockItemName, stockItemQty);
                continue;
            }
            // use the stock qty in memory (the order item qty was not deducted)
            if (shortageItems.containsKey(stockItemName)) {
                // Every line that runs short adds its own entry, so one ingredient can list
                // several order lines, each with its order quantity and the recipe unit.
                List<CheckOrderItem> checkOrderItemList = shortageItems.get(stockItemName);
                CheckOrderItem order = new CheckOrderItem();
                order.setQty(orderItemQty);
                order.setItemName(orderItemName);
                order.setTotalQty(qtyMapInMemory.get(stockItemName));
                order.setUnit(cursorRecipe.getString(2));
                checkOrderItemList.add(order);
            } else {
                List<CheckOrderItem> checkOrderItemList = new ArrayList<>();
                CheckOrderItem order = new CheckOrderItem();
                order.setQty(orderItemQty);
                order.setItemName(orderItemName);
                order.setTotalQty(qtyMapInMemory.get(stockItemName));
                order.setUnit(cursorRecipe.getString(2));
                checkOrderItemList.add(order);
                shortageItems.put(stockItemName, checkOrderItemList);
            }
        }
        cursorRecipe.close();
    }


    /**
     * find stop sale items.
     * they and their order quantity
     * The key is the item name of the order item associated with the stop sale item
     *
     * @param orderItems order items
     * @return stop sale items name and order quantity
     */
    public Map<String, List<CheckOrderItem>> findStopSaleItems(List<OrderItem> orderItems) {
        // result map keyed by order item name
        Map<String, List<CheckOrderItem>> itemNameByOrderQuantity = new HashMap<>();
        //store the item id and item
        Map<Long, Item> inMemoryItemMap = new HashMap<>();
        //get item qty from database
        String query = "select a.id, a.name, a.warnQty, a.isWarn, b.qty " +
                "from rest_item a " +
                "left join rest_item_qty b on a.id=b.id " +
                "where a.id in(" + OrderItemHelper.joinItemIds(orderItems) + ")";
        // Stock comes from rest_item_qty through a left join, so every ordered item found in
        // rest_item gets a row even without a quantity row. isWarn equal to 1 is read as the
        // stop-sale flag.
        Cursor c2 = db.rawQuery(query, null);

        if (c2.moveToFirst()) {
            do {
                Item item = new Item();
                Long id = c2.getLong(0);
                item.setId(id);
                item.setName(c2.getString(1));
                item.setWarnQty(c2.getDouble(2));
                item.setStopSale(c2.getInt(3) == 1);
                item.setQty(c2.getDouble(4));
                inMemoryItemMap.put(id, item);
            } while (c2.moveToNext());
        }
        c2.close();
        //match the quantity of ordered items with the stock
        //different order item may have the same item id so cannot use replace
        for (OrderItem orderItem : orderItems) {
            // Lines are processed in order against one shared in-memory quantity per item id, so
            // repeated lines of the same item use up the stock in turn. An id missing from the
            // query results gives a null item, and the call below throws.
            Long orderItemId = orderItem.getItemId();
            Item memoryItem = inMemoryItemMap.get(orderItemId);
            // Any exception in this block, including the NullPointerException from an unknown item
            // id, is logged with the order line and the looked-up item, and that line is skipped.
            try {
                // With stock 3 and two lines of 2: the first leaves 1 and passes. The second gives
                // -1, is reported with quantity 2 and totalQty 1, and stock is then set to 0.
                double stockQty = memoryItem.getQty() - orderItem.getQty();
                // Only items flagged for stop sale are reported. An unflagged item keeps its
                // negative in-memory quantity and is never listed.
                if (stockQty < 0 && memoryItem.getStopSale()) {
                    if (stockQty < 0) {
                        stockQty = 0;
                    }
                    List<CheckOrderItem> orderItemOrderQuantity = itemNameByOrderQuantity.get(orderItem.getItemName());
                    CheckOrderItem checkOrderItem;
                    if (orderItemOrderQuantity == null) {
                        orderItemOrderQuantity = new ArrayList<>();
                        checkOrderItem = new CheckOrderItem();
                        checkOrderItem.setItemName(orderItem.getItemName());
                        checkOrderItem.setQty(orderItem.getQty());
                        checkOrderItem.setUnit("");
                        orderItemOrderQuantity.add(checkOrderItem);
                        itemNameByOrderQuantity.put(orderItem.getItemName(), orderItemOrderQuantity);
                    } else {
                        // Entries are keyed by the order item's name and each list holds a single
                        // entry, so repeated short lines add their quantities into that one entry.
                        checkOrderItem = orderItemOrderQuantity.get(0);
                        checkOrderItem.setQty(orderItem.getQty() + checkOrderItem.getQty());
                    }
                    // totalQty is the stock left before this line was deducted, and a later short
                    // line overwrites it with its own value.
                    checkOrderItem.setTotalQty(memoryItem.getQty());
                }
                // For a reported stop-sale item the stored quantity is clamped to 0, so later
                // lines of the same item are compared against zero rather than a growing negative
                // number.
                memoryItem.setQty(stockQty);
                inMemoryItemMap.put(orderItemId, memoryItem);
            } catch (Exception e) {
                //in memory item is null when the ordered item is not found
                ErrorLogger.log(e, new String[]{"debug orderItem", orderItem.toString()}, new String[]{"debug item", String.valueOf(memoryItem)});
            }
        }
        return itemNameByOrderQuantity;
    }

    /**
     * A table id of zero or below is ignored. Otherwise the table is marked closed only when it
     * has no order with status 0 left, and it is left unchanged if one exists.
     */
    public void closeTableIfEmpty(long tableId) {
        if (tableId <= 0) {
            return;
        }
        String sql = "select * from rest_order where status=0 and tableId=" + tableId;
        Cursor c = db.rawQuery(sql, null);
        if (c.getCount() == 0) {
            ContentValues initialValues = new ContentValues();
            initialValues.put("isOpen", 0);
            db.update("rest_table", initialValues, "id="
                    + tableId, null);
        }
        c.close();
    }

    /**
     * Drops the print jobs still queued for an order, used when the order is voided.
     */
    public void deleteByOrderId(long orderId) {
        db.delete("rest_print_job", "orderId=?", new String[]{String.valueOf(orderId)});
    }

    /**
     * Removes a single payment row by its own id, leaving the order row unchanged.
     */
    public void deletePaymentById(long paymentId) {
        db.delete("rest_order_payment", "id=" + paymentId, null);
    }

    /**
     * Removes every payment row of the order, so all payments must be inserted again if the order
     * is to keep any.
     */
    public void deletePaymentsByOrder(long orderId) {
        db.delete("rest_order_payment", "orderId=" + orderId, null);
    }

    /**
     * Save the order and set the generated id on the order.
     *
     * @param order order to be inserted
     */
    public void insertOrder(Order order) {
        // The table is marked open only for a real table id and a status other than 10 or 4.
        ContentValues initialValues = new ContentValues();
        if (order.getStatus() != 10 &&
                order.getStatus() != 4 &&
                order.getTableId() != 0) {
            initialValues.put("isOpen", true);
            db.update("rest_table", initialValues, "id="
                    + order.getTableId(), null);
        }
        // The customer is saved before the order row is built, because the customer id, name,
        // phone and member type copied onto the order here are written in the insert below.
        Customer customer = order.getCustomer();
        if (customer != null) {
            long customerId = saveCustomer(customer);
            order.setCustomerId(customerId);
            order.setCustomerName(customer.getName());
            order.setCustomerPhone(customer.getTel());
            order.setOrderMemberType(customer.getMemberTypeId());
        }
        // A new ContentValues replaces the one used for the table update, so its isOpen value does
        // not go into the rest_order insert.
        initialValues = new ContentValues();
        initialValues.put("orderTime", order.getOrderTime());
        initialValues.put("tableName", order.getTableName());
        initialValues.put("tableId", order.getTableId());
        initialValues.put("personNum", order.getPersonNum());
        initialValues.put("status", order.getStatus());
        initialValues.put("receiptNote", order.getReceiptNote());
        initialValues.put("invoiceNum", order.getInvoiceNum());
        initialValues.put("orderNum", order.getOrderNum());
        initialValues.put("waiterName", order.getWaiterName());
        initialValues.put("customerId", order.getCustomerId());
        initialValues.put("customerName", order.getCustomerName());
        initialValues.put("customerPhone", order.getCustomerPhone());
        initialValues.put("orderMemberType", order.getOrderMemberType());
        initialValues.put("remark", order.getKitchenRemark());
        initialValues.put("receiptPrinterId", order.getReceiptPrinterId());

        initialValues.put("deliveryStatus", order.getDeliveryStatus());
        initialValues.put("deliveryArriveDate", order.getDeliveryArriveDate());
        initialValues.put("deliveryArriveTime", order.getDeliveryArriveTime());

        initialValues.put("orderType", order.getOrderType());
        initialValues.put("deliveryFee", order.getDeliveryFee());
        initialValues.put("taxStatus", order.getTaxStatus());
        initialValues.put("discountReason", order.getDiscountReason());
        initialValues.put("discountAmt", order.getDiscountAmt());
        initialValues.put("discountPercentage", order.getDiscountPercentage());
        initialValues.put("serviceFeeName", order.getServiceFeeName());
        initialValues.put("servicePercentage", order.getServicePercentage());
        initialValues.put("serviceAmt", order.getServiceAmt());
        initialValues.put("minimumChargeSet", order.getMinimumChargeSet());
        initialValues.put("minimumChargeType", order.getMinimumChargeType());
        initialValues.put("minimumCharge", order.getMinimumCharge());

        initialValues.put("tax1Name", order.getTax1Name());
        initialValues.put("tax2Name", order.getTax2Name());
        initialValues.put("tax3Name", order.getTax3Name());
        initialValues.put("tax1Amt", order.getTax1Amt());
        initialValues.put("tax2Amt", order.getTax2Amt());
        initialValues.put("tax3Amt", order.getTax3Amt());
        initialValues.put("tax1TotalAmt", order.getTax1TotalAmt());
        initialValues.put("tax2TotalAmt", order.getTax2TotalAmt());
        initialValues.put("tax3TotalAmt", order.getTax3TotalAmt());
        initialValues.put("subTotal", order.getSubTotal());
        initialValues.put("amount", order.getAmount());
        initialValues.put("updateTimeStamp", order.getUpdateTimeStamp());
        initialValues.put("customerOrderStatus", order.getCustomerOrderStatus());
        initialValues.put("refundTime", order.getRefundTime());
        initialValues.put("refundReason", order.getRefundReason());
        initialValues.put("kitchenBarcode", order.getKitchenBarcode());
        initialValues.put("kdsOrderTime", order.getKdsOrderTime());
        initialValues.put("transactionTime", order.getTransactionTime());
        // SQLiteDatabase.insert returns -1 when the row cannot be inserted, and that value is then
        // set as the order's id.
        long orderId = db.insert("rest_order", null, initialValues);
        order.setId(orderId);
    }

    /**
     * Update the order status/amount/receipt note based on the given order id and order object.
     *
     * @param order order to update the information in the database
     */
    public void updateOrderTotals(Order order) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("status", order.getStatus());
        initialValues.put("endTime", order.getEndTime());
        initialValues.put("cashierName", order.getCashierName());
        initialValues.put("discountAmt", order.getDiscountAmt());
        initialValues.put("discountPercentage", order.getDiscountPercentage());
        initialValues.put("discountReason", order.getDiscountReason());
        initialValues.put("receiptNote", order.getReceiptNote());
        initialValues.put("tax1Amt", order.getTax1Amt());
        initialValues.put("tax2Amt", order.getTax2Amt());
        initialValues.put("tax3Amt", order.getTax3Amt());
        initialValues.put("tax1TotalAmt", order.getTax1TotalAmt());
        initialValues.put("tax2TotalAmt", order.getTax2TotalAmt());
        initialValues.put("tax3TotalAmt", order.getTax3TotalAmt());
        initialValues.put("tax1Name", order.getTax1Name());
        initialValues.put("tax2Name", order.getTax2Name());
        initialValues.put("tax3Name", order.getTax3Name());
        initialValues.put("taxStatus", order.getTaxStatus());
        initialValues.put("serviceAmt", order.getServiceAmt());
        initialValues.put("servicePercentage", order.getServicePercentage());
        initialValues.put("rounding", order.getRounding());
        initialValues.put("subtotal", order.getSubTotal());
        initialValues.put("amount", order.getAmount());
        initialValues.put("serviceFeeName", order.getServiceFeeName());
        initialValues.put("customerId", order.getCustomerId());
        initialValues.put("customerName", order.getCustomerName());
        initialValues.put("customerPhone", order.getCustomerPhone());
        initialValues.put("orderMemberType", order.getOrderMemberType());
        initialValues.put("receiptPrinterId", order.getReceiptPrinterId());
        initialValues.put("minimumCharge", order.getMinimumCharge());
        initialValues.put("processFee", order.getProcessFee());
        initialValues.put("cashDiscount", order.getCashDiscount());
        initialValues.put("hasRefund", order.isHasRefund() ? 1 : 0);
        initialValues.put("updateTimeStamp", order.getUpdateTimeStamp());
        // Rows are matched only by order id, so the order must already have been inserted with its
        // id set; every listed column is overwritten, including with null values from the order.
        db.update("rest_order", initialValues, "id=" + order.getId(), null);
    }

    /**
     * Writes only the tax, subtotal, fee, amount, status, end time and cashier columns, and leaves
     * the discount, service charge and customer columns unchanged.
     */
    public void updateOrderAmounts(Order order) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("tax1Amt", order.getTax1Amt());
        initialValues.put("tax2Amt", order.getTax2Amt());
        initialValues.put("tax3Amt", order.getTax3Amt());
        initialValues.put("tax1TotalAmt", order.getTax1TotalAmt());
        initialValues.put("tax2TotalAmt", order.getTax2TotalAmt());
        initialValues.put("tax3TotalAmt", order.getTax3TotalAmt());
        initialValues.put("tax1Name", order.getTax1Name());
        initialValues.put("tax2Name", order.getTax2Name());
        initialValues.put("tax3Name", order.getTax3Name());
        initialValues.put("taxStatus", order.getTaxStatus());
        initialValues.put("subtotal", order.getSubTotal());
        initialValues.put("processFee", order.getProcessFee());
        initialValues.put("cashDiscount", order.getCashDiscount());
        initialValues.put("amount", order.getAmount());
        initialValues.put("status", order.getStatus());
        initialValues.put("endTime", order.getEndTime());
        initialValues.put("cashierName", order.getCashierName());
        initialValues.put("updateTimeStamp", order.getUpdateTimeStamp());
        db.update("rest_order", initialValues, "id=" + order.getId(), null);
    }

    /**
     * Issues one update per order item matched by its own id. The order's end time is copied onto
     * every item row along with that item's price and discount.
     */
    public void updateOrderItemDiscounts(Order order) {
        for (OrderItem orderItem : order.getOrderItems()) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("endTime", order.getEndTime());
            contentValues.put("price", orderItem.getPrice());
            contentValues.put("discountAmt", orderItem.getDiscountAmt());
            contentValues.put("discountPercentage", orderItem.getDiscountPercentage());
            contentValues.put("discountName", orderItem.getDiscountName());
            db.update("rest_order_item", contentValues, "id=" + orderItem.getId(), null);
        }
    }

    /**
     * A customer without an id is matched to an existing row by phone number before anything is
     * written, so the same phone updates that row instead of adding a second one. The customer's
     * id is set to the final id, so a later save of the same object updates rather than inserts.
     */
    private long saveCustomer(Customer customer) {
        long customerId = customer.getId();
        if (customerId == 0) {
            String sql = "SELECT id from rest_customer where tel=?";
            Cursor c = db.rawQuery(sql, new String[]{String.valueOf(customer.getTel())});
            if (c.moveToFirst()) {
                customerId = c.getInt(0);
            }
            c.close();
        }
        ContentValues values = new ContentValues();
        values.put("name", customer.getName());
        values.put("address1", customer.getAddress1());
        values.put("address2", customer.getAddress2());
        values.put("address3", customer.getAddress3());
        values.put("zipCode", customer.getZipCode());
        values.put("tel", customer.getTel());
        values.put("email", customer.getEmail());
        values.put("deliveryFee", customer.getDeliveryFee());
        // Either branch writes every listed field, so null fields on the customer overwrite stored
        // values.
        if (customerId == 0) {
            customerId = db.insert("rest_customer", null, values);
        } else {
            db.update("rest_customer", values,
                    "id=" + customerId, null);
        }
        customer.setId(customerId);
        return customerId;
    }

    /**
     * @param payment order payment to be saved in the order
     * @param order   order to add the payment
     */
    public void insertPayment(Order order, OrderPayment payment) {
        // The payment is linked through order.getId(), so the order must already be inserted,
        // which is where insertOrder sets the id.
        ContentValues initialValues = new ContentValues();
        initialValues.put("orderId", order.getId());
        initialValues.put("amount", payment.getAmount());
        initialValues.put("paidAmt", payment.getPaidAmt());
        initialValues.put("changeAmt", payment.getChangeAmt());
        initialValues.put("paymentTime", payment.getPaymentTime());
        initialValues.put("paymentMethodName", payment.getPaymentMethodName());
        initialValues.put("paymentMethodType", payment.getPaymentMethodType());
        initialValues.put("cashierName", payment.getCashierName());
        initialValues.put("giftCardId", payment.getGiftCardId());

        initialValues.put("gratuityAmount", payment.getGratuityAmount());
        initialValues.put("gratuityPercentage", payment.getGratuityPercentage());
        initialValues.put("gratuityName", payment.getGratuityName());
        initialValues.put("gratuityNote", payment.getGratuityNote());
        initialValues.put("transactionRequestId", payment.getTransactionRequestId());
        initialValues.put("acntLast4", payment.getAcntLast4());
        initialValues.put("authCode", payment.getAuthCode());
        initialValues.put("cardType", payment.getCardType());
        initialValues.put("cardHolder", payment.getCardHolder());
        initialValues.put("authorisedAmount", payment.getAuthorisedAmount());
        initialValues.put("paymentGatewayId", payment.getPaymentGatewayId());
        db.insert("rest_order_payment", null, initialValues);
    }

    /**
     * Updates only the end time and update timestamp of the order with the given id.
     */
    public void updateOrderEndTime(Order order) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("endTime", order.getEndTime());
        initialValues.put("updateTimeStamp", order.getUpdateTimeStamp());
        db.update("rest_order", initialValues, "id=" + order.getId(), null);

    }

    /**
     * The given order is the refund request: its invoice number finds the original order, and its
     * refund fields and payments are written against that order. The id set on the passed order is
     * the original's id, or -1 when no match exists, and then nothing else is written.
     */
    public void refundOrder(Order order) {
        long orderId;
        // Only orders of type 5 or 6 are searched, and the first row matching the invoice number
        // is used.
        String sql = "SELECT id from rest_order where invoiceNum=? and (orderType=6 or orderType=5)";
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(order.getInvoiceNum())});
        if (c.moveToFirst()) {
            orderId = c.getInt(0);
        } else {
            orderId = -1;
        }
        order.setId(orderId);
        c.close();
        if (orderId > 0) {
            // mark the order items as refunded
            ContentValues initialValues = new ContentValues();
            // Every item of the original order is set to status 5, not just the items in the
            // refund request.
            initialValues.put("status", 5);
            db.update("rest_order_item", initialValues, "orderId"
                    + "=" + orderId, null);
            // update order refund status
            initialValues.clear();
            initialValues.put("refundReason", order.getRefundReason());
            initialValues.put("status", order.getStatus());
            initialValues.put("customerOrderStatus", order.getCustomerOrderStatus());
            db.update("rest_order", initialValues, "id="
                    + orderId, null);
            // insert new order payments to deduct
            OrderPaymentDao orderPaymentDao = new OrderPaymentDao(db);
            List<OrderPayment> payments = order.getOrderPayments();
            // Payments are taken from the passed order, not from the database, and each is stored
            // as a new negated row. A payment of 20 paid with 25 and change 5 becomes a row with
            // amount -20, paidAmt -25 and change 0.
            for (OrderPayment orderPayment : payments) {
                // copy on all payment fields
                OrderPayment orderPayment1 = orderPayment.clone();
                orderPayment1.setOrderId(orderId);
                // subtract from the payment total
                orderPayment1.setAmount(-orderPayment.getAmount());
                // subtract from the paid total
                orderPayment1.setPaidAmt(-orderPayment.getPaidAmt());
                // Change is set to zero because the negated paid amount already records the money
                // returned.
                orderPayment1.setChangeAmt(0);
                orderPaymentDao.insert(orderPayment1);
            }
        }
    }


}
