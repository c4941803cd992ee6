/*
 * Shows a retail item-management screen where a grid of categories selects which category's items
 * appear in a drag-sortable list. Data comes from the hosting activity's categories, and the
 * selected category and its position are written back to that activity. Dragging an item renumbers
 * the whole list and sends the new order to the presenter. A flattened, sorted list of all items
 * feeds either a barcode search or a name autocomplete. A match from either search selects the
 * item's category and asks the activity to show the item.
 */
package app.itemedit;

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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.adapter.DragSortAdapter;
import app.adapter.ItemListAdapter;
import app.adapter.ItemSearchAdapter;
import app.format.ColorUtil;
import app.format.GridColumnUtil;
import app.helper.BarcodeSearchHandler;
import app.service.ItemDataService;
import app.settings.ItemComparator;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Item;
import com.dormevo.restpos.MgrItemRetailActivity;
import com.dormevo.restpos.fragment.BaseFragment;
import com.dormevo.restpos.st.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This fragment shows all items in category.
 */
public class ItemListFragment extends BaseFragment implements OnItemClickListener {

    /**
     * Set in onAttach; every other method assumes the host is this activity type.
     */
    private MgrItemRetailActivity activity;
    private CategoryAdapter categoryAdapter;
    private DragSortAdapter<Item> itemAdapter;
    private List<Category> categories;
    private List<Item> items;
    /**
     * Items from every category, sorted with ItemComparator, and used as the data set for both
     * search modes.
     */
    private ArrayList<Item> allItems;
    private DragSortListView itemList;
    private HorizontalScrollView categoryScroll;
    private GridView categoryGrid;
    private TextView emptyView;
    private AutoCompleteTextView nameSearch;
    private SwitchCompat searchTypeSwitch;
    private EditText searchInput;
    private ItemDataService presenter;
    private Button searchButton;
    private LinearLayout barcodeLayout;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity.setTitle(R.string.prefItemTitleRetail);
        // The presenter must be taken before initData, because sequence saves from the list
        // adapter go through it.
        presenter = activity.getPresenter();

