/*
 * Holds one order's data as a flat set of mutable fields, plus lists of items, payments and gift
 * card logs and a recipe map, so that it can be copied and passed between Android components. No
 * method computes or checks any value: every field is only set through its setter, copied by
 * clone, or filled by the Parcel constructor. clone makes the item and payment lists independent
 * by cloning each element, while the gift card list and the recipe map are copied as containers
 * only. writeToParcel and the Parcel constructor must handle the fields in the same order and with
 * the same types, because a Parcel stores no field names.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Order implements Parcelable, Cloneable {

    /**
     * Money values in this class are doubles stored as given; nothing here derives amount,
     * subTotal, taxes or fees from the items or from each other.
     */
    private double amount;
    private String cancelPerson;
    private String cancelReason;
    private double cashDiscount;
    private String cashierName;
    private long companyId;
    /**
     * Kept alongside customerId, customerName and customerPhone, but no code here keeps them in
     * step. clone shares this same Customer object with the copy, and parceling passes it to
     * writeParcelable, so Customer must implement Parcelable.
     */
    private Customer customer;
    private long customerId;
    private String customerName;
    private int customerOrderStatus;
    private String customerPhone;
    private String deliveredTime;
    private String deliveryArriveDate;
    private String deliveryArriveTime;
    private double deliveryFee;
    private String deliveryMan;
    private int deliveryStatus;
    private String deliveryTime;
    private double discountAmt;
    private double discountPercentage;
    private String discountReason;
    private String endTime;
    /**
     * The default constructor leaves this list empty and non-null, so callers can add to it at
     * once; a setter can still replace it with null.
     */
    private List<GiftCardLog> giftCardLogs = new ArrayList<>();
    private int goActivityNumber;
    private double gratuityAmount;
    private String gratuityName;
    private String gratuityNote;
    private double gratuityPercentage;
    /**
     * Booleans such as this one cross the Parcel as a single byte each, 1 for true and 0 for
     * false.
     */
    private boolean hasHoldItem;
    private boolean hasRefund;
    private long id;
    /**
     * Unlike the lists, this map is null after the default constructor, so callers must check it
     * before use. The Parcel constructor always assigns it a HashMap, either empty or filled.
     */
    private Map<String, InventoryDishRecipe> inventoryDishRecipeMap;
    private String invoiceCustomerId;
    private String invoiceCustomerToolId;
    private String invoiceNum;
    private String invoiceNumIncrease;
    private String kdsOrderTime;
    private String kitchenBarcode;
    private String kitchenRemark;
    private String logEvent;
    private double minimumCharge;
    private double minimumChargeSet;
    private int minimumChargeType;
    private boolean openDrawer;
    private int openOrderStatus;
    private int orderCount;
    /**
     * orderItems and orderingItems are two separate lists of the same type, each cloned and
     * parceled on its own. If one OrderItem object sits in both lists, clone gives the copy two
     * distinct clones of it rather than one shared item.
     */
    private List<OrderItem> orderItems = new ArrayList<>();
    private int orderMemberType;
    private String orderNum;
    private List<OrderPayment> orderPayments = new ArrayList<>();
    private String orderTime;
    private int orderType;
    private List<OrderItem> orderingItems = new ArrayList<>();
    private boolean partialPayment;
    private String paymentNameFirst;
    private int personNum;
    private boolean printReceipt;
    private double processFee;
    private String receiptNote;
    private int receiptPrinterId;
    private String refundReason;
    private String refundTime;
    private String remark;
    private double rounding;
    private String scanValue;
    private double serviceAmt;
    private String serviceFeeName;
    private double servicePercentage;
    /**
     * status, orderType, taxStatus and the other int codes accept any int; no allowed set of
     * values is checked anywhere in this class.
     */
    private int status;
    private double subTotal;
    private long tableId;
    private String tableName;
    private double tax1Amt;
    private String tax1Name;
    private double tax1TotalAmt;
    private double tax2Amt;
    private String tax2Name;
    private double tax2TotalAmt;
    private double tax3Amt;
    private String tax3Name;
    private double tax3TotalAmt;
    private int taxStatus;
    /**
     * Times and dates here are plain strings; none of them is parsed, compared or formatted by
     * this class.
     */
    private String transactionTime;
    private String updateTimeStamp;
    private String waiterName;

    /**
     * Leaves every number at zero, every string and the customer null, the three lists empty and
     * inventoryDishRecipeMap null.
     */
    public Order() {
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getCancelPerson() {
        return cancelPerson;
    }

    public void setCancelPerson(String cancelPerson) {
        this.cancelPerson = cancelPerson;
    }

    public String getCancelReason() {
        return cancelReason;
    }

    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
    }

    public double getCashDiscount() {
        return cashDiscount;
    }

    public void setCashDiscount(double cashDiscount) {
        this.cashDiscount = cashDiscount;
    }

    public String getCashierName() {
        return cashierName;
    }

    public void setCashierName(String cashierName) {
        this.cashierName = cashierName;
    }

    public long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(long companyId) {
        this.companyId = companyId;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(long customerId) {
        this.customerId = customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public int getCustomerOrderStatus() {
        return customerOrderStatus;
    }

    public void setCustomerOrderStatus(int customerOrderStatus) {
        this.customerOrderStatus = customerOrderStatus;
    }

    public String getCustomerPhone() {
        return customerPhone;
    }

    public void setCustomerPhone(String customerPhone) {
        this.customerPhone = customerPhone;
    }

    public String getDeliveredTime() {
        return deliveredTime;
    }

    public void setDeliveredTime(String deliveredTime) {
        this.deliveredTime = deliveredTime;
    }

    public String getDeliveryArriveDate() {
        return deliveryArriveDate;
    }

    public void setDeliveryArriveDate(String deliveryArriveDate) {
        this.deliveryArriveDate = deliveryArriveDate;
    }

    public String getDeliveryArriveTime() {
        return deliveryArriveTime;
    }

    public void setDeliveryArriveTime(String deliveryArriveTime) {
        this.deliveryArriveTime = deliveryArriveTime;
    }

    public double getDeliveryFee() {
        return deliveryFee;
    }

    public void setDeliveryFee(double deliveryFee) {
        this.deliveryFee = deliveryFee;
    }

    public String getDeliveryMan() {
        return deliveryMan;
    }

    public void setDeliveryMan(String deliveryMan) {
        this.deliveryMan = deliveryMan;
    }

    public int getDeliveryStatus() {
        return deliveryStatus;
    }

    public void setDeliveryStatus(int deliveryStatus) {
        this.deliveryStatus = deliveryStatus;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public double getDiscountAmt() {
        return discountAmt;
    }

    public void setDiscountAmt(double discountAmt) {
        this.discountAmt = discountAmt;
    }

    public double getDiscountPercentage() {
        return discountPercentage;
    }

    public void setDiscountPercentage(double discountPercentage) {
        this.discountPercentage = discountPercentage;
    }

    public String getDiscountReason() {
        return discountReason;
    }

    public void setDiscountReason(String discountReason) {
        this.discountReason = discountReason;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * Returns the live list, not a copy, so adding to it changes this order; the item and payment
     * list getters behave the same way.
     */
    public List<GiftCardLog> getGiftCardLogs() {
        return giftCardLogs;
    }

    /**
     * Stores the given list itself, so later changes the caller makes to that list show up in this
     * order; null is accepted.
     */
    public void setGiftCardLogs(List<GiftCardLog> giftCardLogs) {
        this.giftCardLogs = giftCardLogs;
    }

    public int getGoActivityNumber() {
        return goActivityNumber;
    }

    public void setGoActivityNumber(int goActivityNumber) {
        this.goActivityNumber = goActivityNumber;
    }

    public double getGratuityAmount() {
        return gratuityAmount;
    }

    public void setGratuityAmount(double gratuityAmount) {
        this.gratuityAmount = gratuityAmount;
    }

    public String getGratuityName() {
        return gratuityName;
    }

    public void setGratuityName(String gratuityName) {
        this.gratuityName = gratuityName;
    }

    public String getGratuityNote() {
        return gratuityNote;
    }

    public void setGratuityNote(String gratuityNote) {
        this.gratuityNote = gratuityNote;
    }

    public double getGratuityPercentage() {
        return gratuityPercentage;
    }

    public void setGratuityPercentage(double gratuityPercentage) {
        this.gratuityPercentage = gratuityPercentage;
    }

    public boolean isHasHoldItem() {
        return hasHoldItem;
    }

    public void setHasHoldItem(boolean hasHoldItem) {
        this.hasHoldItem = hasHoldItem;
    }

    public boolean isHasRefund() {
        return hasRefund;
    }

    public void setHasRefund(boolean hasRefund) {
        this.hasRefund = hasRefund;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Returns the map itself, or null after the default constructor if no map was set.
     */
    public Map<String, InventoryDishRecipe> getInventoryDishRecipeMap() {
        return inventoryDishRecipeMap;
    }

    public void setInventoryDishRecipeMap(Map<String, InventoryDishRecipe> inventoryDishRecipeMap) {
        this.inventoryDishRecipeMap = inventoryDishRecipeMap;
    }

    public String getInvoiceCustomerId() {
        return invoiceCustomerId;
    }

    public void setInvoiceCustomerId(String invoiceCustomerId) {
        this.invoiceCustomerId = invoiceCustomerId;
    }

    public String getInvoiceCustomerToolId() {
        return invoiceCustomerToolId;
    }

    public void setInvoiceCustomerToolId(String invoiceCustomerToolId) {
        this.invoiceCustomerToolId = invoiceCustomerToolId;
    }

    public String getInvoiceNum() {
        return invoiceNum;
    }

    public void setInvoiceNum(String invoiceNum) {
        this.invoiceNum = invoiceNum;
    }

    public String getInvoiceNumIncrease() {
        return invoiceNumIncrease;
    }

    public void setInvoiceNumIncrease(String invoiceNumIncrease) {
        this.invoiceNumIncrease = invoiceNumIncrease;
    }

    public String getKdsOrderTime() {
        return kdsOrderTime;
    }

    public void setKdsOrderTime(String kdsOrderTime) {
        this.kdsOrderTime = kdsOrderTime;
    }

    public String getKitchenBarcode() {
        return kitchenBarcode;
    }

    public void setKitchenBarcode(String kitchenBarcode) {
        this.kitchenBarcode = kitchenBarcode;
    }

    public String getKitchenRemark() {
        return kitchenRemark;
    }

    public void setKitchenRemark(String kitchenRemark) {
        this.kitchenRemark = kitchenRemark;
    }

    public String getLogEvent() {
        return logEvent;
    }

    public void setLogEvent(String logEvent) {
        this.logEvent = logEvent;
    }

    public double getMinimumCharge() {
        return minimumCharge;
    }

    public void setMinimumCharge(double minimumCharge) {
        this.minimumCharge = minimumCharge;
    }

    public double getMinimumChargeSet() {
        return minimumChargeSet;
    }

    public void setMinimumChargeSet(double minimumChargeSet) {
        this.minimumChargeSet = minimumChargeSet;
    }

    public int getMinimumChargeType() {
        return minimumChargeType;
    }

    public void setMinimumChargeType(int minimumChargeType) {
        this.minimumChargeType = minimumChargeType;
    }

    public boolean isOpenDrawer() {
        return openDrawer;
    }

    public void setOpenDrawer(boolean openDrawer) {
        this.openDrawer = openDrawer;
    }

    public int getOpenOrderStatus() {
        return openOrderStatus;
    }

    public void setOpenOrderStatus(int openOrderStatus) {
        this.openOrderStatus = openOrderStatus;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }

    public List<OrderItem> getOrderItems() {
        return orderItems;
    }

    /**
     * A null list is accepted here; clone then leaves the copy's list null and skips cloning its
     * elements.
     */
    public void setOrderItems(List<OrderItem> orderItems) {
        this.orderItems = orderItems;
    }

    public int getOrderMemberType() {
        return orderMemberType;
    }

    public void setOrderMemberType(int orderMemberType) {
        this.orderMemberType = orderMemberType;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public List<OrderPayment> getOrderPayments() {
        return orderPayments;
    }

    public void setOrderPayments(List<OrderPayment> orderPayments) {
        this.orderPayments = orderPayments;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public List<OrderItem> getOrderingItems() {
        return orderingItems;
    }

    public void setOrderingItems(List<OrderItem> orderingItems) {
        this.orderingItems = orderingItems;
    }

    public boolean isPartialPayment() {
        return partialPayment;
    }

    public void setPartialPayment(boolean partialPayment) {
        this.partialPayment = partialPayment;
    }

    public String getPaymentNameFirst() {
        return paymentNameFirst;
    }

    public void setPaymentNameFirst(String paymentNameFirst) {
        this.paymentNameFirst = paymentNameFirst;
    }

    public int getPersonNum() {
        return personNum;
    }

    public void setPersonNum(int personNum) {
        this.personNum = personNum;
    }

    public boolean isPrintReceipt() {
        return printReceipt;
    }

    public void setPrintReceipt(boolean printReceipt) {
        this.printReceipt = printReceipt;
    }

    public double getProcessFee() {
        return processFee;
    }

    public void setProcessFee(double processFee) {
        this.processFee = processFee;
    }

    public String getReceiptNote() {
        return receiptNote;
    }

    public void setReceiptNote(String receiptNote) {
        this.receiptNote = receiptNote;
    }

    public int getReceiptPrinterId() {
        return receiptPrinterId;
    }

    public void setReceiptPrinterId(int receiptPrinterId) {
        this.receiptPrinterId = receiptPrinterId;
    }

    public String getRefundReason() {
        return refundReason;
    }

    public void setRefundReason(String refundReason) {
        this.refundReason = refundReason;
    }

    public String getRefundTime() {
        return refundTime;
    }

    public void setRefundTime(String refundTime) {
        this.refundTime = refundTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public double getRounding() {
        return rounding;
    }

    public void setRounding(double rounding) {
        this.rounding = rounding;
    }

    public String getScanValue() {
        return scanValue;
    }

    public void setScanValue(String scanValue) {
        this.scanValue = scanValue;
    }

    public double getServiceAmt() {
        return serviceAmt;
    }

    public void setServiceAmt(double serviceAmt) {
        this.serviceAmt = serviceAmt;
    }

    public String getServiceFeeName() {
        return serviceFeeName;
    }

    public void setServiceFeeName(String serviceFeeName) {
        this.serviceFeeName = serviceFeeName;
    }

    public double getServicePercentage() {
        return servicePercentage;
    }

    public void setServicePercentage(double servicePercentage) {
        this.servicePercentage = servicePercentage;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public double getSubTotal() {
        return subTotal;
    }

    public void setSubTotal(double subTotal) {
        this.subTotal = subTotal;
    }

    public long getTableId() {
        return tableId;
    }

    public void setTableId(long tableId) {
        this.tableId = tableId;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public double getTax1Amt() {
        return tax1Amt;
    }

    public void setTax1Amt(double tax1Amt) {
        this.tax1Amt = tax1Amt;
    }

    public String getTax1Name() {
        return tax1Name;
    }

    public void setTax1Name(String tax1Name) {
        this.tax1Name = tax1Name;
    }

    public double getTax1TotalAmt() {
        return tax1TotalAmt;
    }

    public void setTax1TotalAmt(double tax1TotalAmt) {
        this.tax1TotalAmt = tax1TotalAmt;
    }

    public double getTax2Amt() {
        return tax2Amt;
    }

    public void setTax2Amt(double tax2Amt) {
        this.tax2Amt = tax2Amt;
    }

    public String getTax2Name() {
        return tax2Name;
    }

    public void setTax2Name(String tax2Name) {
        this.tax2Name = tax2Name;
    }

    public double getTax2TotalAmt() {
        return tax2TotalAmt;
    }

    public void setTax2TotalAmt(double tax2TotalAmt) {
        this.tax2TotalAmt = tax2TotalAmt;
    }

    public double getTax3Amt() {
        return tax3Amt;
    }

    public void setTax3Amt(double tax3Amt) {
        this.tax3Amt = tax3Amt;
    }

    public String getTax3Name() {
        return tax3Name;
    }

    public void setTax3Name(String tax3Name) {
        this.tax3Name = tax3Name;
    }

    public double getTax3TotalAmt() {
        return tax3TotalAmt;
    }

    public void setTax3TotalAmt(double tax3TotalAmt) {
        this.tax3TotalAmt = tax3TotalAmt;
    }

    public int getTaxStatus() {
        return taxStatus;
    }

    public void setTaxStatus(int taxStatus) {
        this.taxStatus = taxStatus;
    }

    public String getTransactionTime() {
        return transactionTime;
    }

    public void setTransactionTime(String transactionTime) {
        this.transactionTime = transactionTime;
    }

    public String getUpdateTimeStamp() {
        return updateTimeStamp;
    }

    public void setUpdateTimeStamp(String updateTimeStamp) {
        this.updateTimeStamp = updateTimeStamp;
    }

    public String getWaiterName() {
        return waiterName;
    }

    public void setWaiterName(String waiterName) {
        this.waiterName = waiterName;
    }

    /**
     * Returns an order whose item and payment lists can be changed without touching this one.
     * Numbers and strings are shared safely because they are primitives or immutable, but the
     * Customer object, each GiftCardLog and each map value stay common to both orders.
     */
    @Override
    public Order clone() {
        try {
            // Object.clone copies each field as is, so at this point every list, the map and the
            // customer in the copy still point at this order's instances.
            Order copy = (Order) super.clone();
            // The new ArrayList holds the same GiftCardLog objects, so adding or removing a log in
            // the copy leaves this order's list alone, while editing a log object shows in both.
            if (giftCardLogs != null) {
                copy.giftCardLogs = new ArrayList<>(giftCardLogs);
            }
            // The new HashMap holds the same keys and InventoryDishRecipe values, so putting or
            // removing entries is independent, but editing a value object affects both orders.
            if (inventoryDishRecipeMap != null) {
                copy.inventoryDishRecipeMap = new HashMap<>(inventoryDishRecipeMap);
            }
            // Each item is copied with its own clone method, so an order with 3 items gives the
            // copy a new list of 3 new clones in the same order. The list must contain no null
            // elements, since clone is called on each one.
            if (orderItems != null) {
                copy.orderItems = new ArrayList<>();
                for (OrderItem o : orderItems) {
                    copy.orderItems.add(o.clone());
                }
            }
            // Payments get the same treatment as items: a new list with one clone per element, in
            // the original order.
            if (orderPayments != null) {
                copy.orderPayments = new ArrayList<>();
                for (OrderPayment o : orderPayments) {
                    copy.orderPayments.add(o.clone());
                }
            }
            // Cloned separately from orderItems, so the two lists in the copy share no items even
            // where the source lists did.
            if (orderingItems != null) {
                copy.orderingItems = new ArrayList<>();
                for (OrderItem o : orderingItems) {
                    copy.orderingItems.add(o.clone());
                }
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Rebuilds an order from a Parcel written by writeToParcel. Each read must match the write at
     * the same position in both type and order: reading a double where an int was written, or
     * skipping a field, shifts every later read and yields wrong values or an exception. Adding a
     * field means adding it at the same spot in both methods.
     */
    protected Order(Parcel in) {
        this.amount = in.readDouble();
        this.cancelPerson = in.readString();
        this.cancelReason = in.readString();
        this.cashDiscount = in.readDouble();
        this.cashierName = in.readString();
        this.companyId = in.readLong();
        // Customer's class loader is passed so the Parcel can load the Customer class and its
        // CREATOR from the class name writeParcelable stored.
        this.customer = in.readParcelable(Customer.class.getClassLoader());
        this.customerId = in.readLong();
        this.customerName = in.readString();
        this.customerOrderStatus = in.readInt();
        this.customerPhone = in.readString();
        this.deliveredTime = in.readString();
        this.deliveryArriveDate = in.readString();
        this.deliveryArriveTime = in.readString();
        this.deliveryFee = in.readDouble();
        this.deliveryMan = in.readString();
        this.deliveryStatus = in.readInt();
        this.deliveryTime = in.readString();
        this.discountAmt = in.readDouble();
        this.discountPercentage = in.readDouble();
        this.discountReason = in.readString();
        this.endTime = in.readString();
        // Typed lists are rebuilt with their element type's CREATOR, which must match the
        // writeTypedList call at the same position in writeToParcel.
        this.giftCardLogs = in.createTypedArrayList(GiftCardLog.CREATOR);
        this.goActivityNumber = in.readInt();
        this.gratuityAmount = in.readDouble();
        this.gratuityName = in.readString();
        this.gratuityNote = in.readString();
        this.gratuityPercentage = in.readDouble();
        // Any nonzero byte reads as true, matching the 1 or 0 that writeToParcel stores.
        this.hasHoldItem = in.readByte() != 0;
        this.hasRefund = in.readByte() != 0;
        this.id = in.readLong();
        // The map is created first because readMap fills a given map instead of returning one. As
        // a result the field is never null after unparceling, unlike after the default
        // constructor.
        this.inventoryDishRecipeMap = new HashMap<>();
        in.readMap(this.inventoryDishRecipeMap, InventoryDishRecipe.class.getClassLoader());
        this.invoiceCustomerId = in.readString();
        this.invoiceCustomerToolId = in.readString();
        this.invoiceNum = in.readString();
        this.invoiceNumIncrease = in.readString();
        this.kdsOrderTime = in.readString();
        this.kitchenBarcode = in.readString();
        this.kitchenRemark = in.readString();
        this.logEvent = in.readString();
        this.minimumCharge = in.readDouble();
        this.minimumChargeSet = in.readDouble();
        this.minimumChargeType = in.readInt();
        this.openDrawer = in.readByte() != 0;
        this.openOrderStatus = in.readInt();
        this.orderCount = in.readInt();
        // The item, payment and ordering lists are read between the int and string fields around
        // them, in exactly the positions where writeToParcel wrote them.
        this.orderItems = in.createTypedArrayList(OrderItem.CREATOR);
        this.orderMemberType = in.readInt();
        this.orderNum = in.readString();
        this.orderPayments = in.createTypedArrayList(OrderPayment.CREATOR);
        this.orderTime = in.readString();
        this.orderType = in.readInt();
        this.orderingItems = in.createTypedArrayList(OrderItem.CREATOR);
        this.partialPayment = in.readByte() != 0;
        this.paymentNameFirst = in.readString();
        this.personNum = in.readInt();
        this.printReceipt = in.readByte() != 0;
        this.processFee = in.readDouble();
        this.receiptNote = in.readString();
        this.receiptPrinterId = in.readInt();
        this.refundReason = in.readString();
        this.refundTime = in.readString();
        this.remark = in.readString();
        this.rounding = in.readDouble();
        this.scanValue = in.readString();
        this.serviceAmt = in.readDouble();
        this.serviceFeeName = in.readString();
        this.servicePercentage = in.readDouble();
        this.status = in.readInt();
        this.subTotal = in.readDouble();
        this.tableId = in.readLong();
        this.tableName = in.readString();
        this.tax1Amt = in.readDouble();
        this.tax1Name = in.readString();
        this.tax1TotalAmt = in.readDouble();
        this.tax2Amt = in.readDouble();
        this.tax2Name = in.readString();
        this.tax2TotalAmt = in.readDouble();
        this.tax3Amt = in.readDouble();
        this.tax3Name = in.readString();
        this.tax3TotalAmt = in.readDouble();
        this.taxStatus = in.readInt();
        this.transactionTime = in.readString();
        this.updateTimeStamp = in.readString();
        this.waiterName = in.readString();
    }

    /**
     * Writes every field in the fixed order the Parcel constructor reads them; flags are passed on
     * only to the nested Customer. Adding, removing or reordering a write here needs the same
     * change in the constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(amount);
        dest.writeString(cancelPerson);
        dest.writeString(cancelReason);
        dest.writeDouble(cashDiscount);
        dest.writeString(cashierName);
        dest.writeLong(companyId);
        // writeParcelable stores the Customer's class name before its own fields, which lets
        // readParcelable find the right CREATOR on the way back.
        dest.writeParcelable(customer, flags);
        dest.writeLong(customerId);
        dest.writeString(customerName);
        dest.writeInt(customerOrderStatus);
        dest.writeString(customerPhone);
        dest.writeString(deliveredTime);
        dest.writeString(deliveryArriveDate);
        dest.writeString(deliveryArriveTime);
        dest.writeDouble(deliveryFee);
        dest.writeString(deliveryMan);
        dest.writeInt(deliveryStatus);
        dest.writeString(deliveryTime);
        dest.writeDouble(discountAmt);
        dest.writeDouble(discountPercentage);
        dest.writeString(discountReason);
        dest.writeString(endTime);
        // writeTypedList writes the size and then each element's fields without class names, which
        // is why the reader has to name GiftCardLog.CREATOR itself.
        dest.writeTypedList(giftCardLogs);
        dest.writeInt(goActivityNumber);
        dest.writeDouble(gratuityAmount);
        dest.writeString(gratuityName);
        dest.writeString(gratuityNote);
        dest.writeDouble(gratuityPercentage);
        // Stores true as 1 and false as 0, one byte per flag, in the order the constructor reads
        // them back.
        dest.writeByte((byte) (hasHoldItem ? 1 : 0));
        dest.writeByte((byte) (hasRefund ? 1 : 0));
        dest.writeLong(id);
        // writeMap writes each String key and InventoryDishRecipe value through Parcel's generic
        // value writing, so the value type must be one Parcel can marshal, or this call throws at
        // run time.
        dest.writeMap(inventoryDishRecipeMap);
        dest.writeString(invoiceCustomerId);
        dest.writeString(invoiceCustomerToolId);
        dest.writeString(invoiceNum);
        dest.writeString(invoiceNumIncrease);
        dest.writeString(kdsOrderTime);
        dest.writeString(kitchenBarcode);
        dest.writeString(kitchenRemark);
        dest.writeString(logEvent);
        dest.writeDouble(minimumCharge);
        dest.writeDouble(minimumChargeSet);
        dest.writeInt(minimumChargeType);
        dest.writeByte((byte) (openDrawer ? 1 : 0));
        dest.writeInt(openOrderStatus);
        dest.writeInt(orderCount);
        // Written between orderCount and orderMemberType; the constructor reads orderItems at
        // exactly this point.
        dest.writeTypedList(orderItems);
        dest.writeInt(orderMemberType);
        dest.writeString(orderNum);
        dest.writeTypedList(orderPayments);
        dest.writeString(orderTime);
        dest.writeInt(orderType);
        dest.writeTypedList(orderingItems);
        dest.writeByte((byte) (partialPayment ? 1 : 0));
        dest.writeString(paymentNameFirst);
        dest.writeInt(personNum);
        dest.writeByte((byte) (printReceipt ? 1 : 0));
        dest.writeDouble(processFee);
        dest.writeString(receiptNote);
        dest.writeInt(receiptPrinterId);
        dest.writeString(refundReason);
        dest.writeString(refundTime);
        dest.writeString(remark);
        dest.writeDouble(rounding);
        dest.writeString(scanValue);
        dest.writeDouble(serviceAmt);
        dest.writeString(serviceFeeName);
        dest.writeDouble(servicePercentage);
        dest.writeInt(status);
        dest.writeDouble(subTotal);
        dest.writeLong(tableId);
        dest.writeString(tableName);
        dest.writeDouble(tax1Amt);
        dest.writeString(tax1Name);
        dest.writeDouble(tax1TotalAmt);
        dest.writeDouble(tax2Amt);
        dest.writeString(tax2Name);
        dest.writeDouble(tax2TotalAmt);
        dest.writeDouble(tax3Amt);
        dest.writeString(tax3Name);
        dest.writeDouble(tax3TotalAmt);
        dest.writeInt(taxStatus);
        dest.writeString(transactionTime);
        dest.writeString(updateTimeStamp);
        dest.writeString(waiterName);
    }

    /**
     * Reports no special contents, such as file descriptors, for this order.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this public static field by the name CREATOR when unparceling an Order, for
     * example through readParcelable or createTypedArrayList, so renaming it breaks that lookup.
     */
    public static final Creator<Order> CREATOR = new Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel in) {
            return new Order(in);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };
}
