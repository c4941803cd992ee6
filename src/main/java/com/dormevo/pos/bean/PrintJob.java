/*
 * Describes one queued print job: its id, type and status codes, time, table name, invoice number,
 * remark, the order it refers to and the item ids it covers. It only stores what is set; nothing
 * here loads or links the order.
 */
package com.dormevo.pos.bean;

public class PrintJob {

    private String invoiceNumber;
    /**
     * The Order object and orderId are separate fields that are never kept in step here; setting
     * one leaves the other as it was.
     */
    private Order order;
    /**
     * A boxed Long, so it can be null when no order id is set, unlike the primitive printJobId,
     * which defaults to 0.
     */
    private Long orderId;
    /**
     * The item ids are held as one String rather than a list, and this class does not parse it.
     */
    private String orderItemIds;
    private long printJobId;
    private String remark;
    /**
     * Status and type are raw int codes whose values this class does not interpret.
     */
    private int status;
    private String tableName;
    private String time;
    private int type;

    public PrintJob() {
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public Long getOrderId() {
        return orderId;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public String getOrderItemIds() {
        return orderItemIds;
    }

    public void setOrderItemIds(String orderItemIds) {
        this.orderItemIds = orderItemIds;
    }

    public long getPrintJobId() {
        return printJobId;
    }

    public void setPrintJobId(long printJobId) {
        this.printJobId = printJobId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
