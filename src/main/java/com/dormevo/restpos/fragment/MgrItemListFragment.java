/*
 * Runs the manager's item editor one category at a time, with a grid of categories, a
 * drag-sortable list of that category's items and an auto-complete search over all items. Once the
 * host activity is created, setupCategories builds the category grid and the search box, then
 * loads the activity's selected category into the item list through setupItemList. Tapping a
 * category or a search hit replaces the shared items list and rebuilds the list adapter. Dragging
 * an item renumbers the whole category and passes the new sequence map to the presenter. The host
 * activity holds the selected category and index, and the category grid reads that index to draw
 * its highlight.
 */
package com.dormevo.restpos.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Item;
import com.dormevo.restpos.MgrItemActivity;
import com.dormevo.restpos.st.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mobeta.android.dslv.DragSortListView;

import app.format.ColorUtil;
import app.format.GridColumnUtil;
import app.settings.ItemComparator;
import app.presenter.ItemPresenter;
import app.adapter.DragSortAdapter;
import app.adapter.ItemListAdapter;
import app.adapter.ItemSearchAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles taps on the category grid itself; the item list and the search box each get their own
 * anonymous listeners.
 */
public class MgrItemListFragment extends BaseFragment implements OnItemClickListener {

    private final int startIndex = 0;
    /**
     * Set in onAttach; it supplies the presenter, the categories and the selected category index,
     * and it receives category and item selections.
     */
    private MgrItemActivity activity;
    private List<Category> categories;
    /**
     * Items of the category now on screen, replaced whenever a category is chosen; the list
     * adapter, the sequence renumbering and item taps all read it.
     */
    private List<Item> items;
    private CategoryAdapter categoryAdapter;
    private DragSortAdapter<Item> itemAdapter;
    private ItemPresenter presenter;
    private HorizontalScrollView categoryScroll;
    private GridView categoryGrid;
    private DragSortListView itemListView;
    private TextView emptyView;
    private AutoCompleteTextView searchView;

