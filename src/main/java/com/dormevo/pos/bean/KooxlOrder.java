/*
 * Carries the fields of one order as plain values: contact details, notes, an order string, a
 * password, timestamps held as strings and three money amounts. The field names use underscores,
 * and the accessors keep them, as in getCreated_at. Nothing is checked or derived.
 */
package com.dormevo.pos.bean;

public class KooxlOrder {

    private String address;
    private String created_at;
    private String deliver_at;
    private String email;
    private String notes;
    private String order;
    private String password;
    /**
     * Payment type and phone are held as CharSequence rather than String, so callers may pass any
     * text type and get back the same reference.
     */
    private CharSequence payment_type;
    private CharSequence phone;
    /**
     * subtotal, tip and total are set on their own. Nothing here keeps total equal to subtotal
     * plus tip, as in 20.00 + 2.00 = 22.00, so whoever fills the order sets all three.
     */
    private double subtotal;
    private double tip;
    private double total;

    public KooxlOrder() {
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getDeliver_at() {
        return deliver_at;
    }

    public void setDeliver_at(String deliver_at) {
        this.deliver_at = deliver_at;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public CharSequence getPayment_type() {
        return payment_type;
    }

    public void setPayment_type(CharSequence payment_type) {
        this.payment_type = payment_type;
    }

    public CharSequence getPhone() {
        return phone;
    }

    public void setPhone(CharSequence phone) {
        this.phone = phone;
    }

    public double getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(double subtotal) {
        this.subtotal = subtotal;
    }

    public double getTip() {
        return tip;
    }

    public void setTip(double tip) {
        this.tip = tip;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }
}
