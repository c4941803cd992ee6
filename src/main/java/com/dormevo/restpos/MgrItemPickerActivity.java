/*
 * Lets the user pick items and returns them to the caller. The intent brings the ids already
 * picked and an optional location, onCreate starts presenter.loadItems, and setCategories takes
 * the categories and opens the first one. A grid of categories switches the item list below it.
 * Picks are held twice, as pickedItemIds and as pickedItems, and every toggle updates both. The
 * list starts with a "pick all" row of id 0 that flips every shown item, and Done returns
 * pickedItems under the same key the ids came in with.
 */
package com.dormevo.restpos;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.ItemPickerAdapter;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Item;
import com.dormevo.restpos.st.R;

import app.pos.core.ItemIdsUtil;
import app.pos.core.OrderItemHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.presenter.ItemPickerPresenter;

import util.ColorUtils;
import util.GridLayoutHelper;

public class MgrItemPickerActivity extends AppBaseActivity<MgrItemPickerActivity, ItemPickerPresenter> {

    private GridView gridView;
    private ListView listView;
    private TextView emptyView;
    private LinearLayout barcodeSearchLayout;
    private Button searchButton;
    private EditText searchEdit;
    /**
     * Id of the category whose items are shown; CategoryAdapter highlights the matching cell.
     */
    private long selectedCategoryId;
    private List<Category> categories;
    /**
     * The picks of this screen. onCreate creates both.
     */
    private List<Long> pickedItemIds;
    private ArrayList<Item> pickedItems;
    /**
     * A value of 0 or less means no location filter.
     */
    private long locationId;
    private ItemPickerAdapter adapter;

    /**
     * Removes items of other locations from the list passed in, not from a copy, then shows what
     * is left.
     */
    private void filterByLocation(List<Item> items) {
        if (locationId > 0) {
            Iterator<Item> iterator = items.iterator();
            while (iterator.hasNext()) {
                Item item = iterator.next();
                if (item.getLocationId() != locationId) {
                    iterator.remove();
                }
            }
        }
        showItems(items);
    }

    /**
     * Flips the item's flag and adds it to or removes it from both pick lists, keeping them in
     * step.
     */
    private void togglePicked(Item item) {
        item.setPicked(!item.isPicked());
        if (item.isPicked()) {
            pickedItems.add(item);
            pickedItemIds.add(item.getId());
        } else {
            pickedItems.remove(item);
            pickedItemIds.remove(item.getId());
        }
    }

