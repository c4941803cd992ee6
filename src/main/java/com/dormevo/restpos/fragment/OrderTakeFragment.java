/*
 * Lets a cashier build an order by tapping categories and items, searching by name in a popup,
 * typing or scanning barcodes, or feeding in multi-line scan text. On attach it takes the host
 * order activity. When the activity is created it loads the categories from the activity's
 * presenter, builds a per-category item map and one sorted flat item list, and wires the search,
 * scan and take-order controls. Every add path ends the same way: an order line is appended to the
 * activity's order list, the category strip and item grid are redrawn, and the activity is told
 * about the new line. Subclasses supply the grid itself through setupViews and refreshItems.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.restpos.BaseOrderActivity;
import com.dormevo.restpos.OpOrderTakeActivity;
import com.dormevo.restpos.OpOrderTakeDeliveryActivity;
import com.dormevo.restpos.st.R;
import com.bumptech.glide.Glide;
import presenter.OrderPresenter;
import app.format.ColorUtil;
import util.BarcodeFilter;
import app.format.ConfirmClickListener;
import app.format.NumberParser;
import app.helper.ActivityUtils;
import helper.ItemFinder;
import helper.TextWatcherAdapter;
import app.settings.ItemComparator;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import adapter.OrderItemAdapter;
import adapter.SearchResultAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.regex.Pattern;

public abstract class OrderTakeFragment extends BaseFragment {
    /**
     * Host activity, set in onAttach; it owns the order line list, price mode, lock state and scan
     * data used throughout.
     */
    BaseOrderActivity orderActivity;
    private OrderPresenter dataSource;

    /**
     * Categories from the presenter, in presenter order; positions here are what
     * selectedCategoryIndex and the category adapter rows refer to.
     */
    List<Category> categories;
    /**
     * Position in categories of the category whose items the grid shows; changed by a category tap
     * and as a side effect of findCategory.
     */
    int selectedCategoryIndex;

    private Button takeOrderButton;
    RecyclerView categoryList;
    private Button searchButton;
    private Button scanButton;
    private EditText barcodeInput;
    private ImageView clearImage;


    RecyclerView itemRecycler;

    View rootView;


    /**
     * Each category's item list keyed by category id, filled in onActivityCreated, used to redraw
     * the grid for the selected category.
     */
    LongSparseArray<List<Item>> itemsByCategory;
    /**
     * Every item of every category in one list sorted with ItemComparator; barcode, name and
     * scan-text lookups all walk this list.
     */
    private List<Item> items;

    OrderItemAdapter orderAdapter;
    CategoryAdapter categoryAdapter;
    /**
     * Builds the item grid; called once near the end of onActivityCreated, after the item lists
     * exist.
     */
    protected abstract void setupViews();

    /**
     * Redraws the item grid with the given category's items; called after each category change and
     * each added line.
     */
    protected abstract void refreshItems(List<Item> itemList);

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);

        // The host must be a BaseOrderActivity, otherwise this cast throws ClassCastException and
        // the fragment cannot attach.
        this.orderActivity = (BaseOrderActivity) activity;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * Appends one order line for the item at the given quantity, priced by the activity's current
     * price mode, then shows that item's category in the grid and notifies the activity.
     */
    private void addOrderItem(Item item, int qty) {
        List<OrderItem> orderItems = orderActivity.getOrderItems();
        // Besides returning the category, findCategory moves selectedCategoryIndex to it, so the
        // grid below switches to the added item's category.
        Category category = findCategory(item);
        OrderItem i = ActivityUtils.createOrderItem(category, item, qty);
        i.setPrice(ActivityUtils.getItemPrice(orderActivity.getPriceMode(), item));
        orderItems.add(i);

        categoryAdapter.notifyDataSetChanged();

        // group by category
        List<Item> itemList = itemsByCategory.get(categories.get(selectedCategoryIndex).getId());
        refreshItems(itemList);

        orderActivity.onOrderItemAdded(i);
    }


    /**
     * Tries barCode1 on every item, then barCode2, then barCode3, and returns the first hit in
     * sorted item order; a barCode2 or barCode3 hit returns a clone whose barCode1 holds the
     * matched code, leaving the listed item untouched by this method. Returns null when no field
     * matches.
     */
    private Item findItemByBarcode(String barcode) {
        // Pool size is the item count modulo 200 with a floor of one, e.g. 450 items give 50
        // threads and 400 items give 0, raised to 1.
        int coreSize = items.size() % 200;
        if (coreSize < 1) {
            coreSize = 1;
        }
        List<Future<Item>> futures = new ArrayList<>();
        ExecutorService executor = Executors.newFixedThreadPool(coreSize);
        Item foundItem = null;
        for (int i = 0; i < items.size(); i++) {
            final Item candidate = items.get(i);
            Future<Item> future = executor.submit(new Callable<Item>() {
                @Override
                public Item call() {
                    if (!TextUtils.isEmpty(candidate.getBarCode1()) && candidate.getBarCode1().equals(barcode)) {
                        return candidate;
                    }
                    return null;
                }
            });
            try {
                // Waiting on each future right after submitting it means candidates are checked
                // one by one in list order, so the first match in the list wins and the loop stops
                // there.
                Item matchedItem = future.get();

                if (matchedItem != null) {
                    foundItem = matchedItem;
                    break;
                }
            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
            }

        }
        // Each pass shuts its pool down before the next pass builds a fresh one.
        executor.shutdown();
        if (foundItem != null) {
            return foundItem;
        }
        futures = new ArrayList<>();
        executor = Executors.newFixedThreadPool(coreSize);
        for (int i = 0; i < items.size(); i++) {
            final Item candidate = items.get(i);
            Future<Item> future = executor.submit(new Callable<Item>() {
                @Override
                public Item call() {
                    // A clone is made only for items that have a second barcode, and returned only
                    // if that barcode equals the scanned one.
                    if (!TextUtils.isEmpty(candidate.getBarCode2())) {
                        Item newItem = candidate.clone();
                        if (candidate.getBarCode2().equals(barcode)) {
                            newItem.setBarCode1(candidate.getBarCode2());
                            return newItem;
                        }
                    }
                    return null;
                }
            });

            try {
                Item matchedItem = future.get();
                if (matchedItem != null) {
                    foundItem = matchedItem;
                    break;
                }
            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
            }

        }
        executor.shutdown();
        if (foundItem != null) {
            return foundItem;
        }


        futures = new ArrayList<>();
        executor = Executors.newFixedThreadPool(coreSize);
        for (int i = 0; i < items.size(); i++) {
            final Item candidate = items.get(i);

            Future<Item> future = executor.submit(new Callable<Item>() {
                @Override
                public Item call() {
                    if (!TextUtils.isEmpty(candidate.getBarCode3())) {
                        Item newItem = candidate.clone();
                        if (candidate.getBarCode3().equals(barcode)) {
                            newItem.setBarCode1(candidate.getBarCode3());
                            return newItem;
                        }
                    }
                    return null;
                }
            });
            try {
                Item matchedItem = future.get();
                if (matchedItem != null) {
                    foundItem = matchedItem;
                    break;
                }
            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
            }

        }
        executor.shutdown();
        if (foundItem != null) {
            return foundItem;
        }
        return null;
    }

    /**
     * Returns the category whose id equals the item's category id and selects it; when none
     * matches it returns a new empty Category and leaves the selection as it was.
     */
    private Category findCategory(Item item) {
        for (int index = 0; index < categories.size(); index++) {
            Category category = categories.get(index);
            if (category.getId() == item.getCategoryId()) {
                selectedCategoryIndex = index;
                return categories.get(index);
            }
        }
        return new Category();
    }


    /**
     * Process the scanned text.
     *
     * @param scanValue scanned text
     */
    private void processScanValue(String scanValue) {
        // if no value, do nothing
        if (TextUtils.isEmpty(scanValue)) {
            return;
        }
        // value is several text lines separate by a new line string
        String lineBreak = "\n";
        // get line text array
        String[] splitText = scanValue.split(lineBreak);
        int size = splitText.length;
        for (int i = 0; i < size; i++) {
            String text = splitText[i];
            if (TextUtils.isEmpty(text)) {
                continue;
            }
            // one line text, find the item name
            String itemText = text;
            // Zero here means no quantity prefix was found; it becomes 1 below.
            int qty = 0;
            // check if qty is set.
            int index = text.indexOf("x");
            // A leading count needs digits before the first "x": "3x Burger" gives qty 3 and text
            // "Burger", while "Box" keeps its whole text because "B" is not digits and "x" at
            // position 0 is never read as a count.
            if (index > 0 && text.substring(0, index).trim().matches("\\d+")) {
                // convert qty
                qty = NumberParser.parseInt(text.substring(0, index));
                itemText = text.substring(index + 1).trim();
            }
            // A parsed count of zero, as in "0x Tea", is also raised to 1.
            if (qty == 0) {
                qty = 1;
            }
            // Compile the value string to regular expression pattern
            Pattern p = Pattern.compile(Pattern.quote(itemText), Pattern.CASE_INSENSITIVE);
            // loop each item to find the match item
            for (Item item : items) {
                // item name contains the value, then add this item to order.
                if (p.matcher(item.getName()).find()) {
                    // Every item whose name contains the text gets its own line, so "tea" adds
                    // both "Tea" and "Iced Tea".
                    addOrderItem(item, qty);
                }
            }

        }
    }

    /**
     * Filters the search popup as the user types, sharing its result list with the popup's click
     * listener.
     */
    private class SearchTextWatcher implements TextWatcher {

        private final SearchResultAdapter searchAdapter;
        private final List<Item> results;

        SearchTextWatcher(SearchResultAdapter searchAdapter,
                          List<Item> results) {
            this.searchAdapter = searchAdapter;
            this.results = results;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The shared list is emptied on every change, so it always holds the matches for the
            // current text only.
            results.clear();
            String value = s.toString().trim();
            if (!TextUtils.isEmpty(value)) {
                for (Item item : items) {
                    // Matching is a case-insensitive prefix test on the item name, e.g. "bu"
                    // matches "Burger" but not "Hot Bun".
                    if (item.getName().toLowerCase().startsWith(value.toLowerCase())) {
                        results.add(item);
                    }
                }
                searchAdapter.setItems(results);
                searchAdapter.notifyDataSetChanged();
            } else {

                searchAdapter.setItems(results);
                searchAdapter.notifyDataSetChanged();
            }
        }


    }

    /**
     * Adds the tapped search result to the order, going through the modifier dialog when the item
     * requires modifiers.
     */
    private class SearchResultClickListener implements AdapterView.OnItemClickListener {

        private final PopupWindow popup;
        private final List<Item> results;

        SearchResultClickListener(PopupWindow popup,
                                  List<Item> results) {
            this.popup = popup;
            this.results = results;

        }

        @Override
        public void onItemClick(AdapterView<?> a, View v, int position,
                                long id) {
            final Item item;
            if (results.isEmpty()) {
                // With an empty result list the position is read against the full item list
                // instead.
                item = items.get(position);
            } else {
                item = results.get(position);
            }
            if (this.popup.isShowing()) {
                this.popup.dismiss();
            }

            // Items with a required modifier group, or flagged to show modifiers, get a one-unit
            // line that is added only when the dialog is confirmed; other items are added right
            // away.
            if (ActivityUtils.hasRequiredModifier(item.getModifierGroupMinQtys()) | item.isModifierPopup()) {

                final Category category = findCategory(item);
                final OrderItem orderItem = ActivityUtils.createOrderItem(
                        category, item, 1.0);
                orderItem
                        .setPrice(ActivityUtils.getItemPrice(orderActivity.getPriceMode(), item));
                Bundle bundle = new Bundle();
                ModifierDialogFragment dialog = new ModifierDialogFragment();
                bundle.putParcelable("bundleOrderItem", orderItem);
                dialog.setArguments(bundle);
                dialog.show(orderActivity.getSupportFragmentManager(), "dialog");
                dialog.setOnConfirmListener(new OrderModifierDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // This mirrors addOrderItem's steps for the line built above, since that
                        // line already carries the dialog's choices.
                        orderActivity.getOrderItems().add(orderItem);
                        categoryAdapter.notifyDataSetChanged();
                        // group by category
                        List<Item> itemList = itemsByCategory.get(categories.get(selectedCategoryIndex).getId());
                        refreshItems(itemList);
                        orderActivity.onOrderItemAdded(orderItem);
                    }
                });


            } else {
                addOrderItem(item, 1);
            }
        }


    }

    /**
     * Shows one row per category, coloured from the category or filled with its image, and
     * switches the grid to a category when its row is tapped and confirmed.
     */
    class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
        private final List<Category> categories;
        private final LayoutInflater inflater;

        CategoryAdapter(List<Category> categories) {
            this.categories = categories;
            this.inflater = LayoutInflater.from(orderActivity);
        }

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView;
            // View type 0 means the category has no image; see getItemViewType.
            if (viewType == 0) {
                itemView = inflater.inflate(R.layout.adapter_order_category_no_image, parent, false);
            } else {
                itemView = inflater.inflate(R.layout.adapter_order_category_image, parent, false);
            }


            final CategoryViewHolder holder = new CategoryViewHolder(itemView);
            // set the item height.
            itemView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    (int) resources.getDimension(R.dimen.order_item_h)));
            itemView.setOnClickListener(new ConfirmClickListener(resources) {
                @Override
                protected void onConfirmed() {
                    // The tapped row's position becomes the selection and is saved to settings,
                    // then the strip and grid are redrawn for it.
                    selectedCategoryIndex = holder.getLayoutPosition();
                    settings.setSelectedCategoryIndex(selectedCategoryIndex);
                    //update categories
                    categoryAdapter.notifyDataSetChanged();
                    //update items
                    // group by category
                    List<Item> itemList = itemsByCategory.get(OrderTakeFragment.this.categories.get(selectedCategoryIndex).getId());
                    refreshItems(itemList);

                }
            });
            return holder;
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }

        @Override
        public int getItemViewType(int position) {
            byte[] image = categories.get(position).getImage();
            // Returns 0 for categories without an image and 1 for those with one, picking the
            // layout in onCreateViewHolder.
            return (image == null ? 0 : 1);
        }

        @Override
        public void onBindViewHolder(final CategoryViewHolder holder, int position) {
            Category category = categories.get(position);
            byte[] image = category.getImage();
            if (image != null) {
                // The image array is stored as the row's tag so the load callback can tell whether
                // the row was rebound to another category meanwhile.
                holder.categoryLayout.setTag(image);
                Glide.with(orderActivity)
                        .asBitmap()
                        .load(image)
                        .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                                // An identity check: a recycled row now tagged with another image
                                // ignores this late bitmap.
                                if (holder.categoryLayout.getTag() != image) {
                                    return;
                                }
                                BitmapDrawable bitmapDrawable = new BitmapDrawable(resource);
                                holder.categoryLayout.setBackgroundDrawable(bitmapDrawable);
                            }


                        });
                // Text on image rows is white; rows without images use the category's own
                // background and font colours.
                holder.nameText.setTextColor(resources.getColor(R.color.white));
            } else {
                holder.categoryLayout.setBackgroundColor(ColorUtil.toColor(category.getBackgroundColor()));
                holder.nameText.setTextColor(ColorUtil.toColor(category.getFontColor()));
            }
            holder.nameText.setTextSize(posDataHelper.getItemTextSize());
            holder.nameText.setText(category.getName());

            // In full image grid mode rows are sized to the grid cell height and get no selection
            // highlight; otherwise only the selected row gets the selected background.
            if (posDataHelper.isFullImageGrid()) {
                ViewGroup.LayoutParams params = holder.categoryLayout.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = (int) resources.getDimension(R.dimen.item_grid_column_height);
                holder.categoryLayout.setLayoutParams(params);
            } else {
                if (selectedCategoryIndex == position) {
                    holder.selectLayout.setBackgroundResource(R.drawable.bg_btn_item_selected);
                } else {
                    holder.selectLayout.setBackgroundResource(R.color.transparent);
                }
            }


        }

        private static class CategoryViewHolder extends RecyclerView.ViewHolder {
            private final TextView nameText;
            private final RelativeLayout categoryLayout;
            private final RelativeLayout selectLayout;

            CategoryViewHolder(View itemView) {
                super(itemView);
                nameText = (TextView) itemView.findViewById(R.id.tvName);
                categoryLayout = (RelativeLayout) itemView.findViewById(R.id.layoutCategory);
                selectLayout = (RelativeLayout) itemView.findViewById(R.id.layoutSelect);
            }
        }
    }


    /**
     * show search popup.
     *
     * @param anchor anchor for the popup
     */
    public void showSearchPopup(View anchor) {
        // Builds a focusable drop-down under the anchor with a text box and a result list; typing
        // filters items by name and tapping a result adds it.
        LayoutInflater layoutInflater = (LayoutInflater) orderActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.inflate_item_search, null);
        final EditText editSearchValue = (EditText) popupView
                .findViewById(R.id.editSearchValue);
        ListView listView = (ListView) popupView.findViewById(R.id.listView);
        final SearchResultAdapter searchAdapter = new SearchResultAdapter(orderActivity);
        searchAdapter.setItems(new ArrayList<Item>());
        listView.setAdapter(searchAdapter);
        final PopupWindow popup = new PopupWindow(orderActivity);
        popup.setContentView(popupView);
        popup.setWidth(resources.getDimensionPixelSize(R.dimen.search_width));
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setFocusable(true);
        popup.setBackgroundDrawable(new BitmapDrawable());
        // Keeps the keyboard open while the popup is up so the user can type at once.
        popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        popup.showAsDropDown(anchor);
        // One list is shared by the text watcher, which fills it, and the click listener, which
        // reads positions from it.
        final List<Item> results = new ArrayList<>();
        // Register a TextWatcher
        editSearchValue.addTextChangedListener(new SearchTextWatcher(searchAdapter, results));
        listView.setOnItemClickListener(new SearchResultClickListener(popup, results));


    }

    /**
     * Sets each item's orderQty to the sum of quantities over all order lines with the same item
     * id, e.g. lines of 2 and 1 give 3; resetting to zero first keeps repeated calls from adding
     * up.
     */
    List<Item> applyOrderQty(List<Item> list) {
        for (Item item : list) {
            item.setOrderQty(0.0);
            for (OrderItem oi : orderActivity.getOrderItems()) {
                if (oi.getItemId() == item.getId()) {
                    item.setOrderQty(item.getOrderQty() + oi.getQty());
                }
            }
        }
        return list;
    }

    private void initTakeOrderButton() {
        takeOrderButton = (Button) rootView.findViewById(R.id.btnTakeOrder);
        takeOrderButton.setOnClickListener(this);
        // A locked order hides the take-order button so it cannot be resubmitted from here.
        if (orderActivity.isOrderLocked()) {
            takeOrderButton.setVisibility(View.GONE);
        } else {
            takeOrderButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == takeOrderButton) {
            // Submitting needs at least one order line; an empty order only shows a message.
            if (orderActivity.getOrderItems().size() > 0) {
                orderActivity.submitOrder();
            } else {
                Toast.makeText(orderActivity, R.string.msgNoOrderingItem, Toast.LENGTH_LONG).show();
            }
        } else if (v == scanButton) {
            // Starts a scan over all barcode types with the first camera, a beep and fixed
            // orientation; request code 21 is the one onActivityResult handles.
            IntentIntegrator integrator = IntentIntegrator.forSupportFragment(this);
            integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
            integrator.setCameraId(0);
            integrator.setBeepEnabled(true);
            integrator.setOrientationLocked(true);
            integrator.setBarcodeImageEnabled(true);
            orderActivity.startActivityForResult(integrator.createScanIntent(), 21);
        } else if (v == clearImage) {
            clearSearch();
        }
    }

    /**
     * Estimates how many cells of cellWidth fit across the screen, using only the side pane's
     * share of the width when the order is locked. E.g. main weight 3, side weight 1, 1200 px
     * screen, 20 px margins, 100 px cells: 1200 * 0.25 - 20 = 280, / 100 = 2.8, + 0.5 truncates to
     * 3.
     */
    public int calcColumnCount(Context context, float gridWinArrsWidth, float cellWidth) {
        float portion;
        if (orderActivity.isOrderLocked()) {

            float mainWeight = posDataHelper.getMainWeight();
            float sideWeight = posDataHelper.getSideWeight();
            portion = sideWeight / (mainWeight + sideWeight);

        } else {
            portion = 1;
        }
        int width = context.getResources().getDisplayMetrics().widthPixels;
        // Adding 0.5 before the int cast rounds to the nearest whole count instead of always down.
        return (int) (((width * portion) - gridWinArrsWidth) / cellWidth + 0.5);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The categories and their item lists come from the activity's presenter; the order of
        // steps below matters because setupViews and processScanValue read the item lists built
        // further down.
        dataSource = orderActivity.getOrderPresenter();
        categories = dataSource.getCategories();
        searchButton = (Button) rootView.findViewById(R.id.btn_search);
        searchButton.setOnClickListener(new SearchListener());
        scanButton = (Button) rootView.findViewById(R.id.btnScan);
        scanButton.setOnClickListener(this);
        if (!posDataHelper.isScanEnabled()) {
            scanButton.setVisibility(View.GONE);
        }
        if (!orderActivity.isOrderLocked()) {
            // Only these two activity types get the order panel shown, and only while the order is
            // unlocked.
            if ((orderActivity instanceof OpOrderTakeActivity) || (orderActivity instanceof OpOrderTakeDeliveryActivity)) {
                orderActivity.setShowOrderPanel(true);
            }
        }
        final LinearLayout searchLayout = (LinearLayout) rootView
                .findViewById(R.id.ll_barcode_search);
        // barcodeInput and clearImage are assigned only on this branch, so clearSearch and
        // showItemNotFound expect barcode search to be enabled.
        if (posDataHelper.isBarcodeSearchEnabled()) {
            searchLayout.setVisibility(View.VISIBLE);
            barcodeInput = (EditText) rootView
                    .findViewById(R.id.menu_autoComp);
            barcodeInput.setHint(R.string.hintRestaurantBarcode);
            barcodeInput.requestFocus();
            // Input passes through BarcodeFilter and is capped at 30 characters.
            barcodeInput.setFilters(new InputFilter[]{
                    new BarcodeFilter(), new InputFilter.LengthFilter(30)});
            barcodeInput.setOnKeyListener(new SearchListener());
            barcodeInput.addTextChangedListener(new TextWatcherAdapter() {

                @Override
                public void afterChanged(Editable s) {

                    // The clear icon is shown only while the box holds non-blank text.
                    if (!TextUtils.isEmpty(s.toString().trim())) {
                        clearImage.setVisibility(View.VISIBLE);
                    } else {
                        clearImage.setVisibility(View.GONE);
                    }

                }
            });

            searchButton.setVisibility(View.VISIBLE);
            // Hides the keyboard for the screen, as barcode input is expected from the barcode box
            // rather than from typing.
            orderActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            clearImage = (ImageView) rootView.findViewById(R.id.img_clear);
            clearImage.setOnClickListener(this);

        } else {
            searchLayout.setVisibility(View.GONE);
            rootView.findViewById(R.id.menu_autoComp).setVisibility(View.GONE);
            rootView.findViewById(R.id.img_clear).setVisibility(View.GONE);
            searchButton.setVisibility(View.GONE);
        }
        itemsByCategory = new LongSparseArray<>();
        items = new ArrayList<>();
        for (Category category : categories) {
            itemsByCategory.put(category.getId(), category.getItemList());
            items.addAll(category.getItemList());
        }
        // Sorting fixes the order in which barcode and name lookups meet items, which decides the
        // winner when several match.
        Collections.sort(items, new ItemComparator());


        initTakeOrderButton();
        setupViews();
        // if there is a scan value, add its items to the order
        String scanValue = orderActivity.getScanData().getScanValue();
        if (!TextUtils.isEmpty(scanValue)) {
            processScanValue(scanValue);
        }
    }

    /**
     * Empties the barcode box and hides the clear icon, showing the general barcode hint instead
     * of the one set at startup.
     */
    public void clearSearch() {
        clearImage.setVisibility(View.GONE);

        // set hint
        barcodeInput.setHint(resources
                .getText(R.string.hintBarcode));
        barcodeInput.setText("");
    }

    public void showItemNotFound() {
        // The clear icon follows whether the box still holds text, so a failed lookup keeps the
        // text for correction.
        if (TextUtils.isEmpty(barcodeInput.getText().toString())) {
            clearImage.setVisibility(View.GONE);
        } else {
            clearImage.setVisibility(View.VISIBLE);
        }
        Toast.makeText(orderActivity,
                getString(R.string.msgNotFindItem),
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 21) {
            // Only results for request code 21, as sent by the scan button, are parsed here; other
            // codes go to the base class.
            IntentResult scanningResult = IntentIntegrator.parseActivityResult(49374, resultCode, intent);
            if (scanningResult != null) {
                //we have a result
                String scanContent = scanningResult.getContents();
                if (!TextUtils.isEmpty(scanContent)) {
                    Item matchItem = findItemByBarcode(scanContent);
                    if (matchItem != null) {
                        // A scanned barcode always adds a quantity of one.
                        addOrderItem(matchItem, 1);
                    } else {
                        Toast.makeText(orderActivity,
                                getString(R.string.msgNotFindItem),
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Runs a barcode lookup from the Enter key in the barcode box or from the search button.
     */
    class SearchListener implements View.OnKeyListener, View.OnClickListener {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Work is done on key down only, so one Enter press triggers one search and not two.
            if ((event.getAction() == KeyEvent.ACTION_UP)) {
                return false;
            }
            String value = barcodeInput.getText()
                    .toString().trim();
            // Enter on blank text is not consumed, so the key keeps its default handling.
            if ((keyCode == KeyEvent.KEYCODE_ENTER)
                    && (!TextUtils.isEmpty(value))) {
                new StringBuilder().append("onKey: ").append(value.length());
                search(value);
                return true;
            }
            return false;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.btn_search:
                    // The button passes the text untrimmed, unlike the Enter key path.
                    String barCode = barcodeInput.getText()
                            .toString();
                    search(barCode);
                    break;
                default:
                    break;
            }

        }

        /**
         * Looks up the code with ItemFinder over the full item list and adds the match with the
         * parsed quantity, clearing the box on success; a miss leaves the text and shows a
         * not-found message.
         */
        void search(String pScanValue) {
            // if empty, so not find item
            if (TextUtils.isEmpty(pScanValue)) {
                return;
            }

            String scanValue;
            int qty = 1;
            // "code*3" searches "code" with qty 3; "code*" has no second part and keeps qty 1. A
            // non-numeric quantity is reported as item not found.
            if (pScanValue.contains("*")) {
                String[] split = pScanValue.split("\\*");
                // The part before the first "*" is the code; further "*" parts after the second
                // are ignored.
                scanValue = split[0];
                if (split.length > 1) {
                    try {
                        qty = Integer.parseInt(split[1]);
                    } catch (NumberFormatException e) {
                        showItemNotFound();
                        return;
                    }
                }
            } else {
                scanValue = pScanValue;
            }
            // find the matched item
            Item matchItem = ItemFinder.find(items, scanValue);
            if (matchItem != null) {
                // add item to order list
                addOrderItem(matchItem, qty);
                // clear search box
                clearSearch();
            } else {
                showItemNotFound();
            }
        }
    }

    public void onOrderChanged() {

    }


    /**
     * The search button of the screen: the item search popup below it.
     */
    public void onSearchPopup(View anchor) {
        showSearchPopup(anchor);
    }
}
