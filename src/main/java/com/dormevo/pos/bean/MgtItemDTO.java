/*
 * Bundles reference data for item management in one object: lists of categories, departments,
 * kitchen displays, kitchen notes, locations and modifier groups, plus maps keyed by Integer for
 * courses, item printers and kitchen note groups. Nothing is computed here.
 */
package com.dormevo.pos.bean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MgtItemDTO {

    /**
     * The lists start empty, so a fresh object can be iterated without null checks until a setter
     * replaces one with null.
     */
    private List<Category> categoryList = new ArrayList<>();
    /**
     * Unlike the lists, the three maps start null, so check them for null or read them only after
     * the matching setter has run.
     */
    private Map<Integer, Course> courseMap;
    private List<Department> departmentList = new ArrayList<>();
    /**
     * Keys are Integer ids and values are Strings; no lookup or validation happens here.
     */
    private Map<Integer, String> itemPrinters;
    private List<KitchenDisplay> kitchenDisplayList = new ArrayList<>();
    private Map<Integer, String> kitchenNoteGroups;
    private List<KitchenNote> kitchenNoteList = new ArrayList<>();
    private List<Field> locationList = new ArrayList<>();
    private List<ModifierGroup> modifierGroupList = new ArrayList<>();

    public MgtItemDTO() {
    }

    /**
     * Getters return the held list itself, not a copy, so adding to it changes this object's
     * contents.
     */
    public List<Category> getCategoryList() {
        return categoryList;
    }

    /**
     * Setters keep the passed reference, so later changes the caller makes to that list show
     * through here.
     */
    public void setCategoryList(List<Category> categoryList) {
        this.categoryList = categoryList;
    }

    public Map<Integer, Course> getCourseMap() {
        return courseMap;
    }

    public void setCourseMap(Map<Integer, Course> courseMap) {
        this.courseMap = courseMap;
    }

    public List<Department> getDepartmentList() {
        return departmentList;
    }

    public void setDepartmentList(List<Department> departmentList) {
        this.departmentList = departmentList;
    }

    public Map<Integer, String> getItemPrinters() {
        return itemPrinters;
    }

    public void setItemPrinters(Map<Integer, String> itemPrinters) {
        this.itemPrinters = itemPrinters;
    }

    public List<KitchenDisplay> getKitchenDisplayList() {
        return kitchenDisplayList;
    }

    public void setKitchenDisplayList(List<KitchenDisplay> kitchenDisplayList) {
        this.kitchenDisplayList = kitchenDisplayList;
    }

    public Map<Integer, String> getKitchenNoteGroups() {
        return kitchenNoteGroups;
    }

    public void setKitchenNoteGroups(Map<Integer, String> kitchenNoteGroups) {
        this.kitchenNoteGroups = kitchenNoteGroups;
    }

    public List<KitchenNote> getKitchenNoteList() {
        return kitchenNoteList;
    }

    public void setKitchenNoteList(List<KitchenNote> kitchenNoteList) {
        this.kitchenNoteList = kitchenNoteList;
    }

    public List<Field> getLocationList() {
        return locationList;
    }

    public void setLocationList(List<Field> locationList) {
        this.locationList = locationList;
    }

    public List<ModifierGroup> getModifierGroupList() {
        return modifierGroupList;
    }

    public void setModifierGroupList(List<ModifierGroup> modifierGroupList) {
        this.modifierGroupList = modifierGroupList;
    }
}