    /**
     * Rebuilds the category grid on each call so the highlight follows selectedCategoryId. It then
     * builds the item list from a cloneItems result whose picked flags come from pickedItemIds.
     */
    private void showItems(List<Item> itemList) {
        GridLayoutHelper.adjustColumns(this, gridView, categories.size());
        gridView.setAdapter(new CategoryAdapter());

        final List<Item> items = OrderItemHelper.cloneItems(itemList);
        for (Item item : items) {
            item.setPicked(pickedItemIds.contains(item.getId()));
        }
        barcodeSearchLayout.setVisibility(View.GONE);
        // A non-empty list gets a "pick all" row at index 0 with id 0, shown picked only if every
        // item is picked. For example, items A and B picked and C not gives an unpicked row.
        if (!items.isEmpty()) {
            boolean isAllPicked = true;
            for (Item item : items) {
                if (!item.isPicked()) {
                    isAllPicked = false;
                    break;
                }
            }
            Item allItem = new Item();
            allItem.setName(resources.getString(R.string.lbPickAll));
            allItem.setId(0);
            allItem.setPicked(isAllPicked);
            items.add(0, allItem);
        }

        adapter = new ItemPickerAdapter(this, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Item item = items.get(position);
                // The pick-all row sets every item to its new state. Each item's old entries are
                // removed first and re-added only when picked, so picking all twice adds no
                // duplicates.
                if (item.getId() == 0) {
                    item.setPicked(!item.isPicked());
                    for (int i = 1; i < items.size(); i++) {
                        Item item1 = items.get(i);
                        item1.setPicked(item.isPicked());
                        int index = pickedItems.indexOf(item1);
                        int indexId = pickedItemIds.indexOf(item1.getId());
                        // Removes only when the item is found in both lists.
                        if (index >= 0 && indexId >= 0) {
                            pickedItems.remove(index);
                            pickedItemIds.remove(indexId);
                        }
                        if (item1.isPicked()) {
                            pickedItems.add(item1);
                            pickedItemIds.add(item1.getId());
                        }
                    }
                } else {
                    togglePicked(item);
                    // After a single toggle the pick-all row follows the rest: unpicking B when A,
                    // B and C are all picked also unpicks row 0.
                    boolean isAllPicked = true;
                    for (int i = 1; i < items.size(); i++) {
                        if (!items.get(i).isPicked()) {
                            isAllPicked = false;
                            break;
                        }
                    }
                    items.get(0).setPicked(isAllPicked);
                }
                updateItemList(items);
            }
        });
    }

    /**
     * Refreshes the existing adapter with the same list; an empty list swaps in emptyView.
     */
    private void updateItemList(List<Item> items) {
        if (items.size() > 0) {
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    protected ItemPickerPresenter createPresenter() {
        return new ItemPickerPresenter(this);
    }

    /**
     * Marks as picked every loaded item whose id was passed in and adds it to pickedItems, then
     * opens the first category.
     */
    public void setCategories(List<Category> newCategories) {
        categories = newCategories;

        //preselect items that are chosen
        if (pickedItemIds != null) {
            for (Category category : newCategories) {
                if (!category.getItemList().isEmpty()) {
                    for (long itemId : pickedItemIds) {
                        for (Item item : category.getItemList()) {
                            if (itemId == item.getId()) {
                                item.setPicked(true);
                                if (!pickedItems.contains(item)) {
                                    pickedItems.add(item);
                                }
                            }
                        }
                    }
                }
            }
        }

        // With no categories nothing is shown, and selectedCategoryId stays as it was.
        if (categories.size() > 0) {
            selectedCategoryId = newCategories.get(0).getId();
            filterByLocation(newCategories.get(0).getItemList());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_picker_list);
        setTitle(R.string.lbPickItem);

        // Reads the picked ids under "bundleItemPicker" and the location under "bundleLocationId",
        // which defaults to 0.
        Bundle bundle = getIntent().getExtras();
        long[] exiledItemIds = bundle.getLongArray("bundleItemPicker");
        locationId = bundle.getLong("bundleLocationId", 0);
        pickedItems = new ArrayList<>();
        // pickedItems starts empty; setCategories fills it from these ids once items are loaded.
        pickedItemIds = ItemIdsUtil.toList(exiledItemIds);

        gridView = (GridView) findViewById(R.id.gridview_category);
        listView = (ListView) findViewById(R.id.listView);
        emptyView = (TextView) findViewById(R.id.emptyView);

        searchEdit = (EditText) findViewById(R.id.etSearch);
        searchButton = (Button) findViewById(R.id.btnSearch);
        barcodeSearchLayout = (LinearLayout) findViewById(R.id.layoutBarcodeSearch);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on a category makes it current and shows its items, filtered by location.
                selectedCategoryId = categories.get(position).getId();
                filterByLocation(categories.get(position).getItemList());
            }
        });

        presenter.loadItems();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.done, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Returns the picked Item objects, not their ids, under the key the ids arrived with.
        if (id == R.id.menu_done) {
            Intent data = new Intent();
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("bundleItemPicker", pickedItems);
            data.putExtras(bundle);
            setResult(RESULT_OK, data);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Grid of category cells; each cell's id is simply its position.
     */
    class CategoryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public Object getItem(int position) {
            return categories.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Category category = categories.get(position);
            ViewHolder holder;
            // Reuses the cell and its holder when one is passed back, so the view lookups run once
            // per cell.
            if (convertView == null) {
                LayoutInflater inflater = getLayoutInflater();
                convertView = inflater.inflate(R.layout.adapter_category_item_picker, parent, false);
                holder = new ViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.tvName);
                holder.buttonLayout = (LinearLayout) convertView.findViewById(R.id.buttonItemLayout);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.nameView.setBackgroundColor(ColorUtils.toColor(category.getBackgroundColor()));
            holder.nameView.setTextColor(ColorUtils.toColor(category.getFontColor()));
            // set category name
            holder.nameView.setText(category.getName());
            // and set background for selected category
            if (selectedCategoryId == categories.get(position).getId()) {
                holder.buttonLayout.setBackgroundResource(R.drawable.bg_btn_item_selected);

            } else {
                holder.buttonLayout.setBackgroundResource(R.drawable.bg_btn_item_selector);
            }
            return convertView;
        }

        private class ViewHolder {
            TextView nameView;
            LinearLayout buttonLayout;
        }
    }
}
