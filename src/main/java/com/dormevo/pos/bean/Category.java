/*
 * Holds a category's display data (name, background and font colour strings, optional image bytes,
 * an enable flag and a sequence number) together with the list of Item objects under it.
 */
package com.dormevo.pos.bean;

import java.util.ArrayList;
import java.util.List;

public class Category {

    private String backgroundColor;
    private boolean enable;
    private String fontColor;
    private long id;
    /**
     * getImage and setImage pass the array itself, not a copy, so a change to it shows in both
     * places; null when no image is set.
     */
    private byte[] image;
    /**
     * Starts empty rather than null, but setItemList accepts any list, null included.
     */
    private List<Item> itemList = new ArrayList<>();
    private String name;
    private int sequence;

    public Category() {
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getFontColor() {
        return fontColor;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public byte[] getImage() {
        return image;
    }

    public void setImage(byte[] image) {
        this.image = image;
    }

    public List<Item> getItemList() {
        return itemList;
    }

    public void setItemList(List<Item> itemList) {
        this.itemList = itemList;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }
}
