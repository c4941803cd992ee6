/*
 * Shows an order's header values and its item lines in a dialog, and lets the user change the
 * quantities of lines whose id is 0. The plus and minus handlers change the shared item list, the
 * item objects and the order's subtotal in place, then refresh the row and the subtotal text.
 * Because the list and order are the caller's own objects, the caller sees those edits. Confirm
 * calls the optional listener and then dismisses; cancel only dismisses.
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

import app.pos.helper.AppPreferences;
import app.log.DateFormatter;

import java.util.List;

public class OrderConfirmDialog extends BaseDialog implements View.OnClickListener {

    private ListView listView;
    private Button confirmButton;
    private Button cancelButton;
    private TextView orderNumView;
    private TextView orderTimeView;
    private TextView subTotalView;
    private TextView personNumView;

    /**
     * The caller's list, not a copy: the adapter reads it on every call, and the minus button
     * removes entries from it.
     */
    private List<OrderItem> items;
    private OrderItemAdapter adapter;
    private OrderConfirmListener listener;
    /**
     * Its subtotal is changed directly by the plus and minus buttons, one unit price per tap.
     */
    private Order order;

    /**
     * The permission argument is used only to get the time format for the order time; the views
     * can be looked up because the superclass constructor has already set the layout.
     */
    public OrderConfirmDialog(Context context, List<OrderItem> items, AppPreferences permission,
                              Order order) {
        super(context, R.layout.dialog_customer_order_list_customer_app);
        this.order = order;
        this.items = items;

        listView = findViewById(R.id.listView);
        adapter = new OrderItemAdapter();
        listView.setAdapter(adapter);

        confirmButton = findViewById(R.id.btnConfirm);
        cancelButton = findViewById(R.id.btnCancel);
        orderNumView = findViewById(R.id.valOrderNum);
        orderTimeView = findViewById(R.id.valOrderTime);
        subTotalView = findViewById(R.id.valSubTotal);
        personNumView = findViewById(R.id.valPersonNum);

        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Appending an empty string turns the numeric value into text before it is shown.
        orderNumView.setText(order.getInvoiceNum() + "");
        orderTimeView.setText(DateFormatter.formatDateTime(order.getOrderTime(), permission.getTimeFormat()));
        personNumView.setText(order.getPersonNum() + "");
        // currencyFormat is not declared here, so it comes from the superclass; the same formatter
        // is used for prices, amounts and the subtotal.
        subTotalView.setText(currencyFormat.format(order.getSubTotal()));
    }

    /**
     * Reveals the order-number value and its title and hides cancel, leaving confirm as the only
     * button shown.
     */
    public void showOrderNumber() {
        cancelButton.setVisibility(View.GONE);
        orderNumView.setVisibility(View.VISIBLE);
        findViewById(R.id.titleOrderNum).setVisibility(View.VISIBLE);
    }

    /**
     * Buttons are matched by reference; confirm still dismisses when no listener has been set.
     */
    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            if (listener != null) {
                listener.onConfirm();
            }
            dismiss();
        } else if (v == cancelButton) {
            dismiss();
        }
    }

    public void setListener(OrderConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * Reads the outer items list live, so after a removal notifyDataSetChanged makes the list
     * redraw with the new count; the item id is just the position.
     */
    private class OrderItemAdapter extends BaseAdapter {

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

        /**
         * Reuses a recycled row through the holder stored in its tag, and only inflates and looks
         * up the child views when no row is passed in.
         */
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            OrderItemViewHolder viewHolder;
            if (view == null) {

                LayoutInflater inflater = LayoutInflater.from(context);
                view = inflater.inflate(R.layout.adapter_order_item, parent, false);
                viewHolder = new OrderItemViewHolder();

                viewHolder.nameView = view.findViewById(R.id.valName);
                viewHolder.priceView = view.findViewById(R.id.valPrice);
                viewHolder.increaseButton = view.findViewById(R.id.btnIncrease);
                viewHolder.decreaseButton = view.findViewById(R.id.btnDecrease);
                viewHolder.leftIncreaseIcon = view.findViewById(R.id.ivLeftIncrease);
                viewHolder.rightIncreaseIcon = view.findViewById(R.id.ivRightIncrease);
                viewHolder.qtyView = view.findViewById(R.id.valNum);
                viewHolder.amountView = view.findViewById(R.id.valAmount);
                view.setTag(viewHolder);
            } else {
                viewHolder = (OrderItemViewHolder) view.getTag();
            }
            // Final copies let the click listeners below capture the item and holder bound to this
            // row.
            final OrderItem orderItem = items.get(position);
            final OrderItemViewHolder holder = viewHolder;
            viewHolder.priceView.setText(currencyFormat.format(orderItem.getPrice()));
            viewHolder.qtyView.setText(orderItem.getQty() + "");
            // Line amount is quantity times unit price, e.g. 3 × 2.50 gives 7.50.
            double amount = orderItem.getQty() * orderItem.getPrice();
            viewHolder.amountView.setText(currencyFormat.format(amount));
            viewHolder.nameView.setText(orderItem.getItemName());

            // Lines with a nonzero id cannot be changed here; both branches set every control
            // because a recycled row may still show the other state.
            if (orderItem.getId() != 0) {
                viewHolder.leftIncreaseIcon.setVisibility(View.GONE);
                viewHolder.rightIncreaseIcon.setVisibility(View.GONE);
                viewHolder.increaseButton.setEnabled(false);
                viewHolder.decreaseButton.setEnabled(false);
            } else {
                viewHolder.leftIncreaseIcon.setVisibility(View.VISIBLE);
                viewHolder.rightIncreaseIcon.setVisibility(View.VISIBLE);
                viewHolder.increaseButton.setEnabled(true);
                viewHolder.decreaseButton.setEnabled(true);
            }

            // Listeners are replaced on every bind so a recycled row's buttons act on the item now
            // at this position.
            viewHolder.increaseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    orderItem.setQty(orderItem.getQty() + 1);
                    holder.qtyView.setText(orderItem.getQty() + "");
                    double amount = orderItem.getQty() * orderItem.getPrice();
                    holder.amountView.setText(currencyFormat.format(amount));
                    // The subtotal moves by one unit price instead of being recomputed: a subtotal
                    // of 10.00 with a price of 2.50 becomes 12.50.
                    order.setSubTotal(order.getSubTotal() + orderItem.getPrice());
                    subTotalView.setText(currencyFormat.format(order.getSubTotal()));
                }
            });
            viewHolder.decreaseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    // At quantity 1 the line is removed from the list rather than dropped to 0,
                    // and the list is told to redraw.
                    if (orderItem.getQty() == 1) {
                        items.remove(orderItem);
                        adapter.notifyDataSetChanged();
                    } else {
                        orderItem.setQty(orderItem.getQty() - 1);
                        holder.qtyView.setText(orderItem.getQty() + "");
                        double amount = orderItem.getQty() * orderItem.getPrice();
                        holder.amountView.setText(currencyFormat.format(amount));
                    }
                    // Runs for both branches, so removing the last unit also takes its price off
                    // the subtotal: 12.50 minus 2.50 gives 10.00.
                    order.setSubTotal(order.getSubTotal() - orderItem.getPrice());
                    subTotalView.setText(currencyFormat.format(order.getSubTotal()));

                }
            });

            return view;
        }

        /**
         * Caches the row's child views so rebinding avoids repeated findViewById calls.
         */
        private class OrderItemViewHolder {
            TextView nameView;
            TextView priceView;
            TextView qtyView;
            ImageView leftIncreaseIcon;
            ImageView rightIncreaseIcon;
            TextView amountView;
            LinearLayout decreaseButton;
            LinearLayout increaseButton;
        }

    }

    /**
     * onConfirm is called before the dialog dismisses itself.
     */
    public interface OrderConfirmListener {
        void onConfirm();
    }
}