        initData();
    }

    @Override
    public void onAttach(Activity mainActivity) {
        // The cast throws ClassCastException if the fragment is attached to any other activity.
        activity = (MgrItemRetailActivity) mainActivity;
        super.onAttach(mainActivity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Read-only mode leaves the add, delete-all, export, import and tax entries at their menu
        // defaults.
        if (!activity.isReadOnly()) {
            menu.findItem(R.id.menu_add).setVisible(true);
            menu.findItem(R.id.menu_delete_all).setVisible(true);
            menu.findItem(R.id.menu_export).setVisible(true);
            menu.findItem(R.id.menu_import).setVisible(true);

            if (company.isTaxEnable()) {
                menu.findItem(R.id.menu_tax).setVisible(true);
            }
        }

        menu.findItem(R.id.menu_wristband_printer).setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mgr_item_list_retail,
                container, false);
        categoryScroll = view.findViewById(R.id.hsvCategory);
        categoryGrid = view.findViewById(R.id.gridview_category);
        itemList = view.findViewById(R.id.listView);
        emptyView = view.findViewById(R.id.emptyView);
        nameSearch = view.findViewById(R.id.autoNameSearch);
        searchInput = view.findViewById(R.id.etSearch);
        searchButton = view.findViewById(R.id.btnSearch);
        barcodeLayout = view.findViewById(R.id.layoutBarcodeSearch);
        searchTypeSwitch = view.findViewById(R.id.scSearchType);
        // Each toggle switches the search UI immediately and stores the choice under
        // "prefMgrItemSearchName", which initData reads back.
        searchTypeSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setSearchMode(isChecked);
                posDataHelper.putBoolean("prefMgrItemSearchName", isChecked);
            }
        });
        return view;
    }

    /**
     * Also invoked directly by selectCategoryOfItem with null parent and view, so only position
     * may be relied on here.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        Category category = categories.get(position);
        items = category.getItemList();
        // The grid's highlight comes from the activity's category position, which is updated two
        // lines below.
        categoryAdapter.notifyDataSetChanged();
        setupItemList();
        activity.setCategory(category);
        activity.setCategoryPosition(position);
    }

    /**
     * Refresh the item list.
     */
    public void refresh() {
        // The list's saved state is restored straight away, before the presenter reloads the
        // items.
        Parcelable state = itemList.onSaveInstanceState();
        itemList.onRestoreInstanceState(state);
        presenter.loadItems();
    }

    /**
     * The value is stored as the adapter's selected id, which bindItemView compares with each
     * item's getId(). Nothing happens until a list adapter has been built.
     */
    public void refreshItemSelection(int position) {
        if (itemAdapter != null) {
            itemAdapter.setSelectedId(position);
            itemAdapter.notifyDataSetChanged();
        }
    }

    /**
     * initialize application data.
     */
    public void initData() {
        categories = activity.getCategories();
        categoryAdapter = new CategoryAdapter();
        // The column count is derived from the number of categories.
        GridColumnUtil.setGridColumns(activity, categoryGrid, categories.size());
        categoryGrid.setAdapter(categoryAdapter);
        categoryGrid.setOnItemClickListener(this);

        // This requires at least one category and a stored position inside the list's range;
        // otherwise get throws.
        Category c = categories.get(activity.getCategoryPosition());
        activity.setCategory(c);
        items = c.getItemList();
        setupItemList();

        // get all items
        allItems = new ArrayList<>();
        for (Category cat : categories) {
            allItems.addAll(cat.getItemList());
        }

        Collections.sort(allItems, new ItemComparator());
        // Without barcode support the switch is hidden and name search is forced. With barcode
        // support the stored preference decides the mode. setSearchMode is called explicitly
        // because setChecked does not fire the listener when the state is unchanged.
        if (posDataHelper.isBarcodeEnabled()) {
            searchTypeSwitch.setChecked(posDataHelper.isMgrItemSearchName()) ;
            setSearchMode(searchTypeSwitch.isChecked());
        } else {
            searchTypeSwitch.setVisibility(View.GONE);
            setSearchMode(false);
        }


    }

    /**
     * Selects the first category whose id matches the item's category id. If no category matches,
     * nothing happens.
     */
    private void selectCategoryOfItem(Item i) {
        for (int j = 0; j < categories.size(); j++) {
            Category category = categories.get(j);
            if (i.getCategoryId() == category.getId()) {
                // Scrolls the category strip back to its start before changing the selection.
                categoryScroll.smoothScrollTo(0, 0);
                onItemClick(null, null, j, 0);
                activity.showItem(i);
                break;
            }
        }
    }

    private void setSearchMode(boolean isSetByNames) {
        // When true, the barcode input row is shown and the name autocomplete is hidden.
        if (isSetByNames) {
            searchTypeSwitch.setText(resources.getString(R.string.lbBarCode));
            barcodeLayout.setVisibility(View.VISIBLE);
            nameSearch.setVisibility(View.GONE);
            barcodeLayout.setVisibility(View.VISIBLE);

            // A new handler is created on each call. Attaching it to both the button and the
            // input's key listener replaces any handler from an earlier mode switch.
            BarcodeSearchHandler searchHandler = new BarcodeSearchHandler(activity, searchInput, allItems);
            searchButton.setOnClickListener(searchHandler);
            searchInput.setOnKeyListener(searchHandler);
            searchHandler.setOnItemFoundListener(new BarcodeSearchHandler.OnItemFoundListener() {
                @Override
                public void onItemFound(Item item) {
                    selectCategoryOfItem(item);
                }
            });

        } else {
            searchTypeSwitch.setText(resources.getString(R.string.lbName));
            barcodeLayout.setVisibility(View.GONE);
            nameSearch.setVisibility(View.VISIBLE);
            // The autocomplete adapter searches the full sorted item list, not only the current
            // category.
            nameSearch.setAdapter(new ItemSearchAdapter(activity, R.layout.adapter_spinner_search, allItems));

            nameSearch.setOnItemClickListener(new OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Item i = (Item) parent.getItemAtPosition(position);
                    selectCategoryOfItem(i);
                    // The field is cleared so the next search starts empty.
                    nameSearch.setText("");
                }
            });

        }
    }


    private void setupItemList() {
        // For an empty category the previous adapter is kept and only the visibility of the list
        // and the empty view changes.
        if (items.size() > 0) {
            itemAdapter = new DragSortAdapter<Item>(activity, items) {
                @Override
                public void updateSequence() {
                    // Sequences count down from the list size. With three items the top item gets
                    // 3, the next 2 and the last 1, keyed by the item id as a string.
                    int initSequence = items.size();
                    Map<String, Integer> params = new HashMap<>();
                    for (int i = 0; i < items.size(); i++) {
                        String orderId = "" + items.get(i).getId();
                        int sequence = initSequence - i;
                        params.put(orderId, sequence);
                        items.get(i).setSequence(sequence);
                    }
                    ItemListFragment.this.saveSequence(params);
                }

                @Override
                public void bindItemView(Item i, View view) {
                    ItemListAdapter.ItemViewHolder holder = (ItemListAdapter.ItemViewHolder) view.getTag();
                    // The row is highlighted when the adapter's selectedId equals this item's id.
                    if (selectedId == i.getId()) {
                        holder.layoutSelect.setBackgroundResource(R.color.item_selected);
                    } else {
                        holder.layoutSelect.setBackgroundResource(R.color.transparent);
                    }
                    holder.tvName.setText(i.getName());
                    holder.layoutBackground.setBackgroundColor(ColorUtil.parseColor(i.getBackground()));
                    holder.tvName.setTextColor(ColorUtil.parseColor(i.getFontColor()));
                }
            };

            itemList.setDropListener(new DragSortListView.DropListener() {
                @Override
                public void drop(int from, int to) {
                    // A drop onto the same position is ignored. Otherwise the item is moved, and
                    // every item in the category is renumbered and saved.
                    if (from != to) {
                        Item i = (Item) itemAdapter.getItem(from);
                        itemAdapter.removeItem(from);
                        itemAdapter.insertItem(i, to);
                        itemAdapter.updateSequence();
                    }
                }
            });

            // The state is captured before setAdapter so the scroll position can be reapplied
            // afterwards.
            Parcelable state = itemList.onSaveInstanceState();
            itemList.setAdapter(itemAdapter);

            // Restore previous state (including selected item index and scroll position)
            if (state != null) {
                itemList.onRestoreInstanceState(state);
            }

            itemList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            itemList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }

        // Registered even when the list is empty. It reads the items field at click time, so the
        // position indexes the category currently selected.
        itemList.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Item item = items.get(position);
                activity.showItem(item);
            }
        });
    }

    private void saveSequence(Map<String, Integer> params) {
        presenter.updateItemSequence(params);
    }

    /**
     * Supplies the category grid and uses two row layouts, one for categories with an image and
     * one without.
     */
    private class CategoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public Object getItem(int i) {
            return categories.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 0 is for categories with an image and type 1 for those without. This must agree
            // with the layout choice in getView so that recycled views always have the matching
            // layout.
            return categories.get(position).getImage() != null ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Category c = categories.get(position);
            ViewHolder holder;
            if (convertView == null) {
                if (c.getImage() != null) {
                    convertView = activity.getLayoutInflater().inflate(
                            R.layout.adapter_order_category_image, parent, false);
                } else {
                    convertView = activity.getLayoutInflater().inflate(
                            R.layout.adapter_order_category_no_image, parent, false);
                }

                holder = new ViewHolder();
                holder.nameView = convertView.findViewById(R.id.tvName);
                holder.backgroundLayout = convertView.findViewById(R.id.layoutCategory);
                holder.selectLayout = convertView.findViewById(R.id.layoutSelect);
                // Each cell's height is fixed to the order_item_h dimension.
                convertView.setLayoutParams(new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        (int) resources.getDimension(R.dimen.order_item_h)));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final byte[] image = c.getImage();
            // Records which category this view now shows, so that an image load finishing late can
            // detect that the view was recycled.
            holder.category = c;
            if (c.getImage() != null) {
                Glide.with(activity).asBitmap().load(image).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        // Drops a bitmap that arrives after the view was rebound to another
                        // category; otherwise the wrong image would appear.
                        if (holder.category != c) {
                            return;
                        }
                        BitmapDrawable ob = new BitmapDrawable(bitmap);
                        holder.backgroundLayout.setBackgroundDrawable(ob);
                    }
                });
                // Text on an image background is always white, and the category's own colors are
                // used only without an image.
                holder.nameView.setTextColor(resources.getColor(R.color.white));
            } else {
                holder.backgroundLayout.setBackgroundColor(ColorUtil.parseColor(c.getBackgroundColor()));
                holder.nameView.setTextColor(ColorUtil.parseColor(c.getFontColor()));
            }
            holder.nameView.setTextSize(posDataHelper.getCategoryTextSize());
            holder.nameView.setText(c.getName());

            // The selected cell is the one matching the activity's stored category position.
            if (activity.getCategoryPosition() == position) {
                holder.selectLayout.setBackgroundResource(R.drawable.bg_btn_item_selected);
            } else {
                holder.selectLayout.setBackgroundResource(R.color.transparent);
            }

            return convertView;
        }

        /**
         * Caches the cell's views plus the bound category, for reuse when convertView is recycled.
         */
        private class ViewHolder {
            TextView nameView;
            RelativeLayout backgroundLayout;
            RelativeLayout selectLayout;
            Category category;
        }
    }
}
