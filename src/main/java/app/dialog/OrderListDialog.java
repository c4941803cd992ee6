/*
 * Shows an order's items for review before confirmation, together with the order number, time,
 * person count and subtotal. The adapter edits the list and the Order passed to the constructor in
 * place. On items with id 0, the plus and minus buttons change the quantity, can remove the item,
 * and move the order subtotal by one unit price, refreshing the subtotal text each time. Confirm
 * calls the ConfirmListener, if any, and closes; cancel just closes.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.restpos.st.R;

import java.util.List;

import app.helper.PosSettings;
import app.log.DateFormatter;

public class OrderListDialog extends BaseDialog implements View.OnClickListener {

    /**
     * This is the caller's list, so rows removed by the minus button disappear from it and the
     * caller sees the change.
     */
    private final List<OrderItem> orderItems;
    /**
     * Its subtotal is changed directly by the quantity buttons.
     */
    private final Order order;
    private final ListView itemListView;
    private final Button confirmButton;
    private final Button cancelButton;
    private final TextView orderNumText;
    private final TextView orderTimeText;
    private final TextView subTotalText;
    private final TextView personNumText;
    private final OrderItemAdapter adapter;
    private ConfirmListener confirmListener;

    public OrderListDialog(Context context, List<OrderItem> orderItems,
                           PosSettings settings, Order order) {
        super(context, R.layout.dialog_customer_order_list_customer_app);
        this.order = order;
        this.orderItems = orderItems;

        itemListView = (ListView) findViewById(R.id.listView);
        adapter = new OrderItemAdapter();
        itemListView.setAdapter(adapter);
        confirmButton = (Button) findViewById(R.id.btnConfirm);
        cancelButton = (Button) findViewById(R.id.btnCancel);

        orderNumText = (TextView) findViewById(R.id.valOrderNum);
        orderTimeText = (TextView) findViewById(R.id.valOrderTime);
        subTotalText = (TextView) findViewById(R.id.valSubTotal);
        personNumText = (TextView) findViewById(R.id.valPersonNum);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        orderNumText.setText(order.getInvoiceNum() + "");
        orderTimeText.setText(DateFormatter.formatDateTime(order.getOrderTime(), settings.getTimeFormat()));
        personNumText.setText(order.getPersonNum() + "");
        // This text is kept in step with order.getSubTotal by the quantity buttons in the adapter.
        subTotalText.setText(moneyFormatter.format(order.getSubTotal()));

    }

    /**
     * Leaves only the confirm button, and makes the order number and its title visible.
     */
    public void showOrderNumber() {
        cancelButton.setVisibility(View.GONE);

        orderNumText.setVisibility(View.VISIBLE);
        findViewById(R.id.titleOrderNum).setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            // The dialog closes even when no listener is set.
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
            dismiss();
        } else if (v == cancelButton) {
            dismiss();
        }
    }


    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public interface ConfirmListener {
        public void onConfirm();
    }

    /**
     * Backed directly by orderItems, so the count and positions follow the list as it shrinks.
     */
    private class OrderItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return orderItems.size();
        }

        @Override
        public Object getItem(int position) {
            return orderItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so ids shift when an item is removed.
            return position;

        }

        /**
         * Caches a row's views in the row's tag so that recycled rows skip the lookups.
         */
        private class ItemViewHolder {
            TextView nameText;
            TextView priceText;
            LinearLayout increaseButton;
            LinearLayout decreaseButton;
            TextView qtyText;
            TextView amountText;
            ImageView leftIncreaseIcon;
            ImageView rightIncreaseIcon;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder holder;
            // New rows are inflated and their views are looked up once; recycled rows reuse the
            // holder stored in their tag.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.adapter_order_item, parent, false);
                holder = new ItemViewHolder();
                holder.nameText = (TextView) convertView.findViewById(R.id.valName);
                holder.priceText = (TextView) convertView.findViewById(R.id.valPrice);
                holder.increaseButton = (LinearLayout) convertView.findViewById(R.id.btnIncrease);
                holder.decreaseButton = (LinearLayout) convertView.findViewById(R.id.btnDecrease);
                holder.leftIncreaseIcon = (ImageView) convertView.findViewById(R.id.ivLeftIncrease);
                holder.rightIncreaseIcon = (ImageView) convertView.findViewById(R.id.ivRightIncrease);
                holder.qtyText = (TextView) convertView.findViewById(R.id.valNum);
                holder.amountText = (TextView) convertView.findViewById(R.id.valAmount);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }
            final OrderItem orderItem = orderItems.get(position);
            holder.priceText.setText(moneyFormatter.format(orderItem.getPrice()));
            holder.qtyText.setText(orderItem.getQty() + "");

            // The row amount is quantity times unit price: 3 at 2.50 shows 7.50.
            final double amount = (orderItem.getQty() * orderItem.getPrice());
            holder.amountText.setText(moneyFormatter.format(amount));
            holder.nameText.setText(orderItem.getItemName());
            // if newly added item, allow change quantity manually
            if (orderItem.getId() != 0) {
                // Visibility and the enabled state are set in both branches because a recycled row
                // may still carry the other state from its previous item.
                holder.leftIncreaseIcon.setVisibility(View.GONE);
                holder.rightIncreaseIcon.setVisibility(View.GONE);
                holder.increaseButton.setEnabled(false);
                holder.decreaseButton.setEnabled(false);
            } else {
                holder.leftIncreaseIcon.setVisibility(View.VISIBLE);
                holder.rightIncreaseIcon.setVisibility(View.VISIBLE);
                holder.increaseButton.setEnabled(true);
                holder.decreaseButton.setEnabled(true);
            }

            // A final copy of the holder, so the click listeners below can capture it.
            final ItemViewHolder itemViewHolder = holder;

            // Listeners are replaced on every bind, so a recycled row acts on its current
            // orderItem and not on the one it showed before.
            holder.increaseButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    orderItem.setQty(orderItem.getQty() + 1);
                    itemViewHolder.qtyText.setText(orderItem.getQty() + "");
                    itemViewHolder.amountText.setText(moneyFormatter.format(orderItem
                            .getQty()
                            * orderItem.getPrice()));
                    // The subtotal rises by one unit price per click: 20.00 becomes 22.50 for a
                    // 2.50 item.
                    order.setSubTotal(order.getSubTotal() + orderItem.getPrice());
                    subTotalText.setText(moneyFormatter.format(order.getSubTotal()));
                }
            });
            holder.decreaseButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // At quantity 1 the item is dropped from the list and the whole list is
                    // redrawn, instead of the quantity going to 0.
                    if (orderItem.getQty() == 1) {
                        orderItems.remove(orderItem);
                        adapter.notifyDataSetChanged();
                    } else {
                        orderItem.setQty(orderItem.getQty() - 1);
                        itemViewHolder.qtyText.setText(orderItem.getQty() + "");
                        itemViewHolder.amountText.setText(moneyFormatter.format(orderItem
                                .getQty()
                                * orderItem.getPrice()));
                    }
                    // This runs in both branches, so removing the last unit also takes one price
                    // off the subtotal: 22.50 becomes 20.00 for a 2.50 item.
                    order.setSubTotal(order.getSubTotal() - orderItem.getPrice());
                    subTotalText.setText(moneyFormatter.format(order.getSubTotal()));
                }
            });

            return convertView;
        }
    }

}
