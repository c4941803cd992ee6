/*
 * Shows categories and items of the order-taking screen in one area, one grid at a time. The
 * category grid stays visible until refreshItems swaps in the item grid for the selected category,
 * and onOrderChanged switches back. setupViews builds both RecyclerViews with the same column
 * count and dividers, and it creates the item adapter only when categories exist.
 */
package com.dormevo.restpos.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Item;
import com.dormevo.restpos.st.R;

import adapter.OrderItemAdapter;

import java.util.List;

public class OrderItemOnlyFragment extends OrderTakeFragment {

    private OrderItemAdapter orderItemAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is built first, then the container is emptied and this fragment's own
        // layout replaces rootView, which setupViews later searches for its grids.
        super.onCreateView(inflater, container, savedInstanceState);
        if (container != null) {
            container.removeAllViews();
        }
        rootView = inflater.inflate(R.layout.fragment_op_order_item_only, container, false);


        return rootView;
    }

    @Override
    public void onOrderChanged() {
        categoryList.setVisibility(View.VISIBLE);
        itemRecycler.setVisibility(View.GONE);
    }

    @Override
    public void setupViews() {
        selectedCategoryIndex = app.getSavedCategoryIndex();
        // A saved index past the end falls back to the first category; with index 5 and three
        // categories, 5 > 2, so it becomes 0.
        if (selectedCategoryIndex > categories.size() - 1) {
            selectedCategoryIndex = 0;
        }

        categoryList = (RecyclerView) rootView.findViewById(R.id.gridview_category);
        int columns = posDataHelper.getGridColumns();
        // A column setting of zero means automatic, and the count is then computed from the item
        // column width dimension.
        if (columns == 0) {
            int w = (int) resources.getDimension(R.dimen.item_grid_column_width);
            columns = calcColumnCount(orderActivity, 0, w);
        }

        categoryList.setVisibility(View.VISIBLE);
        categoryList.setLayoutManager(new GridLayoutManager(orderActivity, columns));
        categoryList.addItemDecoration(new DividerItemDecoration(orderActivity, DividerItemDecoration.HORIZONTAL));

        categoryList.addItemDecoration(new DividerItemDecoration(orderActivity, DividerItemDecoration.VERTICAL));

        categoryAdapter = new CategoryAdapter(categories);

        categoryList.setAdapter(categoryAdapter);
        itemRecycler = (RecyclerView) rootView.findViewById(R.id.gridview_item);
        itemRecycler.setLayoutManager(new GridLayoutManager(orderActivity, columns));
        itemRecycler.addItemDecoration(new DividerItemDecoration(orderActivity, DividerItemDecoration.HORIZONTAL));

        itemRecycler.addItemDecoration(new DividerItemDecoration(orderActivity, DividerItemDecoration.VERTICAL));

        itemRecycler.setVisibility(View.GONE);


        // The item adapter exists only when there is at least one category; refreshItems uses it
        // together with the selected category.
        if (categories.size() > 0) {
            orderItemAdapter = new OrderItemAdapter(orderActivity,
                    orderActivity.getOrderItems());
            int column = posDataHelper.getGridColumns();
            if (column > 0) {
                itemRecycler.setLayoutManager(new GridLayoutManager(orderActivity, column));
            } else {
                int w = (int) resources.getDimension(R.dimen.item_grid_column_width);
                column = calcColumnCount(orderActivity, 0, w);
            }
            itemRecycler.setLayoutManager(new GridLayoutManager(orderActivity, column));
            itemRecycler.setAdapter(orderItemAdapter);
        }
    }

    @Override
    public void refreshItems(List<Item> items) {

        // Hides the category grid and shows the item grid filled with the given items for the
        // selected category.
        categoryList.setVisibility(View.GONE);
        itemRecycler.setVisibility(View.VISIBLE);
        orderItemAdapter.setItems(items, categories.get(selectedCategoryIndex));
        itemRecycler.setAdapter(orderItemAdapter);
    }

}
