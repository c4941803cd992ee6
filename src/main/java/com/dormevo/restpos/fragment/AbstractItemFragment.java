/*
 * Builds the shared part of the take-order item screen: it loads the categories from the
 * activity's presenter, flattens their items into one sorted list and a per-category map, and lets
 * subclasses draw the grid through setupGrid and showItems. Items reach the order in several ways:
 * a camera barcode scan, a typed barcode or keyword with an optional quantity, a name-prefix popup
 * search, or a scan value already stored on the order. Every path ends in addItemToOrder. That
 * method appends an order line, moves selectedIndex to the item's category, redraws the grid and
 * notifies the activity. onAttach must run before onActivityCreated, because every later step
 * reads activity2.
 */
package com.dormevo.restpos.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.LongSparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.restpos.TakeOrderAbstractActivity;
import com.dormevo.restpos.TakeOrderActivity;
import com.dormevo.restpos.TakeOrderDeliveryActivity;
import com.dormevo.restpos.st.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import app.adapter.SearchItemAdapter;
import app.pos.core.CategoryComparator;
import helper.ItemSearchHelper;
import app.pos.helper.PosHelper;
import helper.SimpleTextWatcher;
import app.presenter.TakeOrderPresenter;

import util.ColorUtils;
import util.InputCharFilter;
import app.format.NumberParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Subclasses must assign rootView before onActivityCreated runs, and their setupGrid must create
 * categoryAdapter, since addItemToOrder refreshes it.
 */
public abstract class AbstractItemFragment extends ActivityFragment {

    /**
     * Host activity, cast in onAttach. It supplies the presenter, the current order lines, the
     * order type and the pane mode.
     */
    TakeOrderAbstractActivity activity2;

    View rootView;
    GridView itemGrid;
    GridView otherGrid;

    /**
     * Index into categories of the category whose items are shown. findCategory and the subclass
     * grid change it, and addItemToOrder and CategoryAdapter read it.
     */
    int selectedIndex;
    List<Category> categories;
    /**
     * Every item from every category, in one list sorted with CategoryComparator. All the searches
     * and scans run over this list.
     */
    private List<Item> allItems;
    /**
     * Maps a category id to that category's own item list, so the same Item objects appear here
     * and in allItems.
     */
    LongSparseArray<List<Item>> itemsByCategory;
    private ImageView clearImage;
    private EditText searchEdit;
    private Button searchButton;
    private Button scanButton;
    private Button takeOrderButton;
    private TakeOrderPresenter presenter;
    CategoryAdapter categoryAdapter;

    public abstract void setupGrid();

    /**
     * Setup Take Order Button.
     */
    private void setupTakeOrderButton() {
        takeOrderButton = (Button) rootView.findViewById(R.id.btnTakeOrder);
        takeOrderButton.setOnClickListener(this);
        // In dual-pane mode the order panel is already on screen, so the button that opens it is
        // hidden.
        if (activity2.isDualPane()) {
            takeOrderButton.setVisibility(View.GONE);
        } else {
            takeOrderButton.setVisibility(View.VISIBLE);
        }
    }

