/*
 * Holds one menu in eight fields: a company and seven lists of categories, items, modifier groups,
 * modifiers, price schedules, table groups and tables, each list starting empty.
 */
package com.dormevo.pos.bean;

import java.util.ArrayList;
import java.util.List;

public class CustomerAppMenu {

    /**
     * Every list field starts as an empty ArrayList, so a new instance gives back empty lists
     * rather than null until a setter replaces them.
     */
    private List<Category> categoryList = new ArrayList<>();
    private Company company;
    private List<Item> itemList = new ArrayList<>();
    private List<ModifierGroup> modifierGroupList = new ArrayList<>();
    private List<Modifier> modifierList = new ArrayList<>();
    private List<PromotionDiscount> priceScheduleList = new ArrayList<>();
    private List<TableGroup> tableGroupList = new ArrayList<>();
    private List<Table> tableList = new ArrayList<>();

    public CustomerAppMenu() {
    }

    /**
     * Setters keep the caller's list reference rather than a copy, so later edits by the caller
     * show here, and passing null replaces the empty default.
     */
    public void setCategoryList(List<Category> categoryList) {
        this.categoryList = categoryList;
    }

    public Company getCompany() {
        return company;
    }

    public void setCompany(Company company) {
        this.company = company;
    }

    public List<Item> getItemList() {
        return itemList;
    }

    public void setItemList(List<Item> itemList) {
        this.itemList = itemList;
    }

    public void setModifierGroupList(List<ModifierGroup> modifierGroupList) {
        this.modifierGroupList = modifierGroupList;
    }

    public void setModifierList(List<Modifier> modifierList) {
        this.modifierList = modifierList;
    }

    public void setPriceScheduleList(List<PromotionDiscount> priceScheduleList) {
        this.priceScheduleList = priceScheduleList;
    }

    public void setTableGroupList(List<TableGroup> tableGroupList) {
        this.tableGroupList = tableGroupList;
    }

    public void setTableList(List<Table> tableList) {
        this.tableList = tableList;
    }
}
