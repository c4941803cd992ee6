/*
 * Describes one modifier: its price and cost, an order quantity, a sequence, an int type and a
 * list of recipes. It passes between Android components as a Parcelable, with the recipe list
 * carried through InventoryDishRecipe's CREATOR. The read and write methods must keep the same
 * field order.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Modifier implements Parcelable {

    /**
     * cost and price are separate doubles; nothing here derives one from the other.
     */
    private double cost;
    /**
     * groupId is a plain int link, and the modifier holds no reference back to a group object.
     */
    private int groupId;
    private int id;
    private String name;
    private double orderQty;
    private double price;
    /**
     * Starts as an empty list. If setRecipes passes null, writeTypedList writes it as null and
     * createTypedArrayList reads it back as null.
     */
    private List<InventoryDishRecipe> recipes = new ArrayList<>();
    private int sequence;
    /**
     * type is an unchecked int, and no values for it are defined here.
     */
    private int type;

    public Modifier() {
    }

    public double getCost() {
        return cost;
    }

    public void setCost(double cost) {
        this.cost = cost;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getOrderQty() {
        return orderQty;
    }

    public void setOrderQty(double orderQty) {
        this.orderQty = orderQty;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public List<InventoryDishRecipe> getRecipes() {
        return recipes;
    }

    public void setRecipes(List<InventoryDishRecipe> recipes) {
        this.recipes = recipes;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    protected Modifier(Parcel in) {
        this.cost = in.readDouble();
        this.groupId = in.readInt();
        this.id = in.readInt();
        this.name = in.readString();
        this.orderQty = in.readDouble();
        this.price = in.readDouble();
        // createTypedArrayList builds a new list from the parcel, so changes to the unparceled
        // recipe list do not reach the sender's list.
        this.recipes = in.createTypedArrayList(InventoryDishRecipe.CREATOR);
        this.sequence = in.readInt();
        this.type = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(cost);
        dest.writeInt(groupId);
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeDouble(orderQty);
        dest.writeDouble(price);
        dest.writeTypedList(recipes);
        dest.writeInt(sequence);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Modifier> CREATOR = new Creator<Modifier>() {
        @Override
        public Modifier createFromParcel(Parcel in) {
            return new Modifier(in);
        }

        @Override
        public Modifier[] newArray(int size) {
            return new Modifier[size];
        }
    };
}