    /**
     * Rebuilds the item list adapter for the current items, or shows the empty-text view in place
     * of the list when the category has no items.
     */
    private void setupItemList() {
        if (items.size() > 0) {
            itemAdapter = new DragSortAdapter<Item>(activity, items) {

                @Override
                public void onSequenceChanged() {
                    // Numbers from the top down, so the first row gets the highest sequence: with
                    // three items the rows get 3, 2 and 1.
                    int maxSeq = items.size();
                    Map<String, Integer> updateMap = new HashMap<>();
                    for (int i = 0; i < items.size(); i++) {
                        // The key is the item id as text, matching the String-keyed map that
                        // saveSequence takes.
                        String index = items.get(i).getId() + "";
                        int sequence = maxSeq - i;
                        updateMap.put(index, sequence);
                        // update item object sequence info
                        items.get(i).setSequence(sequence);
                    }
                    // Every item of the category is sent, not only the moved one, because one move
                    // can shift the sequence of each row between the two positions.
                    persistSequence(updateMap);
                }

                @Override
                public void bindView(Item data, View rootView) {
                    ItemListAdapter.ItemViewHolder holder = (ItemListAdapter.ItemViewHolder) rootView.getTag();
                    // A row whose item id equals the adapter's selectedId gets the selection
                    // colour, and every other row is reset to transparent so a recycled row does
                    // not keep an old highlight.
                    if (selectedId == data.getId()) {
                        holder.selectLayout.setBackgroundResource(R.color.item_selected);
                    } else {
                        holder.selectLayout.setBackgroundResource(R.color.transparent);
                    }
                    holder.backgroundLayout.setBackgroundColor(ColorUtil.parseColor(data.getBackground()));
                    holder.nameView.setTextColor(ColorUtil.parseColor(data.getFontColor()));

                    holder.nameView.setText(data.getName());
                }

            };
            // The scroll state is saved before the adapter is swapped and restored after it, so
            // rebuilding the adapter does not jump the list back to the top.
            Parcelable state = itemListView.onSaveInstanceState();
            itemListView.setAdapter(itemAdapter);
            if (state != null) {
                itemListView.onRestoreInstanceState(state);
            }
            itemListView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            itemListView.setVisibility(View.GONE);
        }

        // The drop listener is set on every call, even when the list is empty, and each call
        // replaces the one before.
        itemListView.setDropListener(new DragSortListView.DropListener() {
            @Override
            public void drop(int from, int to) {
                // A drop back onto its starting row changes nothing, so it triggers no renumbering
                // and no save.
                if (from != to) {
                    // The item is fetched at its old position before removeAt, then reinserted at
                    // the target position, and the whole list is renumbered and saved.
                    Item item = (Item) itemAdapter.getItem(from);
                    itemAdapter.removeAt(from);
                    itemAdapter.insertAt(item, to);
                    itemAdapter.onSequenceChanged();
                }
            }
        });

        itemListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped position is looked up in items and that item is handed to the
                // activity as the selection.
                Item item = items.get(i);
                activity.selectItem(item);
            }
        });

    }

    private void persistSequence(Map<String, Integer> updateMap) {
        presenter.saveSequence(updateMap);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter is fetched here, after onAttach has set activity and onCreateView has
        // built the views that setupCategories fills.
        this.presenter = activity.getPresenter();
        setupCategories();
    }

    @Override
    public void onAttach(Activity activity) {
        // The host must be a MgrItemActivity; any other activity makes this cast throw a
        // ClassCastException.
        this.activity = (MgrItemActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //this step is important, otherwise menu is not loaded
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Shows the item-management entries, then narrows them: kitchen display is hidden when the
        // access check fails, the two tax entries appear only when the company has tax enabled,
        // and department, though shown with the rest, is hidden again in every case.
        menu.findItem(R.id.menu_add).setVisible(true);
        menu.findItem(R.id.menu_kitchen_printer).setVisible(true);
        menu.findItem(R.id.menu_kitchen_display).setVisible(true);
        menu.findItem(R.id.menu_delete_all).setVisible(true);
        menu.findItem(R.id.menu_export).setVisible(true);
        menu.findItem(R.id.menu_modifier).setVisible(true);
        menu.findItem(R.id.menu_kitchenNote).setVisible(true);
        menu.findItem(R.id.menu_department).setVisible(true);
        menu.findItem(R.id.menu_import).setVisible(true);

        if(!app.hasAccess(1019, 16)) {
            menu.findItem(R.id.menu_kitchen_display).setVisible(false);
        }
        if(company.isTaxEnable()) {
            menu.findItem(R.id.menu_tax).setVisible(true);
            menu.findItem(R.id.menu_takeout_tax).setVisible(true);
        }

        menu.findItem(R.id.menu_department).setVisible(false);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mgr_item_list, container, false);
        categoryScroll = (HorizontalScrollView) view.findViewById(R.id.hsvCategory);
        categoryGrid = (GridView) view.findViewById(R.id.gridview_category);
        itemListView = (DragSortListView) view.findViewById(R.id.listView);
        emptyView = (TextView) view.findViewById(R.id.emptyView);

        searchView = (AutoCompleteTextView) view.findViewById(R.id.etSearch);
        // Suggestions start after the first typed character.
        searchView.setThreshold(1);

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Switches the item list to the tapped category and rebuilds its adapter; parent and view
        // are never read, which lets the search handler call this with nulls.
        Category category = categories.get(position);
        items = category.getItemList();
        // Redraws the category grid so its highlight follows the selected index kept in the
        // activity.
        categoryAdapter.notifyDataSetChanged();
        setupItemList();
        activity.setCategory(category);
        activity.setCategoryIndex(position);
    }

    /**
     * Keeps the list state and reloads the items through the presenter.
     */
    public void reloadItems() {
        Parcelable state = itemListView.onSaveInstanceState();
        itemListView.onRestoreInstanceState(state);
        presenter.reload();
    }

    /**
     * Needs at least one category and a selected index within range, because the category at the
     * activity's selected index is read with no bounds check.
     */
    public void setupCategories() {
        categories = activity.getCategories();
        categoryAdapter = new CategoryAdapter();
        // GridColumnUtil sizes the grid's column count from the number of categories.
        GridColumnUtil.setColumns(activity, categoryGrid, categories.size());
        categoryGrid.setAdapter(categoryAdapter);

        categoryGrid.setOnItemClickListener(this);

        Category category = categories.get(activity.getSelectedCategoryIndex());

        activity.setCategory(category);
        items = category.getItemList();
        setupItemList();


        // item search
        List<Item> searchItems = new ArrayList<>();
        // The search list merges the items of every category and sorts them with ItemComparator,
        // so suggestions do not depend on the category on screen.
        for (Category cat : categories) {
            searchItems.addAll(cat.getItemList());
        }
        Collections.sort(searchItems, new ItemComparator());
        ItemSearchAdapter searchAdapter = new ItemSearchAdapter(activity, R.layout.adapter_spinner_search, searchItems);
        searchView.setAdapter(searchAdapter);
        searchView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                Item item = ((Item) parent.getItemAtPosition(position));
                for (int i = 0; i < categories.size(); i++) {
                    Category c = categories.get(i);

                    // The item's category is matched by id; when no category matches, the tap does
                    // nothing and the search text stays.
                    if (item.getCategoryId() == c.getId()) {
                        // Scrolls the category strip back to its start, reuses the category tap
                        // handler with index i, then selects the item and clears the search box.
                        categoryScroll.smoothScrollTo(0, 0);
                        MgrItemListFragment.this.onItemClick(null, null, i, 0);
                        activity.selectItem(item);
                        searchView.setText("");
                        break;
                    }
                }

            }
        });

    }

    /**
     * itemAdapter is null until a category with items has been shown, and in that case nothing
     * happens.
     */
    public void setSelectedItem(int position) {
        ItemListAdapter adp = (ItemListAdapter) itemAdapter;
        if (adp != null) {
            adp.setSelectedPosition(position);
            itemAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Binds the top grid to the fragment's categories field.
     */
    private class CategoryAdapter extends BaseAdapter {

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
        public int getViewTypeCount() {
            // The two view types keep image cells and plain cells in separate recycling pools, so
            // getView can reuse a convertView without checking which layout it came from. Type 0
            // is a category with an image, and type 1 is one without.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return categories.get(position).getImage() != null ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Category category = categories.get(position);
            final CategoryViewHolder holder;
            if (convertView == null) {
                if (category.getImage() != null) {
                    convertView = activity.getLayoutInflater().inflate(R.layout.adapter_order_category_image, parent, false);
                } else {
                    convertView = activity.getLayoutInflater().inflate(R.layout.adapter_order_category_no_image, parent, false);
                }
                holder = new CategoryViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.tvName);
                holder.backgroundLayout = (RelativeLayout) convertView.findViewById(R.id.layoutCategory);
                holder.selectLayout = (RelativeLayout) convertView.findViewById(R.id.layoutSelect);
                convertView.setTag(holder);
            } else {
                holder = (CategoryViewHolder) convertView.getTag();
            }

            byte[] image = category.getImage();
            // Records which category this holder now shows; the Glide callback compares against it
            // and drops a bitmap that arrives after the view was recycled for another category.
            holder.category = category;
            if (category.getImage() != null) {
                Glide.with(activity)
                        .asBitmap()
                        .load(image)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                if (holder.category != category) {
                                    return;
                                }
                                //noinspection deprecation
                                BitmapDrawable drawable = new BitmapDrawable(resource);
                                holder.backgroundLayout.setBackgroundDrawable(drawable);
                            }
                        });
                // Image cells use white text and ignore the category's font colour, while plain
                // cells take both colours from the category.
                holder.nameView.setTextColor(resources.getColor(R.color.white));
            } else {
                holder.backgroundLayout.setBackgroundColor(ColorUtil.parseColor(category.getBackgroundColor()));
                holder.nameView.setTextColor(ColorUtil.parseColor(category.getFontColor()));
            }

            holder.nameView.setTextSize(posDataHelper.getFontSize());

            holder.nameView.setText(category.getName());

            // The highlight follows the activity's selected index, not any state held in this
            // adapter.
            if (activity.getSelectedCategoryIndex() == position) {
                holder.selectLayout.setBackgroundResource(R.drawable.bg_btn_item_selected);
            } else {
                holder.selectLayout.setBackgroundResource(R.color.transparent);
            }

            return convertView;
        }

        /**
         * Holds a cell's child views and the category last bound to it, and is stored as the
         * cell's tag.
         */
        private class CategoryViewHolder {
            TextView nameView;
            RelativeLayout backgroundLayout;
            RelativeLayout selectLayout;
            Category category;
        }
    }

}
