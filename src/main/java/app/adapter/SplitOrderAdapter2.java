/*
 * Shows the orders of a bill split, each with its own nested item list, and lets the user move
 * items between them. The host activity keeps the selected order and item indexes, and this
 * adapter keeps the selected OrderItem and the add buttons collected while binding. Tapping an
 * item selects it and redraws, so every other order shows its add button. Tapping that button
 * moves the item, or one unit of it, into that order and then clears the selection, which redraws
 * all rows with fresh totals.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderModifier;
import androidx.appcompat.app.AppCompatActivity;
import com.dormevo.restpos.st.R;

import app.pos.core.DecimalMath;
import app.pos.core.OrderItemHelper;
import app.helper.OrderCalculator;
import app.util.NumberFormatter;

import java.util.ArrayList;
import java.util.List;

public class SplitOrderAdapter2 extends BaseRecyclerAdapter<SplitOrderAdapter2.SplitOrderViewHolder> {

    /**
     * The constructor's context must implement SplitOrderHost, or the cast there throws
     * ClassCastException.
     */
    private SplitOrderHost activity;
    private List<Order> orders;
    /**
     * bindHolder appends one button per bind, and resetAddButtons empties the list before each
     * full redraw.
     */
    private List<TextView> addButtons;
    private OrderItem selectedItem;

    public SplitOrderAdapter2(AppCompatActivity context, List<Order> list) {
        super(context);
        activity = (SplitOrderHost) context;
        orders = list;
        addButtons = new ArrayList<>();
    }

    private void updateAddButtons() {
        for (int i = 0; i < addButtons.size(); i++) {
            TextView addButton = addButtons.get(i);
            if (selectedItem == null || i == activity.getOrderIndex()) {
                addButton.setVisibility(View.GONE);
            } else {
                addButton.setVisibility(View.VISIBLE);
            }
        }
    }

    public void resetAddButtons() {
        addButtons.clear();
        notifyDataSetChanged();
    }

    @Override
    protected SplitOrderViewHolder createViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(R.layout.adpater_split_order, parent,
                false);
        return new SplitOrderViewHolder(v);
    }

    @Override
    protected void bindHolder(SplitOrderViewHolder holder, final int position) {
        final Order order = orders.get(position);
        final List<OrderItem> items = order.getOrderItems();
        // A fresh inner adapter and layout manager are built on every bind, so the nested list
        // always reflects the order's current items.
        final SplitOrderAdapter itemAdapter = new SplitOrderAdapter((AppCompatActivity) context, order, items,
                position);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        holder.recyclerView.setHasFixedSize(true);
        holder.recyclerView.setLayoutManager(layoutManager);
        holder.recyclerView.setAdapter(itemAdapter);
        itemAdapter.setOnItemClickListener(new BaseItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // Tapping the already selected item in the already selected order clears the
                // selection; any other tap selects the tapped item and redraws so the add buttons
                // match.
                if (activity.getItemIndex() == pos && activity.getOrderIndex() == position) {
                    clearSelection();
                } else {
                    selectedItem = items.get(pos);
                    activity.setOrderIndex(position);
                    activity.setItemIndex(pos);
                    resetAddButtons();
                }
            }
        });
        holder.orderNumberView.setText(order.getInvoiceNum());

        addButtons.add(holder.addButton);
        // Shown only on orders other than the one holding the selected item, so an item is never
        // added back to its own order.
        if (selectedItem == null || position == activity.getOrderIndex()) {
            holder.addButton.setVisibility(View.GONE);
        } else {
            holder.addButton.setVisibility(View.VISIBLE);
        }
        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double discount = 0;
                List<OrderItem> newItemList = order.getOrderItems();
                // One unit or fewer moves the whole item: it is added here and removed from the
                // order at the host's order index.
                if (selectedItem.getQty() <= 1) {
                    newItemList.add(selectedItem);
                    // remove item from current order
                    OrderItemHelper.removeItem(orders.get(
                            activity.getOrderIndex()).getOrderItems(), selectedItem);
                } else {
                    // A percentage discount is used as is; otherwise the discount amount becomes a
                    // rate through percentageOfTotal against price × qty. That rate is then
                    // applied with percentOf to each part, so for price 10 and qty 3 the moved
                    // unit is discounted on 10 and the remaining two on 20.
                    if (selectedItem.getDiscountPercentage() != 0) {
                        discount = selectedItem.getDiscountPercentage();
                    } else if (selectedItem.getDiscountAmt() != 0) {
                        discount = DecimalMath.percentageOfTotal(selectedItem.getDiscountAmt(),
                                selectedItem.getPrice()
                                        * selectedItem.getQty());
                    }

                    // new item for other order
                    OrderItem newItem = selectedItem.clone();
                    newItem.setQty(1);
                    if (discount != 0) {
                        newItem.setDiscountAmt(DecimalMath.percentOf(newItem.getPrice(),
                                discount));
                    }
                    // Modifiers with a non-zero quantity go to 1 on the moved unit and drop by 1
                    // on the source, so a modifier at 3 ends as 1 here and 2 there; zero stays
                    // zero.
                    for (int i = 0; i < newItem.getOrderModifiers().size(); i++) {
                        OrderModifier m = newItem.getOrderModifiers().get(i);
                        if (m.getQty() != 0) {
                            m.setQty(1);
                        }
                    }
                    newItemList.add(newItem);

                    // item in current order
                    selectedItem.setQty(selectedItem.getQty() - 1);
                    // By now the source quantity is one lower (3 becomes 2), so its discount
                    // amount is recomputed on price × that new quantity.
                    if (discount != 0) {
                        selectedItem.setDiscountAmt(
                                DecimalMath.percentOf(selectedItem.getPrice()
                                        * selectedItem.getQty(), discount));
                    }
                    for (int i = 0; i < selectedItem.getOrderModifiers().size(); i++) {
                        OrderModifier m = selectedItem.getOrderModifiers().get(i);
                        if (m.getQty() != 0) {
                            m.setQty(m.getQty() - 1);
                        }
                    }
                }
                // OrderItemHelper.mergeById runs over this order's items before clearSelection
                // redraws every row through resetAddButtons.
                OrderItemHelper.mergeById(newItemList);
                clearSelection();
            }
        });

        // An order with no active quantity hides its amount; otherwise the order is recalculated
        // first and then shown as subtotal, a slash and the quantity.
        double orderTotalQty = OrderItemHelper.sumActiveQty(order.getOrderItems());
        if (orderTotalQty == 0f) {
            holder.amountView.setVisibility(View.GONE);
        } else {
            holder.amountView.setVisibility(View.VISIBLE);
            OrderCalculator.calculate(order, order.getOrderItems());
            holder.amountView.setText(
                    currencyFormatter.format(order.getSubTotal())
                            + "/" + NumberFormatter.format(orderTotalQty, 2));
        }
    }

    public void clearSelection() {
        activity.setItemIndex(-1);
        // The order index returns to 0, not -1; with selectedItem null every add button hides
        // whatever that index is.
        activity.setOrderIndex(0);
        selectedItem = null;
        resetAddButtons();
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    /**
     * View holder for one order of the split.
     */
    static class SplitOrderViewHolder extends RecyclerView.ViewHolder {
        TextView addButton;
        TextView orderNumberView;
        TextView amountView;
        RecyclerView recyclerView;

        public SplitOrderViewHolder(View v) {
            super(v);
            addButton = v.findViewById(R.id.tvAdd);
            recyclerView = v.findViewById(R.id.recyclerView);
            orderNumberView = v.findViewById(R.id.tv_order_number);
            amountView = v.findViewById(R.id.tvAmount);
        }
    }
}
