/*
 * Uses a single grid for both levels of the menu: it first lists the categories, and a tap on one
 * swaps the grid's adapter to that category's items. The saved category index from posApp is
 * clamped to 0 when out of range before the grid is built. After the swap the category click
 * listener is removed, so taps on items no longer act as category choices. showItems redraws the
 * grid with the items of the category at selectedIndex.
 */
package com.dormevo.restpos.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import com.dormevo.pos.bean.Item;
import com.dormevo.restpos.st.R;

import app.adapter.ItemAdapter;
import app.pos.helper.DebouncedItemClickListener;

import java.util.List;

public class ItemOnlyFragment extends AbstractItemFragment {
    private ItemAdapter itemAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Any views already in the container are removed before this fragment's layout is
        // inflated.
        if (container != null)
            container.removeAllViews();

        rootView = inflater.inflate(R.layout.fragment_takeorder_item_only, container, false);
        return rootView;
    }

    @Override
    public void setupGrid() {
        selectedIndex = posApp.getSavedCategoryIndex();

        // A saved index beyond the current category list, for example 5 when only 3 categories
        // exist, falls back to the first category.
        if (selectedIndex > categories.size() - 1) {
            selectedIndex = 0;
        }
        itemGrid = (GridView) rootView.findViewById(R.id.gridview_item);
        categoryAdapter = new CategoryAdapter();
        itemGrid.setAdapter(categoryAdapter);

        // The item adapter and column count are set up only when there is at least one category.
        // With none, the grid shows an empty category adapter.
        if (categories.size() > 0) {
            itemAdapter = new ItemAdapter(activity2, activity2.getOrderType2());

            // A configured column count above 0 is used as given; otherwise the grid fits as many
            // columns as the width allows.
            if (settingDataStore.getItemColumns() > 0) {
                itemGrid.setNumColumns(settingDataStore.getItemColumns());
            } else {
                itemGrid.setNumColumns(GridView.AUTO_FIT);
            }

            // initial category button panel
            itemGrid.setOnItemClickListener(new DebouncedItemClickListener() {
                @Override
                public void onDebouncedItemClick(int position) {
                    // The chosen position is passed to posApp, which setupGrid reads back as the
                    // saved category index.
                    posApp.onCategorySelected(position);
                    selectedIndex = position;
                    List<Item> itemList =
                            itemsByCategory.get(categories.get(selectedIndex).getId());
                    // An empty category shows a toast and the grid stays on categories.
                    if (itemList.size() == 0) {
                        Toast.makeText(activity2, R.string.empty, Toast.LENGTH_LONG).show();
                    } else {
                        // The listener is cleared before the adapter swap, so later taps on item
                        // cells are not read as category positions.
                        itemGrid.setOnItemClickListener(null);
                        itemList = updateOrderQty(itemList);
                        itemAdapter.setItems(itemList, categories.get(selectedIndex));
                        itemGrid.setAdapter(itemAdapter);
                    }
                }
            });
        }
    }

    @Override
    public void showItems(List<Item> items) {
        // The items are shown under the category at selectedIndex, which addItemToOrder has
        // already moved to the added item's category.
        itemAdapter.setItems(items, categories.get(selectedIndex));
        itemGrid.setAdapter(itemAdapter);
    }
}
