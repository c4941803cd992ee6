/*
 * Lets the user divide one order into several orders shown side by side in a horizontal list, then
 * save them. The order arrives in the intent extra "bundleOrder". A clone of it becomes
 * remainOrder, the first entry of splitOrders, which the adapter displays. Every action below
 * changes that shared list and then resets the adapter. Menu actions add an empty split, split all
 * items evenly by guest count, reset to one order, or validate the splits, spread fixed discount
 * and service amounts over them and hand the list to the presenter. splitItem is also reached
 * through splitByGuests, which reads the selection kept in orderIndex and itemIndex.
 */
package com.dormevo.restpos;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderModifier;
import com.dormevo.restpos.st.R;

import app.presenter.OrderSplitPresenter;

import app.helper.OrderCalculator;

import java.util.ArrayList;
import java.util.List;

import app.settings.AmountCalc;

import app.adapter.SplitOrderAdapter2;
import app.adapter.SplitOrderHost;

/**
 * Split Order Activity.
 */

public class OpOrderSplitActivity extends PosBaseActivity<OpOrderSplitActivity, OrderSplitPresenter>
        implements SplitOrderHost {

    /**
     * The order as received, used only as the source of clones for new splits and resets.
     */
    private Order originalOrder;
    /**
     * Clone of the original that holds the items not yet moved. Its guest count drops by one for
     * each split added while it is above 1.
     */
    private Order remainOrder;
    private RecyclerView recyclerView;
    private SplitOrderAdapter2 adapter;
    /**
     * Backing list of the adapter. Index 0 is remainOrder until splitEqually or a reset replaces
     * the contents.
     */
    private List<Order> splitOrders;

    /**
     * Must run after onCreate sets remainOrder, since it seeds the list with it.
     */
    private void initViews() {
        splitOrders = new ArrayList<>();
        splitOrders.add(remainOrder);

        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SplitOrderAdapter2(this, splitOrders);
        recyclerView.setAdapter(adapter);
    }

    /**
     * split equal number order.
     */
    private void splitEqually() {
        int person = originalOrder.getPersonNum();
        // With one guest or fewer nothing is split and an error toast is shown instead.
        if (person > 1) {
            splitOrders.clear();

            remainOrder = originalOrder.clone();
            // Builds one order per guest, each holding a clone of every item with quantity and
            // discount divided by the guest count. For example, 3 guests and an item of qty 2 with
            // discount 9 give three copies of qty 0.667 and discount 3. remainOrder is re-cloned
            // as the source but is not put back into the list.
            for (int i = 0; i < person; i++) {
                Order order = originalOrder.clone();
                order.getOrderItems().clear();
                order.setPersonNum(1);
                List<OrderItem> list = new ArrayList<>();
                List<OrderItem> items = remainOrder.getOrderItems();
                for (int j = 0; j < items.size(); j++) {
                    OrderItem serviceItem = items.get(j).clone();
                    serviceItem.setQty(serviceItem.getQty() / (person * 1.0));
                    serviceItem.setDiscountAmt(serviceItem.getDiscountAmt() / (person * 1.0));
                    list.add(serviceItem);

                    // Modifier quantities are set to the divided item quantity, so each share's
                    // modifiers match its item.
                    for (OrderModifier orderModifier : serviceItem.getOrderModifiers()) {
                        orderModifier.setQty(serviceItem.getQty());
                    }
                }
                order.setOrderItems(list);
                splitOrders.add(order);
            }
            adapter.clearSelection();
        } else {
            Toast.makeText(this, getString(R.string.errorOneGuest), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected OrderSplitPresenter createPresenter() {
        return new OrderSplitPresenter(this);
    }

    /**
     * split item number order.
     *
     * @param qty  qty
     * @param order order
     * @param item item
     */
    public void splitItem(int qty, Order order, OrderItem item) {
        // qty is the number of shares. The item passed in must belong to order, which keeps the
        // divided original.
        if (qty > 1) {
            // Grows the list with empty one-guest orders until it holds qty orders. For example, 1
            // order and qty 3 adds two.
            if (qty > splitOrders.size()) {
                for (int i = splitOrders.size(); i < qty; i++) {
                    Order order1 = originalOrder.clone();
                    order1.getOrderItems().clear();
                    order1.setPersonNum(1);
                    if (remainOrder.getPersonNum() > 1) {
                        remainOrder.setPersonNum(remainOrder.getPersonNum() - 1);
                    }
                    splitOrders.add(order1);
                }
            }
            // Divides the selected item in place, so qty 1 split 3 ways leaves 0.333 on the source
            // item.
            item.setQty(item.getQty() / (qty * 1.0));
            item.setDiscountAmt(item.getDiscountAmt() / (qty * 1.0));

            for (OrderModifier orderModifier : item.getOrderModifiers()) {
                orderModifier.setQty(item.getQty());
            }

            // Puts a clone of the divided item into the first qty - 1 orders other than the
            // source, matched by identity. Together with the source this gives qty shares when
            // enough orders exist.
            int count = 0;
            for (int i = 0; i < splitOrders.size(); i++) {
                Order order1 = splitOrders.get(i);
                if (order1 == order) {
                    continue;
                }
                order1.getOrderItems().add(item.clone());
                count++;
                if (count == qty - 1) {
                    break;
                }
            }
            adapter.clearSelection();
        } else {
            Toast.makeText(this, getString(R.string.errorOneGuest), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_op_order_split);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.dlgSplitBill);
        Bundle bundle = getIntent().getExtras();
        originalOrder = (Order) bundle.get("bundleOrder");
        remainOrder = originalOrder.clone();
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.split_order_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.menu_save_split:
                // Saving needs at least two orders, none of them empty. A single empty order stops
                // the whole save.
                if (splitOrders.size() > 1) {
                    for (Order o : splitOrders) {
                        if (o.getOrderItems().isEmpty()) {
                            Toast.makeText(this, getString(R.string.errorSplitOrderEmpty),
                                    Toast.LENGTH_LONG).show();
                            return super.onOptionsItemSelected(item);
                        }
                    }
                } else if (splitOrders.size() == 1) {
                    Toast.makeText(this, getString(R.string.errorOrderEmpty), Toast.LENGTH_LONG)
                            .show();
                    break;
                }

                // Fixed amounts (percentage 0) are divided by the number of orders, so a discount
                // of 10 over 4 orders becomes round(2.5) on each. Percentage-based amounts are
                // left to the recalculation that follows.
                for (Order o : splitOrders) {
                    if (o.getDiscountAmt() != 0 && o.getDiscountPercentage() == 0) {
                        o.setDiscountAmt(AmountCalc.round(
                                o.getDiscountAmt() / splitOrders.size()));
                    }
                    if (o.getServiceAmt() != 0 && o.getServicePercentage() == 0) {
                        o.setServiceAmt(AmountCalc.round(
                                o.getServiceAmt() / splitOrders.size()));
                    }
                    OrderCalculator.calculate(o, o.getOrderItems());
                }

                presenter.saveSplitOrders(splitOrders);
                break;
            case R.id.menu_split_equal:
                splitEqually();
                break;
            case R.id.menu_add_split:
                // A new split is an empty one-guest copy of the original, and the list scrolls to
                // show it at the end.
                Order order = originalOrder.clone();
                order.getOrderItems().clear();
                order.setPersonNum(1);
                if (remainOrder.getPersonNum() > 1) {
                    remainOrder.setPersonNum(remainOrder.getPersonNum() - 1);
                }
                splitOrders.add(order);
                adapter.resetAddButtons();
                recyclerView.scrollToPosition(splitOrders.size() - 1);
                break;
            case R.id.menu_clean_split:
                // Discards all splits and starts again from a fresh clone of the original.
                splitOrders.clear();
                remainOrder = originalOrder.clone();
                splitOrders.add(remainOrder);
                adapter.clearSelection();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    // The selection the split adapters keep here: item itemIndex of split order orderIndex.
    private int itemIndex = -1;
    private int orderIndex = 0;

    public int getItemIndex() {
        return itemIndex;
    }

    public void setItemIndex(int itemIndex) {
        this.itemIndex = itemIndex;
    }

    public int getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(int orderIndex) {
        this.orderIndex = orderIndex;
    }

    /** Splits the selected item among that many guests. */
    public void splitByGuests(int guests) {
        // itemIndex must address an item of the selected order. Its default of -1 makes get throw
        // IndexOutOfBoundsException.
        Order order = splitOrders.get(orderIndex);
        splitItem(guests, order, order.getOrderItems().get(itemIndex));
    }
}