    private Item findItemByBarcode(String barcode) {
        // Pool size is the item count modulo 200, with 1 as the floor. For example, 450 items give
        // 50 threads, while 400 or 201 items give 1.
        int cores = allItems.size() % 200 > 1 ? allItems.size() % 200 : 1;
        List<Callable<Item>> callables = new ArrayList<>();
        ExecutorService executorService = Executors.newFixedThreadPool(cores);

        Item match = null;
        // Each check is submitted and then awaited with future.get() before the next item is
        // submitted. So items are tested one at a time in list order, and the first match ends the
        // pass.
        for (int i = 0; i < allItems.size(); i++) {
            Item item = allItems.get(i);
            Callable<Item> callable = new Callable<Item>() {
                @Override
                public Item call() {
                    if (!TextUtils.isEmpty(item.getBarCode1()) && item.getBarCode1().equals(barcode)) {
                        return item;
                    }
                    return null;
                }
            };
            Future<Item> future = executorService.submit(callable);
            try {
                match = future.get();
                if (match != null) {
                    break;
                }
            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
            }
        }
        executorService.shutdown();

        // Second pass, run only when no item's first barcode matched. It compares barcode 2.
        if (match == null) {
            callables = new ArrayList<>();
            executorService = Executors.newFixedThreadPool(cores);
            for (int i = 0; i < allItems.size(); i++) {
                Item item = allItems.get(i);
                Callable<Item> callable = new Callable<Item>() {
                    @Override
                    public Item call() {
                        Item match = null;
                        if (!TextUtils.isEmpty(item.getBarCode2())) {
                            match = item.clone();
                            if (item.getBarCode2().equals(barcode)) {
                                // The returned item is a clone whose barcode 1 is set to the
                                // matched code, so the list entry is left as it was.
                                match.setBarCode1(item.getBarCode2());
                                return match;
                            }
                        }
                        return null;
                    }
                };
                Future<Item> future = executorService.submit(callable);
                try {
                    Item tempItem = future.get();
                    if (tempItem != null) {
                        match = tempItem;
                        break;
                    }
                } catch (InterruptedException | ExecutionException e) {
                    e.printStackTrace();
                }
            }
            executorService.shutdown();
        }

        // Third pass, on barcode 3, with the same cloning. If nothing matches, the method returns
        // null.
        if (match == null) {
            callables = new ArrayList<>();
            executorService = Executors.newFixedThreadPool(cores);
            for (int i = 0; i < allItems.size(); i++) {
                Item item = allItems.get(i);
                Callable<Item> callable = new Callable<Item>() {
                    @Override
                    public Item call() {
                        Item match = null;
                        if (!TextUtils.isEmpty(item.getBarCode3())) {
                            match = item.clone();
                            if (item.getBarCode3().equals(barcode)) {
                                match.setBarCode1(item.getBarCode3());
                                return match;
                            }
                        }
                        return null;
                    }
                };
                Future<Item> future = executorService.submit(callable);
                try {
                    Item tempItem = future.get();
                    if (tempItem != null) {
                        match = tempItem;
                        break;
                    }
                } catch (InterruptedException | ExecutionException e) {
                    e.printStackTrace();
                }
            }
            executorService.shutdown();
        }
        return match;
    }

