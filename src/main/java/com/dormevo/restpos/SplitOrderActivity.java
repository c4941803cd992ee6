/*
 * Splits one order into several. The order passed in is sorted and cloned into splitTemplate,
 * which starts as the only entry of splitOrders, shown side by side by SplitOrderAdapter2. Menu
 * actions add empty split orders, reset to the single template, divide every item evenly by the
 * guest count, or hand the list to the presenter. The selected order and item indexes, exposed
 * through public getters and setters, pick the item that splitByGuests divides among orders. Every
 * split order is a clone of the original with its items cleared, and quantities become fractions
 * of the original's.
 */
package com.dormevo.restpos;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderModifier;
import com.dormevo.restpos.st.R;

import app.adapter.SplitOrderAdapter2;
import app.adapter.SplitOrderHost;

import app.presenter.SplitOrderPresenter;

import app.pos.core.OrderItemHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * This activity define the process of split bill.
 */
public class SplitOrderActivity extends AppBaseActivity<SplitOrderActivity, SplitOrderPresenter>
        implements SplitOrderHost {
    // Order
    private Order originalOrder;
    /**
     * Clone of the original that holds the items not yet moved; its personNum drops by one for
     * each split order added, but only while it is above 1.
     */
    private Order splitTemplate;
    /**
     * Index 0 is the template, except after splitEqually, where every entry is a per-guest order
     * and the template is not in the list.
     */
    private List<Order> splitOrders;
    // Seat the splitOrderItem which selected.
    private int selectedItemIndex = -1;
    // Seat the order which splitOrderItem belongTo.
    private int selectedOrderIndex = 0;
    private RecyclerView recyclerView;
    // Adapter
    private SplitOrderAdapter2 splitAdapter;

    /**
     * Must run after splitTemplate is set, since the list starts with it as its only order; the
     * horizontal layout puts the split orders side by side.
     */
    private void initView() {
        splitOrders = new ArrayList<>();
        splitOrders.add(splitTemplate);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(mLayoutManager);
        splitAdapter = new SplitOrderAdapter2(this, splitOrders);
        recyclerView.setAdapter(splitAdapter);
    }

    /**
     * Split the items equally, base on guest number.
     */
    private void splitEqually() {
        // Every item of the original is divided by the guest count and a copy goes into each new
        // order; e.g. 3 guests and an item of qty 2 with discount 1.5 give each order qty 0.666…
        // and discount 0.5.
        int guests = originalOrder.getPersonNum();
        if (guests > 1) {
            // Earlier manual splits are dropped and the template replaced by a fresh clone, so the
            // result depends only on the original.
            splitOrders.clear();
            splitTemplate = originalOrder.clone();
            for (int n = 0; n < guests; n++) {
                Order o = originalOrder.clone();
                o.getOrderItems().clear();
                o.setPersonNum(1);
                List<OrderItem> orderItems = new ArrayList<>();
                for (int i = 0; i < splitTemplate.getOrderItems().size(); i++) {
                    OrderItem orderItem = splitTemplate.getOrderItems().get(i).clone();
                    orderItem.setQty(orderItem.getQty() / (guests * 1.0));
                    orderItem.setDiscountAmt(orderItem.getDiscountAmt() / (guests * 1.0));
                    orderItems.add(orderItem);
                    for (OrderModifier m : orderItem.getOrderModifiers()) {
                        // Modifier quantities follow the item's already divided qty.
                        m.setQty(orderItem.getQty());
                    }
                }
                o.setOrderItems(orderItems);
                splitOrders.add(o);
            }
            splitAdapter.clearSelection();
        } else {
            // With one guest or fewer the current splits stay as they are.
            Toast.makeText(this, R.string.errorOneGuest, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected SplitOrderPresenter createPresenter() {
        return new SplitOrderPresenter(this);
    }

    public int getItemIndex() {
        return selectedItemIndex;
    }

    public int getOrderIndex() {
        return selectedOrderIndex;
    }

    public void setItemIndex(int itemIndex) {
        this.selectedItemIndex = itemIndex;
    }

    public void setOrderIndex(int orderIndex) {
        this.selectedOrderIndex = orderIndex;
    }

    /**
     * Split single order by head of guests.
     */
    public void splitByGuests(int guests) {
        // check guests.
        if (guests > 1) {
            // Adds empty one-person orders until there are guests orders in total; e.g. with 2
            // orders and guests 4, two are added and the template's personNum falls by up to 2.
            if (guests > splitOrders.size()) {
                for (int n = splitOrders.size(); n < guests; n++) {
                    Order o = originalOrder.clone();
                    o.getOrderItems().clear();
                    o.setPersonNum(1);
                    if (splitTemplate.getPersonNum() > 1) {
                        splitTemplate.setPersonNum(splitTemplate.getPersonNum() - 1);
                    }
                    splitOrders.add(o);
                }
            }

            // Get the splitOrderItem.
            OrderItem selectedItem = splitOrders.get(selectedOrderIndex).getOrderItems().get(selectedItemIndex);
            // The selected item, which must be an item of the selected order, is divided in place
            // so its own order keeps one share; e.g. qty 3 among 3 guests leaves 1 here and the
            // loop below gives 1 to each of two other orders.
            selectedItem.setQty(selectedItem.getQty() / (guests * 1.0));
            selectedItem.setDiscountAmt(selectedItem.getDiscountAmt() / (guests * 1.0));
            for (OrderModifier m : selectedItem.getOrderModifiers()) {
                m.setQty(selectedItem.getQty());
            }

            // Copies go to the first guests - 1 orders other than the selected one, in list order;
            // later orders get none, even when there are more orders than guests.
            int i = 0;
            for (int n = 0; n < splitOrders.size(); n++) {
                if (selectedOrderIndex != n) {
                    splitOrders.get(n).getOrderItems().add(selectedItem.clone());
                    i++;
                    if (i == guests - 1) {
                        break;
                    }
                }
            }
            splitAdapter.clearSelection();

        } else {
            Toast.makeText(this, R.string.errorOneGuest, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_split_order_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.dlgSplitBill);
        // init original order
        Bundle bundle = getIntent().getExtras();
        // The order arrives as the bundleOrder extra.
        originalOrder = (Order) bundle.get("bundleOrder");
        // Sort the order items
        OrderItemHelper.sortByNameAndStatus(originalOrder.getOrderItems());
        // Clone from item
        splitTemplate = originalOrder.clone();
        initView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.split_order_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.menu_clean_split:
                // Reset discards all splits and rebuilds the single template from the original.
                splitOrders.clear();
                splitTemplate = originalOrder.clone();
                splitOrders.add(splitTemplate);
                splitAdapter.clearSelection();
                break;
            case R.id.menu_save_split:
                boolean isEmpty = false;
                // With more than one order, saving is refused if any order, template included, has
                // no items; a lone order is refused because nothing was split.
                if(splitOrders.size() > 1){
                    for(Order order: splitOrders){
                        if(order.getOrderItems().isEmpty()){
                            isEmpty = true;
                            break;
                        }
                    }
                }
                if(isEmpty){
                    Toast.makeText(this, R.string.errorSplitOrderEmpty, Toast.LENGTH_LONG).show();
                }else{
                    if(splitOrders.size() == 1) {
                        Toast.makeText(this, R.string.errorOrderEmpty, Toast.LENGTH_LONG).show();
                    }else {
                        // Only a list of two or more non-empty orders reaches the presenter.
                        presenter.selectOrder(splitOrders);
                    }
                }
                break;
            case R.id.menu_add_split:
                // A new split order starts empty with one person, taken from the template's count
                // while that count is above 1.
                Order splitOrder = originalOrder.clone();
                splitOrder.getOrderItems().clear();
                splitOrder.setPersonNum(1);
                if (splitTemplate.getPersonNum() > 1) {
                    splitTemplate.setPersonNum(splitTemplate.getPersonNum() - 1);
                }
                splitOrders.add(splitOrder);
                splitAdapter.resetAddButtons();
                // Scrolls so the newly added last order is visible.
                recyclerView.scrollToPosition(splitOrders.size() - 1);
                break;
            case R.id.menu_split_equal:
                splitEqually();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }


}
