/*
 * Lets the user tick inventory items, grouped by category, and returns them to the calling
 * fragment. start packs the ids of items already chosen and a location id into the intent;
 * onCreate seeds selectedIds from them and asks the presenter for data. onServiceData keeps only
 * the items at that location when the id is positive, selects the first category and fills
 * categoryItems. It builds the views only after that, because the adapters read categories and
 * categoryItems. A category click rebuilds categoryItems, an item click toggles that item's id in
 * selectedIds, and the done menu returns every item in allItems whose id is selected.
 */
package com.dormevo.restpos;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.InventoryDTO;
import com.dormevo.pos.bean.InventoryItem;
import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.restpos.st.R;

import app.adapter.BaseShopAdapter;
import app.presenter.InventoryPickItemRecipePresenter;
import util.GridLayoutHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Inventory pick items Activity.
 */
public class InventoryPickItemRecipeActivity extends IaOpPickItemRecipeActivity
    implements AdapterView.OnItemClickListener {

  private InventoryDTO inventoryDto;
  private List<Field> categories;
  private List<InventoryItem> allItems;
  /**
   * Items of the selected category. onCreate creates it, and the click handlers index into it.
   */
  private ArrayList<InventoryItem> categoryItems;
  /**
   * Ids of the ticked items. It starts with the ids from the "pickID" extra, so items already on
   * the operation appear checked.
   */
  private Set<Long> selectedIds;

  private GridView categoryGrid;
  private ListView itemList;
  private TextView emptyView;

  private CategoryAdapter categoryAdapter;
  private PickItemListAdapter itemAdapter;

  /**
   * The category whose items are listed. CategoryAdapter compares each button against it to choose
   * the highlighted background.
   */
  private long selectedCategoryId;
  /**
   * Comes from the "location" extra; 0, the default when the extra is absent, means no location
   * filter.
   */
  private long locationId;


  /**
   * Called from onServiceData once categories, allItems and categoryItems are set, since the grid
   * sizing reads categories.size().
   */
  private void initViews() {
    categoryGrid = (GridView) findViewById(R.id.gridview_category);
    itemList = (ListView) findViewById(R.id.listView);
    emptyView = (TextView) findViewById(R.id.emptyView);

    categoryGrid.setOnItemClickListener(this);
    categoryAdapter = new CategoryAdapter();
    GridLayoutHelper.adjustColumns(this, categoryGrid, categories.size());
    categoryGrid.setAdapter(categoryAdapter);

    // construct and set the adapter for the list of items
    itemAdapter = new PickItemListAdapter(this, allItems);

    itemList.setAdapter(itemAdapter);
    itemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes categoryItems because updateItemList gives the adapter that same
        // list, so rows and items line up.
        InventoryItem item = categoryItems.get(position);
        if (selectedIds.contains(item.getId())) {
          selectedIds.remove(item.getId());
        } else {
          selectedIds.add(item.getId());
        }
        // Redraws the rows so the clicked item's checkmark follows the new selection.
        updateItemList();
      }
    });
  }

  /**
   * With no items in the category, only the empty view shows, and the adapter is not touched.
   */
  private void updateItemList() {
    if (categoryItems.size() > 0) {
      // Passes the categoryItems list itself, so later clear and add calls on it change what the
      // adapter shows.
      itemAdapter.setItems(categoryItems);
      itemAdapter.notifyDataSetChanged();
      emptyView.setVisibility(View.GONE);
      itemList.setVisibility(View.VISIBLE);
    } else {
      emptyView.setVisibility(View.VISIBLE);
      itemList.setVisibility(View.GONE);
    }
  }

  /**
   * Collects each operation row's item id, not the row's own id, so the picker can tick the
   * matching inventory items. The result comes back to the fragment's onActivityResult with
   * request code 10.
   */
  public static void start(Fragment fragment, List<InventoryOperationItem> items, long location) {
    long[] pickIds = new long[items.size()];
    for (int i = 0; i < items.size(); i++) {
      pickIds[i] = items.get(i).getItemId();
    }
    Intent startIntent = new Intent(fragment.getActivity(), InventoryPickItemRecipeActivity.class);
    startIntent.putExtra("pickID", pickIds);
    startIntent.putExtra("location", location);
    fragment.startActivityForResult(startIntent, 10);
  }

  @Override
  protected InventoryPickItemRecipePresenter createPresenter() {
    return new InventoryPickItemRecipePresenter(this);
  }

  public void onServiceData(Map<String, Object> serviceData) {
    inventoryDto = (InventoryDTO) serviceData.get("serviceData");
    categories = inventoryDto.getCategorys();
    allItems = inventoryDto.getItems();

    // Removes items in place through the iterator, which changes the list the DTO returned. For
    // example, with location 3, an item stored at location 5 leaves the list and cannot be
    // returned, even if its id was preselected.
    if (locationId > 0) {
      Iterator<InventoryItem> iterator = allItems.iterator();
      while (iterator.hasNext()) {
        InventoryItem item = iterator.next();
        if (item.getLocationId() != locationId) {
          iterator.remove();
        }
      }
    }

    // Opens on the first category, so categories must hold at least one entry or this throws.
    selectedCategoryId = categories.get(0).getId();
    categoryItems.clear();
    for (InventoryItem item : allItems) {
      if (item.getCategoryId() == selectedCategoryId) {
        categoryItems.add(item);
      }
    }

    initViews();
    updateItemList();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_item_picker_list);
    setTitle(R.string.inventoryRecipe);

    locationId = getIntent().getLongExtra("location", 0);

    // This is null when the caller passed no array, and then nothing starts ticked.
    long[] pickedIDs = getIntent().getLongArrayExtra("pickID");
    // Created before the load because onServiceData clears and fills it, and the item click
    // handler reads it.
    categoryItems = new ArrayList<>();
    selectedIds = new HashSet<>();
    if (pickedIDs != null) {
      for (long pickedID : pickedIDs) {
        selectedIds.add(pickedID);
      }
    }

    presenter.loadData();

  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.done, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Applies the same category filter as onServiceData, then refreshes the grid so the highlight
    // moves to the clicked button.
    Field category = categories.get(position);
    selectedCategoryId = category.getId();

    categoryItems.clear();
    for (InventoryItem item : allItems) {
      if (item.getCategoryId() == selectedCategoryId) {
        categoryItems.add(item);
      }
    }

    categoryAdapter.notifyDataSetChanged();
    updateItemList();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Walks allItems in list order, so results follow that order rather than tap order, and
    // selected ids no longer in allItems are dropped. For example, with pickID {4, 7} and only
    // item 4 at the location, the result holds item 4 alone.
    if (item.getItemId() == R.id.menu_done) {
      //done select;
      Intent result = new Intent();
      Bundle bundle = new Bundle();

      ArrayList<InventoryItem> selectedItems = new ArrayList<>();
      for (InventoryItem inventoryOperationItem : allItems) {
        if (selectedIds.contains(inventoryOperationItem.getId())) {
          selectedItems.add(inventoryOperationItem);
        }
      }

      // Returned under "bundleItemPicker" as a parcelable list, with RESULT_OK, before the picker
      // closes.
      bundle.putParcelableArrayList("bundleItemPicker", selectedItems);
      result.putExtras(bundle);
      setResult(RESULT_OK, result);
      finish();
      return true;

    } else {
      return super.onOptionsItemSelected(item);
    }
  }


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

      Field category = categories.get(position);
      CategoryViewHolder holder;
      // Inflates and caches the views only for a new row; recycled rows reuse the holder stored in
      // the tag.
      if (convertView == null) {
        convertView = getLayoutInflater().inflate(R.layout.adapter_category_item_picker, parent, false);

        holder = new CategoryViewHolder();
        holder.nameView = (TextView) convertView.findViewById(R.id.tvName);
        holder.buttonLayout = (LinearLayout) convertView.findViewById(R.id.buttonItemLayout);
        convertView.setTag(holder);
      } else {
        holder = (CategoryViewHolder) convertView.getTag();
      }
      holder.nameView.setText(category.getName());
      // The selected category gets the fixed selected background, and every other button gets the
      // selector drawable.
      if (selectedCategoryId == categories.get(position).getId()) {
        holder.buttonLayout.setBackgroundResource(R.drawable.bg_btn_item_selected);
      } else {
        holder.buttonLayout.setBackgroundResource(R.drawable.bg_btn_item_selector);
      }
      return convertView;
    }

    private class CategoryViewHolder {
      TextView nameView;
      LinearLayout buttonLayout;
    }

  }

  /**
   * Inventory items adapter.
   */
  class PickItemListAdapter extends BaseShopAdapter {

    //The list items.
    private List<InventoryItem> items = new ArrayList<>();

    PickItemListAdapter(Context c, List<InventoryItem> items) {
      super(c);
    }

    /**
     * Stores the given list by reference. The activity passes categoryItems, so getCount follows
     * that list's current size.
     */
    void setItems(List<InventoryItem> items) {
      this.items = items;
    }

    @Override
    public int getCount() {
      return items.size();
    }

    @Override
    public Object getItem(int position) {
      return items.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ItemViewHolder holder;
      if (convertView == null) {
        convertView = inflater.inflate(R.layout.adapter_picker_item, parent, false);
        holder = new ItemViewHolder();
        holder.nameView = (TextView) convertView.findViewById(R.id.valName);
        holder.priceView = (TextView) convertView.findViewById(R.id.valPrice);
        holder.checkView = (CheckedTextView) convertView.findViewById(R.id.check);
        convertView.setTag(holder);
      } else {
        holder = (ItemViewHolder) convertView.getTag();
      }
      InventoryItem item = (InventoryItem) getItem(position);
      holder.nameView.setText(item.getItemName());
      // The checked state comes from selectedIds, so a toggle shows once the row is redrawn.
      holder.checkView.setChecked(selectedIds.contains(item.getId()));
      return convertView;
    }

    class ItemViewHolder {
      TextView nameView;
      TextView priceView;
      CheckedTextView checkView;
    }
  }
}