    /**
     * Side effect: on a match this moves selectedIndex to that category. When no category id
     * matches, an empty Category is returned and selectedIndex keeps its old value.
     */
    private Category findCategory(Item item) {
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).getId() == item.getCategoryId()) {
                selectedIndex = i;
                return categories.get(i);
            }
        }
        return new Category();
    }

    private void addItemsByScan(String barcode) {
        if (!TextUtils.isEmpty(barcode)) {
            // The scan value may hold several codes, one per line, and each line is handled on its
            // own.
            String[] barcodeList = barcode.split("\n");
            for (String barcodeOne : barcodeList) {

                if (!TextUtils.isEmpty(barcodeOne)) {
                    int qty = 0;
                    int splitIndex = barcodeOne.indexOf("x");
                    // Only an "x" after a leading number splits off a quantity. Any other "x"
                    // stays part of the code.
                    if (splitIndex > 0 && barcodeOne.substring(0, splitIndex).trim().matches("\\d+")) {
                        String qtyValue = barcodeOne.substring(0, splitIndex);
                        // For example, "3x12345" gives qty 3 and code "12345". A line such as "ab
                        // x1" has non-digits before the "x", so it is kept whole.
                        qty = (int) NumberParser.parseQuantity(qtyValue);
                        barcodeOne = barcodeOne.substring(splitIndex + 1).trim();
                    }
                    // A parsed quantity of 0, or no prefix at all, counts as 1.
                    if (qty == 0) {
                        qty = 1;
                    }

                    // The code is quoted so that regex characters in it are matched literally.
                    Pattern pattern =
                            Pattern.compile(Pattern.quote(barcodeOne), Pattern.CASE_INSENSITIVE);

                    // The code is looked for as a case-insensitive substring of each item's name.
                    // Every matching item gets a separate order line with the same quantity.
                    for (Item item : allItems) {
                        Matcher barcodeMatcher = pattern.matcher(item.getName());
                        if (barcodeMatcher.find()) {
                            addItemToOrder(item, qty);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The categories come from the presenter once, here. The maps built below are not rebuilt
        // later.
        presenter = activity2.getPresenter();
        categories = presenter.getCategories();

        searchButton = (Button) rootView.findViewById(R.id.btn_search);
        searchButton.setOnClickListener(new SearchListener());
        scanButton = (Button) rootView.findViewById(R.id.btnScan);
        scanButton.setOnClickListener(this);
        if (!settingDataStore.isScanEnabled()) {
            scanButton.setVisibility(View.GONE);
        }
        if (!activity2.isDualPane()) {
            if (activity2 instanceof TakeOrderActivity) {
                ((TakeOrderActivity) activity2).setSearchVisible(true);
            } else if (activity2 instanceof TakeOrderDeliveryActivity) {
                ((TakeOrderDeliveryActivity) activity2).setSearchButtonVisible(true);
            }
        }

        LinearLayout layoutSearch = (LinearLayout) rootView.findViewById(R.id.ll_barcode_search);
        // The barcode text field, its clear icon and the search button exist only when barcode
        // input is enabled. searchEdit and clearImage stay unset otherwise.
        if (settingDataStore.isBarcodeInputEnabled()) {
            layoutSearch.setVisibility(View.VISIBLE);
            searchEdit = (EditText) rootView.findViewById(R.id.menu_autoComp);
            searchEdit.setHint(R.string.tvRestaurantBarcodeHint);
            searchEdit.requestFocus();
            InputFilter[] filters = new InputFilter[2];
            filters[0] = new InputCharFilter();
            // Typed input is limited to 30 characters, after InputCharFilter has run.
            filters[1] = new InputFilter.LengthFilter(30);
            searchEdit.setFilters(filters);

            searchEdit.setOnKeyListener(new SearchListener());
            searchEdit.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void onAfterTextChanged(Editable editable) {
                    if (!TextUtils.isEmpty(editable.toString().trim())) {
                        clearImage.setVisibility(View.VISIBLE);
                    } else {
                        clearImage.setVisibility(View.GONE);
                    }
                }
            });
            searchButton.setVisibility(View.VISIBLE);
            // The soft keyboard is kept hidden, because input here is expected from a hardware
            // scanner or keyboard.
            activity2.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            clearImage = (ImageView) rootView.findViewById(R.id.img_clear);
            clearImage.setOnClickListener(this);
        } else {
            layoutSearch.setVisibility(View.GONE);
            rootView.findViewById(R.id.menu_autoComp).setVisibility(View.GONE);
            rootView.findViewById(R.id.img_clear).setVisibility(View.GONE);
            searchButton.setVisibility(View.GONE);
        }

        // Both collections must be filled before setupGrid and addItemsByScan, which read them.
        itemsByCategory = new LongSparseArray<>();
        allItems = new ArrayList<>();
        for (Category category : categories) {
            itemsByCategory.put(category.getId(), category.getItemList());
            allItems.addAll(category.getItemList());
        }
        Collections.sort(allItems, new CategoryComparator());

        setupTakeOrderButton();

        setupGrid();

        // A scan value already stored on the order is added only after setupGrid. addItemToOrder
        // needs categoryAdapter and the grid that setupGrid creates.
        String scanValue = activity2.getOrder().getScanValue();
        if (!TextUtils.isEmpty(scanValue)) {
            addItemsByScan(scanValue);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 21 is the request code passed to startActivityForResult in onClick for the scanner
        // intent.
        if (requestCode == 21) {
            com.google.zxing.integration.android.IntentResult result = com.google.zxing.integration.android.IntentIntegrator.parseActivityResult(49374, resultCode, intent);
            if (result != null) {
                String contents = result.getContents();
                if (!TextUtils.isEmpty(contents)) {
                    // The scan result adds one unit of the first item found on barcode 1, then 2,
                    // then 3. If no item matches, a toast is shown.
                    Item item = findItemByBarcode(contents);
                    if (item != null) {
                        addItemToOrder(item, 1);
                    } else {
                        Toast.makeText(activity2,
                                getString(R.string.not_find_item),
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // Only a TakeOrderAbstractActivity can host this fragment, since the cast fails for any
        // other activity.
        activity2 = (TakeOrderAbstractActivity) context;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == takeOrderButton) {
            // The order panel opens only when there is at least one order line; otherwise a
            // message is shown instead.
            if (activity2.getOrderingItems().size() > 0) {
                activity2.showOrderFragment();
            } else {
                Toast.makeText(activity2, R.string.msgNoOrderingItem, Toast.LENGTH_LONG).show();
            }
        } else if (v == scanButton) {
            // Configures the zxing scanner for all code types, camera 0 and a locked orientation.
            // Its result comes back through onActivityResult with code 21.
            com.google.zxing.integration.android.IntentIntegrator integrator = com.google.zxing.integration.android.IntentIntegrator.forSupportFragment(this);
            integrator.setDesiredBarcodeFormats(com.google.zxing.integration.android.IntentIntegrator.ALL_CODE_TYPES);
            integrator.setCameraId(0);
            integrator.setBeepEnabled(true);
            integrator.setOrientationLocked(true);
            integrator.setBarcodeImageEnabled(true);
            activity2.startActivityForResult(integrator.createScanIntent(), 21);
        } else if (v == clearImage) {
            clearSearch();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * add an item to order.
     *
     * @param item item
     * @param qty  number
     */
    public void addItemToOrder(Item item, int qty) {
        List<OrderItem> orderItemList = activity2.getOrderingItems();

        // This must run before showItems below, because it moves selectedIndex to the item's
        // category. The grid therefore switches to the category of the item just added.
        Category category = findCategory(item);

        OrderItem orderItem = PosHelper.createOrderItem(category, item, qty);

        // The price set on the line is replaced by the price for the activity's current order
        // type.
        orderItem.setPrice(
                PosHelper.getItemPriceByType(activity2.getOrderType2(), item));
        orderItemList.add(orderItem);

        // The category adapter is refreshed so that the highlight follows the new selectedIndex.
        categoryAdapter.notifyDataSetChanged();
        showItems(itemsByCategory.get(categories.get(selectedIndex).getId()));
        activity2.onItemUpdated(orderItem);
    }

    public abstract void showItems(List<Item> items);

    /**
     * Resets the field and its hint after a successful add. Clearing the text also fires the
     * watcher, which hides the clear icon again.
     */
    public void clearSearch() {
        clearImage.setVisibility(View.GONE);
        searchEdit.setHint(resources.getText(R.string.tvBarcodeHint));
        searchEdit.setText("");
    }

    /**
     * The clear icon stays visible while there is text, so the failed input can be wiped.
     */
    public void showNotFound() {
        if (TextUtils.isEmpty(searchEdit.getText().toString())) {
            clearImage.setVisibility(View.GONE);
        } else {
            clearImage.setVisibility(View.VISIBLE);
        }
        Toast.makeText(activity2, getString(R.string.not_find_item), Toast.LENGTH_LONG).show();
    }

    class SearchListener implements View.OnKeyListener, View.OnClickListener {
        /**
         * Holds the item from the most recent search, or null when the last search found nothing.
         */
        private Item lastMatch;

        public void searchAndAdd(String keyword) {
            if (!TextUtils.isEmpty(keyword)) {
                int qty = 1;
                if (keyword.contains("*")) {
                    // "Cola*3" gives keyword "Cola" and qty 3. "Cola*" splits into a single part,
                    // so qty stays 1. "Cola*x" shows not-found and adds nothing.
                    String[] values = keyword.split("\\*");
                    keyword = values[0];
                    if (values.length > 1) {
                        // A part after "*" that is not a number is reported as not found.
                        try {
                            qty = Integer.parseInt(values[1]);
                        } catch (NumberFormatException e) {
                            showNotFound();
                            return;
                        }
                    }
                }
                // Matching is done by ItemSearchHelper over the full item list. The search field
                // is cleared only when an item is added.
                Item item = ItemSearchHelper.findItem(allItems, keyword);
                lastMatch = item;
                if (lastMatch != null) {
                    addItemToOrder(lastMatch, qty);
                    clearSearch();
                } else {
                    showNotFound();
                }
            }
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.btn_search) {
                searchAndAdd(searchEdit.getText().toString());
            }
        }

        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            // Only key-down events are handled, so one Enter press searches once rather than
            // twice.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                return false;
            }

            String barcode = searchEdit.getText().toString().trim();
            // Enter with text searches and returns true, which consumes the key. Enter on an empty
            // field is passed on.
            if (keyCode == KeyEvent.KEYCODE_ENTER && (!TextUtils.isEmpty(barcode))) {
                searchAndAdd(barcode);
                return true;
            }
            return false;
        }
    }

    public void showSearchPopup(final View anchor) {
        LayoutInflater layoutInflater =
                (LayoutInflater) activity2.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The popup has a text field and a result list. One itemList object is shared by the text
        // watcher, which fills it, and the click listener, which reads from it.
        View popupView = layoutInflater.inflate(R.layout.inflate_item_search, null);

        final EditText searchValue = (EditText) popupView.findViewById(R.id.editSearchValue);
        ListView listView = (ListView) popupView.findViewById(R.id.listView);
        SearchItemAdapter itemAdapter = new SearchItemAdapter(activity2);
        itemAdapter.setItems(new ArrayList<Item>());
        listView.setAdapter(itemAdapter);

        final PopupWindow popupWindow = new PopupWindow(activity2);
        popupWindow.setContentView(popupView);
        int width = resources.getDimensionPixelSize(R.dimen.search_width);
        popupWindow.setWidth(width);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        // A background drawable is set on the PopupWindow before it is shown.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        popupWindow.showAsDropDown(anchor);

        List<Item> itemList = new ArrayList<>();
        searchValue.addTextChangedListener(new SearchTextWatcher(itemAdapter, itemList));
        listView.setOnItemClickListener(new PopupItemClickListener(popupWindow, itemList));
    }

    private class PopupItemClickListener implements AdapterView.OnItemClickListener {
        private PopupWindow popupWindow;
        private List<Item> items;

        public PopupItemClickListener(PopupWindow popupWindow, List<Item> itemList) {
            this.popupWindow = popupWindow;
            this.items = itemList;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long i) {
            Item item;
            // When the shared result list is empty, the tapped position is looked up in allItems
            // instead.
            if (items.isEmpty()) {
                item = allItems.get(position);
            } else {
                item = items.get(position);
            }
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            addItemToOrder(item, 1);
        }
    }

    private class SearchTextWatcher implements TextWatcher {
        private SearchItemAdapter adapter;
        private List<Item> itemList;

        public SearchTextWatcher(SearchItemAdapter searchItemAdapter, List<Item> items) {
            this.adapter = searchItemAdapter;
            this.itemList = items;
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The shared list is cleared and refilled in place, so PopupItemClickListener keeps
            // seeing the current results through the same object.
            itemList.clear();
            String keyword = editable.toString().trim();
            if (!TextUtils.isEmpty(keyword)) {

                for (Item item : allItems) {
                    // Case-insensitive prefix match on the trimmed text. For example, "co" matches
                    // "Coffee" but not "Hot cocoa".
                    if (item.getName().toLowerCase().startsWith(keyword.toLowerCase())) {
                        itemList.add(item);
                    }
                }
                adapter.setItems(itemList);
                adapter.notifyDataSetChanged();
            } else {
                adapter.setItems(itemList);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Each item's orderQty is reset to 0 and then summed over all current order lines with the
     * same item id. For example, lines of 2 and 1 for one item give 3. The reset keeps repeated
     * calls from adding up.
     */
    List<Item> updateOrderQty(List<Item> items) {
        for (Item item : items) {
            item.setOrderQty(0);
            for (OrderItem orderItem : activity2.getOrderingItems()) {
                if (orderItem.getItemId() == item.getId()) {
                    item.setOrderQty(item.getOrderQty() + orderItem.getQty());
                }
            }
        }
        return items;
    }

    /**
     * Draws one cell per category. The selection highlight follows selectedIndex.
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
        public View getView(int position, View view, ViewGroup parent) {
            int height = (int) resources.getDimension(R.dimen.order_item_h);

            final Category category = categories.get(position);
            // Categories with an image use a different layout from those without one.
            if (category.getImage() != null) {
                view = activity2.getLayoutInflater()
                        .inflate(R.layout.adapter_order_category_name, parent, false);
            } else {
                view = activity2.getLayoutInflater()
                        .inflate(R.layout.adapter_order_category_without_image, parent, false);
            }

            final ViewHolder holder = new ViewHolder();
            holder.nameView = (TextView) view.findViewById(R.id.tvName);
            holder.contentLayout = (RelativeLayout) view.findViewById(R.id.layoutContent);
            holder.selectLayout = (RelativeLayout) view.findViewById(R.id.layoutSelect);

            // Each cell is given the fixed order_item_h height.
            AbsListView.LayoutParams layoutParams =
                    new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
            view.setLayoutParams(layoutParams);

            byte[] b = category.getImage();
            if (category.getImage() != null) {
                // Glide decodes the image bytes into a bitmap asynchronously, and the bitmap
                // becomes the cell background once ready. Name text on image cells is always
                // white.
                Glide.with(activity2)
                        .asBitmap()
                        .load(b)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                BitmapDrawable background = new BitmapDrawable(resource);
                                holder.contentLayout.setBackgroundDrawable(background);
                            }
                        });
                holder.nameView.setTextColor(resources.getColor(R.color.white));
            } else {
                // Cells without an image take their background and text colours from the
                // category's colour strings.
                holder.contentLayout.setBackgroundColor(
                        ColorUtils.parseColor(category.getBackgroundColor()));
                holder.nameView.setTextColor(ColorUtils.parseColor(category.getFontColor()));
            }
            holder.nameView.setTextSize(settingDataStore.getItemTextSize());
            holder.nameView.setText(category.getName());
            // The selection highlight applies only when the grid is not fixed-height. In
            // fixed-height mode the content is instead sized to item_grid_column_height.
            if (!settingDataStore.isFixedHeightGrid()) {
                if (selectedIndex == position) {
                    holder.selectLayout.setBackgroundResource(R.drawable.bg_btn_item_selected);
                } else {
                    holder.selectLayout.setBackgroundResource(R.color.transparent);
                }
            } else {
                ViewGroup.LayoutParams lp = holder.contentLayout.getLayoutParams();
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = (int) resources.getDimension(R.dimen.item_grid_column_height);
                holder.contentLayout.setLayoutParams(lp);
            }

            return view;
        }

        private class ViewHolder {
            RelativeLayout contentLayout;
            RelativeLayout selectLayout;
            TextView nameView;

            public ViewHolder() {
                super();
            }
        }
    }

}
