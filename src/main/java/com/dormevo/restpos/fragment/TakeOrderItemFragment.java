/*
 * Builds the take-order screen's category grid and item grid from the categories and items held by
 * the base fragment. onCreateView must run first so that rootView exists. setupGrid then wires
 * both grids. A category tap records the choice with posApp, redraws the category grid and refills
 * the item grid through showItems.
 */
package com.dormevo.restpos.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import app.adapter.ItemAdapter;
import app.pos.helper.DebouncedItemClickListener;

import com.dormevo.pos.bean.Item;
import com.dormevo.restpos.st.R;

import java.util.List;

public class TakeOrderItemFragment extends AbstractItemFragment {

    private ItemAdapter iAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Clears any views already in the container before this fragment's layout is inflated into
        // it.
        if (container != null) container.removeAllViews();

        if (settings.isVerticalLayout()) {
            rootView = inflater.inflate(R.layout.fragment_takeorder_item_category_vertical, container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_takeorder_item_category_horizental, container, false);
        }
        return rootView;
    }

    @Override
    public void setupGrid() {
        selectedIndex = posApp.getSavedCategory();
        // Clamps a saved index that no longer fits. For example, a saved index of 5 with three
        // categories falls back to 0.
        if (selectedIndex > categories.size() - 1) {
            selectedIndex = 0;
        }
        otherGrid = rootView.findViewById(R.id.gridview_category);
        itemGrid = rootView.findViewById(R.id.gridview_item);

        categoryAdapter = new CategoryAdapter();
        otherGrid.setAdapter(categoryAdapter);
        otherGrid.setSelection(selectedIndex);

        // The item adapter and the category click listener are created only when at least one
        // category exists, so showItems relies on this branch having run.
        if (categories.size() > 0) {
            List<Item> items = updateOrderQty(itemsByCategory.get(categories.get(selectedIndex).getId()));
            iAdapter = new ItemAdapter(activity2, activity2.getOrderType2());
            iAdapter.setItems(items, categories.get(selectedIndex));
            itemGrid.setAdapter(iAdapter);
            // A positive column count from settings fixes the number of columns. Zero or less lets
            // the grid fit as many columns as its width allows.
            if (settings.getItemColumns() > 0) {
                itemGrid.setNumColumns(settings.getItemColumns());
            } else {
                itemGrid.setNumColumns(GridView.AUTO_FIT);
            }

            otherGrid.setOnItemClickListener(new DebouncedItemClickListener() {
                @Override
                public void onDebouncedItemClick(int position) {
                    posApp.selectCategory(position);
                    selectedIndex = position;
                    categoryAdapter.notifyDataSetChanged();
                    List<Item> items = itemsByCategory.get(categories.get(selectedIndex).getId());
                    showItems(items);
                }

            });

        }
    }

    @Override
    public void showItems(List<Item> items) {
        // Items are passed through updateOrderQty before being handed to the adapter with the
        // selected category.
        items = updateOrderQty(items);
        iAdapter.setItems(items, categories.get(selectedIndex));
        iAdapter.notifyDataSetChanged();
    }
}
