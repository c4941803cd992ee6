/*
 * Lets a customer pick items from a category menu and send them as an order in rounds.
 * onActivityCreated loads categories and items from OrderController and groups the items by
 * category id. It adds one button per category, and the chosen category's items fill a grid whose
 * plus and minus buttons change each Item's quantity in place. Take-order gathers every item with
 * a positive quantity, confirms them, and then SubmitOrderTask saves or sends the order. On
 * success it zeroes the quantities, and LoadSubmittedItemsTask reloads the order by id into
 * submittedItems. calculateTotals writes the subtotal onto the shared order and keeps the taxes in
 * fields, which the exit path copies onto the order.
 */
package com.dormevo.restpos.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.restpos.CustomerTakeOrderActivity;
import com.dormevo.restpos.st.R;

import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.controller.OrderController;
import app.dialog.ManagerConfirmDialog;
import app.dialog.OrderConfirmDialog;
import app.pos.core.DecimalMath;
import app.pos.core.ItemPriceUpdater;
import app.pos.helper.AppPreferences;
import app.pos.helper.LoginHelper;
import app.pos.helper.OrderItemUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CustomerTakeOrderFragment extends BaseFragment {

    private CustomerTakeOrderActivity activity;
    private OrderController service;

    private Order order;
    /**
     * Items of the order as last loaded by LoadSubmittedItemsTask; stays empty until that load
     * succeeds.
     */
    private List<OrderItem> submittedItems;
    /**
     * The round being built; it is rebuilt on each take-order press and given to the order before
     * it is sent.
     */
    private List<OrderItem> pendingItems;

    private double tax1Rate;
    private double tax2Rate;
    private double tax3Rate;
    private boolean itemPriceIncludeTax;
    /**
     * Outputs of calculateTotals, reset and refilled on each call, so they match only the list
     * last passed to it.
     */
    private double tax1Amount;
    private double tax2Amount;
    private double tax3Amount;
    /**
     * Set once the order count is raised for the current round. Confirming the same round again
     * after a failed send then raises the count only once. Cleared in SubmitOrderTask.onSuccess.
     */
    private boolean orderCountRaised;

    private List<Category> categories;
    /**
     * Keyed by category id. The Item objects in these lists carry the grid quantities, so these
     * lists are the whole selection.
     */
    private LongSparseArray<List<Item>> itemsByCategory;
    private List<Item> categoryItems;

    private LinearLayout ordersLayout;
    private Button checkOrderButton;
    private Button takeOrderButton;
    private Button exitButton;
    private TextView tableNumText;
    private Button selectedCategoryButton;

    private GridView gridView;
    private ItemAdapter itemAdapter;

    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Created here so that onClick, the tasks and calculateTotals never see null lists.
        pendingItems = new ArrayList<>();
        submittedItems = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_customer_take_order_list, container, false);
        ordersLayout = (LinearLayout) rootView.findViewById(R.id.ordersLayout);
        gridView = (GridView) rootView.findViewById(R.id.ordersGridView);
        checkOrderButton = (Button) rootView.findViewById(R.id.btnCheckOrder);
        takeOrderButton = (Button) rootView.findViewById(R.id.btnTakeOrder);
        tableNumText = (TextView) rootView.findViewById(R.id.tableNum);
        exitButton = (Button) rootView.findViewById(R.id.exit);
        checkOrderButton.setOnClickListener(this);
        takeOrderButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // activity is assigned in onAttach, which runs before this callback.
        order = activity.getOrder();
        itemPriceIncludeTax = company.isItemPriceIncludeTax();
        tax1Rate = company.getTax1();
        tax2Rate = company.getTax2();
        tax3Rate = company.getTax3();
        itemsByCategory = new LongSparseArray<>();
        // The menu: the categories, and under each category id the items of that category.
        service = new OrderController(activity);
        categories = service.getCategories();
        // Each category gets an empty list first. An item whose category id matches no category
        // gets null at the lookup below and is left out of the menu.
        for (Category category : categories) {
            itemsByCategory.put(category.getId(), new ArrayList<Item>());
        }
        for (Item item : service.getItems()) {
            List<Item> items = itemsByCategory.get(item.getCategoryId());
            if (items != null) {
                items.add(item);
            }
        }

        for (final Category category : categories) {
            View view = activity.getLayoutInflater().inflate(R.layout.adapter_customer_button, ordersLayout, false);
            final Button categoryButton = (Button) view.findViewById(R.id.button);
            categoryButton.setText(category.getName());
            ordersLayout.addView(view);

            // The first category's button becomes the starting selection. With no categories the
            // loop never runs and selectedCategoryButton stays null.
            if (categories.get(0).getId() == category.getId()) {
                selectedCategoryButton = categoryButton;
            }

            categoryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dims the old selection and highlights this one. Each click builds a new
                    // adapter over the same list, so quantities entered earlier survive a switch
                    // of category.
                    selectedCategoryButton.setTextColor(resources.getColor(R.color.text_title_color_semi));
                    categoryButton.setTextColor(resources.getColor(R.color.text_title_color));
                    selectedCategoryButton = categoryButton;
                    categoryItems = itemsByCategory.get(category.getId());
                    itemAdapter = new ItemAdapter(activity, categoryItems);
                    gridView.setAdapter(itemAdapter);
                }
            });
        }
        // Clicks the first category programmatically so its items show and its button is
        // highlighted at start.
        if (selectedCategoryButton != null) {
            selectedCategoryButton.performClick();
        }

        if (categories.isEmpty()) {
            rootView.findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
        }
        tableNumText.setText(order.getTableName());

        // An id of 0 means the order has not been saved yet, so there are no submitted items to
        // load.
        if (order.getId() != 0) {
            new ProgressTask(new LoadSubmittedItemsTask(), activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // The host must be a CustomerTakeOrderActivity, or this cast throws ClassCastException.
        this.activity = (CustomerTakeOrderActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == exitButton) {
            // The dialog is given the current user's password, and the order is finalised only
            // through its onConfirmed callback.
            ManagerConfirmDialog dialog = new ManagerConfirmDialog(activity, activity.getCurrentUser().getPassword());
            dialog.setListener(new ManagerConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirmed() {
                    // These tax amounts are first recomputed from the submitted items. The later
                    // call only updates the order's subtotal, not these taxes.
                    calculateTotals(submittedItems);
                    order.setTax1Amt(tax1Amount);
                    order.setTax2Amt(tax2Amount);
                    order.setTax3Amt(tax3Amount);
                    ItemPriceUpdater.update(posApp.getSession(), order, company);
                    // Runs after ItemPriceUpdater.update, so the subtotal left on the order is the
                    // one recomputed here from submittedItems.
                    calculateTotals(submittedItems);
                    LoginHelper.authorizeOrder(activity, order);
                    activity.finish();
                }
            });
            dialog.show();

        } else if (v == checkOrderButton) {
            // Shows only items already sent, not the quantities now in the grid. Totals are
            // computed first so the order handed to the dialog has a matching subtotal.
            if (submittedItems.size() > 0) {
                calculateTotals(submittedItems);
                OrderConfirmDialog dialog = new OrderConfirmDialog(activity, submittedItems, new AppPreferences(activity), order);
                dialog.setTitle(R.string.titleCustomerViewOrder);
                dialog.showOrderNumber();
                dialog.show();
            } else {
                Toast.makeText(activity, R.string.empty, Toast.LENGTH_LONG).show();
            }
        } else if (v == takeOrderButton) {
            // The items given a quantity in the grid, in every category, are what is sent.
            pendingItems.clear();
            for (Category category : categories) {
                // Never null here, because every category was given a list in onActivityCreated.
                for (Item item : itemsByCategory.get(category.getId())) {
                    if (item.getQty() > 0) {
                        pendingItems.add(OrderItemUtil.createOrderItem(category, item, item.getQty()));
                    }
                }
            }
            if (pendingItems.size() > 0) {
                // Writes this round's subtotal onto the order for the confirm dialog, replacing
                // any subtotal from the submitted items.
                calculateTotals(pendingItems);
                OrderConfirmDialog dialog = new OrderConfirmDialog(activity, pendingItems, new AppPreferences(activity), order);
                dialog.setTitle(R.string.titleCustomerConfirmOrder);
                dialog.setListener(new OrderConfirmDialog.OrderConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // The send runs through ProgressTask on the shared thread-pool executor,
                        // so it can overlap with a LoadSubmittedItemsTask still running.
                        new ProgressTask(new SubmitOrderTask(), activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                    }
                });
                dialog.show();
            } else {
                Toast.makeText(activity, R.string.msgOrderEmpty, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends pendingItems as one round: request builds the call, and onSuccess resets the grid and
     * reloads the order.
     */
    private class SubmitOrderTask extends ResponseHandler {
        public SubmitOrderTask() {
            super(activity);
        }

        @Override
        public Map<String, Object> request() {
            // The order carries only this round's items, not those already submitted.
            order.setOrderItems(pendingItems);
            Map<String, Object> result;
            // An unsaved order is created with saveOrder. An existing one goes through sendOrder
            // with its order count raised by one.
            if (order.getId() == 0) {
                result = service.saveOrder(order);
            } else {
                if (!orderCountRaised) {
                    order.setOrderCount(order.getOrderCount() + 1);
                    orderCountRaised = true;
                }
                result = service.sendOrder(order);
            }
            return result;
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            orderCountRaised = false;
            if (order.getId() == 0) {
                // A newly created order is replaced by the returned one, so its id is nonzero and
                // the reload that follows can fetch it.
                order = (Order) result.get("serviceData");
            }

            // Cleared before the reload so the grid shows zero quantities at once.
            clearOrder();
            new ProgressTask(new LoadSubmittedItemsTask(), activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        }

    }

    private class LoadSubmittedItemsTask extends ResponseHandler {
        public LoadSubmittedItemsTask() {
            super(activity);
        }

        @Override
        public Map<String, Object> request() {
            return service.getOrder(order.getId());
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            // Replaces the whole list with the reloaded order's items.
            submittedItems = ((Order) result.get("serviceData")).getOrderItems();
        }
    }

    /**
     * Zeroes every item's quantity in all categories and empties the pending round. It then
     * re-clicks the selected category so a new adapter redraws the grid with zeros.
     */
    private void clearOrder() {
        pendingItems.clear();
        for (int i = 0; i < itemsByCategory.size(); i++) {
            List<Item> items = itemsByCategory.valueAt(i);
            for (Item item : items) {
                item.setQty(0);
            }
        }
        if (selectedCategoryButton != null) {
            selectedCategoryButton.performClick();
        }
    }

    private class ItemAdapter extends BaseAdapter {

        private class ItemViewHolder {
            ImageView imageView;
            TextView nameText;
            TextView priceText;
            TextView quantityText;
            ImageView decreaseButton;
            ImageView increaseButton;
        }

        private List<Item> items;
        private LayoutInflater inflater;

        private ItemAdapter(Context context, List<Item> items) {
            this.items = items;
            this.inflater = LayoutInflater.from(context);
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
            // Uses the position as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder holder;
            final Item item = items.get(position);
            // A new row is inflated and its views looked up once, then kept in the tag. Recycled
            // rows reuse that holder.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_order_customer_category, parent, false);
                holder = new ItemViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.image);
                holder.nameText = (TextView) convertView.findViewById(R.id.tvName);
                holder.priceText = (TextView) convertView.findViewById(R.id.valPrice);
                holder.quantityText = (TextView) convertView.findViewById(R.id.valNumber);
                holder.decreaseButton = (ImageView) convertView.findViewById(R.id.decreaseNumber);
                holder.increaseButton = (ImageView) convertView.findViewById(R.id.increaseNumber);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }

            // Decoded on every bind. When there is no image, the view is cleared.
            byte[] image = item.getImage();
            if (image != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
                holder.imageView.setImageBitmap(bitmap);
            } else {
                holder.imageView.setImageDrawable(null);
            }
            holder.nameText.setText(item.getName());
            holder.priceText.setText(numberFormatter.format(item.getPrice()));
            holder.quantityText.setText(item.getQty() + "");

            // Listeners are set on every bind because rows are recycled. Without this, a reused
            // row's buttons would change the item it showed before.
            final ItemViewHolder viewHolder = holder;
            holder.decreaseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Quantity never goes below zero: at 1 a tap gives 0, and at 0 a tap does
                    // nothing.
                    if (item.getQty() != 0) {
                        item.setQty(item.getQty() - 1);
                        viewHolder.quantityText.setText(item.getQty() + "");
                    }
                }
            });

            holder.increaseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.setQty(item.getQty() + 1);
                    viewHolder.quantityText.setText(item.getQty() + "");
                }
            });
            return convertView;
        }
    }

    /**
     * Sums price times quantity over items whose status is not 1. Example: price 2.50 and qty 4
     * add 10.0 to the subtotal, plus DecimalMath.calcTax(10.0, tax1Rate, itemPriceIncludeTax) to
     * tax1Amount if tax1Id is 1. A null or empty list leaves every total at 0.
     */
    private void calculateTotals(List<OrderItem> items) {
        double subTotal = 0;
        tax1Amount = 0;
        tax2Amount = 0;
        tax3Amount = 0;
        if (items != null) {
            for (OrderItem orderItem : items) {
                if (orderItem.getStatus() != 1) {
                    double amount = orderItem.getPrice() * orderItem.getQty();
                    subTotal += amount;
                    // Each tax slot counts only when the item's tax id equals that slot's number
                    // (1, 2 or 3).
                    if (orderItem.getTax1Id() == 1) {
                        tax1Amount += DecimalMath.calcTax(amount, tax1Rate, itemPriceIncludeTax);
                    }
                    if (orderItem.getTax2Id() == 2) {
                        tax2Amount += DecimalMath.calcTax(amount, tax2Rate, itemPriceIncludeTax);
                    }
                    if (orderItem.getTax3Id() == 3) {
                        tax3Amount += DecimalMath.calcTax(amount, tax3Rate, itemPriceIncludeTax);
                    }
                }
            }
        }
        // Only the subtotal goes onto the order. The tax amounts stay in the fields for the caller
        // to copy.
        order.setSubTotal(subTotal);
    }
}
