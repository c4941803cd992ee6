/*
 * Bundles one inventory data set into five lists: analysis rows, categories, items, locations and
 * vendors. Categories and locations share the Field id-and-name type, so a list meant for one
 * could be set as the other without a compile error.
 */
package com.dormevo.pos.bean;

import java.util.ArrayList;
import java.util.List;

public class InventoryDTO {

    /**
     * Every list starts empty, so getters on a fresh object return an empty list; setters store
     * the caller's reference and accept null.
     */
    private List<InventoryAnalysis> analysis = new ArrayList<>();
    private List<Field> categorys = new ArrayList<>();
    private List<InventoryItem> items = new ArrayList<>();
    private List<Field> locations = new ArrayList<>();
    private List<InventoryVendor> vendors = new ArrayList<>();

    public InventoryDTO() {
    }

    public List<InventoryAnalysis> getAnalysis() {
        return analysis;
    }

    public void setAnalysis(List<InventoryAnalysis> analysis) {
        this.analysis = analysis;
    }

    public List<Field> getCategorys() {
        return categorys;
    }

    public void setCategorys(List<Field> categorys) {
        this.categorys = categorys;
    }

    public List<InventoryItem> getItems() {
        return items;
    }

    public void setItems(List<InventoryItem> items) {
        this.items = items;
    }

    public List<Field> getLocations() {
        return locations;
    }

    public void setLocations(List<Field> locations) {
        this.locations = locations;
    }

    public List<InventoryVendor> getVendors() {
        return vendors;
    }

    public void setVendors(List<InventoryVendor> vendors) {
        this.vendors = vendors;
    }
}
