package com.dormevo.restpos.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Item;
import com.dormevo.restpos.st.R;

import java.util.List;

import adapter.OrderItemAdapter;

/**
 * The item picker of the order screens outside grid mode: the category list beside the items of
 * the selected category. Choosing a category shows its items; OrderItemOnlyFragment is the grid
 * mode twin, which shows one of the two at a time.
 */
public class ItemListFragment extends OrderTakeFragment {

    private OrderItemAdapter orderItemAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (container != null) {
            container.removeAllViews();
        }
        rootView = inflater.inflate(R.layout.fragment_op_order_item_only, container, false);
        return rootView;
    }

    @Override
    public void setupViews() {
        selectedCategoryIndex = app.getSavedCategoryIndex();
        // A saved index past the end falls back to the first category.
        if (selectedCategoryIndex > categories.size() - 1) {
            selectedCategoryIndex = 0;
        }

        categoryList = (RecyclerView) rootView.findViewById(R.id.gridview_category);
        categoryList.setLayoutManager(new LinearLayoutManager(orderActivity));
        categoryList.addItemDecoration(new DividerItemDecoration(orderActivity, DividerItemDecoration.VERTICAL));
        categoryAdapter = new CategoryAdapter(categories);
        categoryList.setAdapter(categoryAdapter);
        categoryList.setVisibility(View.VISIBLE);

        itemRecycler = (RecyclerView) rootView.findViewById(R.id.gridview_item);
        int columns = posDataHelper.getGridColumns();
        // 0 means the count follows the screen width and the item column width.
        if (columns == 0) {
            int w = (int) resources.getDimension(R.dimen.item_grid_column_width);
            columns = calcColumnCount(orderActivity, 0, w);
        }
        itemRecycler.setLayoutManager(new GridLayoutManager(orderActivity, Math.max(columns, 1)));
        itemRecycler.setVisibility(View.VISIBLE);

        if (categories.size() > 0) {
            orderItemAdapter = new OrderItemAdapter(orderActivity, orderActivity.getOrderItems());
            itemRecycler.setAdapter(orderItemAdapter);
            refreshItems(itemsByCategory.get(categories.get(selectedCategoryIndex).getId()));
        }
    }

    @Override
    public void refreshItems(List<Item> items) {
        if (orderItemAdapter == null) {
            return;
        }
        orderItemAdapter.setItems(applyOrderQty(items), categories.get(selectedCategoryIndex));
        orderItemAdapter.notifyDataSetChanged();
    }
}
