/*
 * Lists held orders so that one can be resumed or cleared. Each row shows staff, number, hold
 * time, amount and an optional note. Tapping a row passes its OrderHold to the order listener and
 * then closes the dialog; when confirmRequired is set, a MessageDialog confirmation comes first.
 * Tapping the clear icon passes the hold id to the id listener and removes the order from the list
 * shared with the caller, closing the dialog once the last one is gone. Both listeners are set
 * after construction, and a tap does nothing when its listener is unset.
 */
package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.OrderHold;
import com.dormevo.restpos.st.R;
import com.dormevo.restpos.view.ListDividerDecoration;

import java.util.List;

import dialog.MessageDialog;

public class RetrieveOrderDialog extends BaseDialog {

    private List<OrderHold> orders;
    private RecyclerView recyclerView;
    private boolean confirmRequired;
    private OnOrderIdListener idListener;
    private OnOrderListener orderListener;

    public RetrieveOrderDialog(Context context, List<OrderHold> orders,
            boolean confirmRequired) {
        super(context, R.layout.dialog_retrieve);
        titleView.setText(R.string.btnRetrieve);

        // The caller's list is kept as passed, so clearing a row also removes it from that list.
        this.orders = orders;
        this.confirmRequired = confirmRequired;

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new ListDividerDecoration(context, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(new OrderAdapter());
    }

    public void setIdListener(OnOrderIdListener listener) {
        this.idListener = listener;
    }

    public void setOrderListener(OnOrderListener orderListener) {
        this.orderListener = orderListener;
    }

    private final class OrderAdapter
            extends RecyclerView.Adapter<OrderAdapter.OrderHolder> {

        @Override
        public void onBindViewHolder(OrderHolder holder, int position) {
            // The handlers capture the OrderHold, not the position, so they still act on the right
            // order after other rows are removed and rebound.
            final OrderHold orderHold = orders.get(position);
            holder.clearView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without an id listener the row is neither reported nor removed.
                    if (idListener != null) {
                        idListener.onOrderId(orderHold.getOrderHoldId());
                        // Removes the first element equal to orderHold. Removing the last order
                        // closes the dialog; otherwise the whole list rebinds, so clearing one of
                        // three orders leaves two rows.
                        orders.remove(orderHold);
                        if (orders.size() == 0) {
                            dismiss();
                        } else {
                            notifyDataSetChanged();
                        }
                    }
                }
            });

            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (orderListener != null) {
                        // With confirmation on, the listener is called and this dialog closed only
                        // from the MessageDialog's confirm callback.
                        if (confirmRequired) {
                            MessageDialog messageDialog = new MessageDialog(context);
                            messageDialog.setMessage(R.string.msgRetrieveTitle);
                            messageDialog.setConfirmCallback(new MessageDialog.ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    orderListener.onOrder(orderHold);
                                    dismiss();
                                }
                            });
                            messageDialog.show();
                        } else {
                            orderListener.onOrder(orderHold);
                            dismiss();
                        }
                    }
                }
            });
            holder.staffView.setText(orderHold.getStaff());
            holder.orderNumView.setText(orderHold.getOrderHoldNum());
            holder.timeView.setText(orderHold.getHoldTime());
            holder.noteView.setText(orderHold.getHoldNote());
            // Visibility is set in both branches because row holders are reused. A row without a
            // note must not keep the note view shown for an earlier order.
            if (TextUtils.isEmpty(orderHold.getHoldNote())) {
                holder.noteView.setVisibility(View.GONE);
            } else {
                holder.noteView.setVisibility(View.VISIBLE);
            }
            holder.amountView.setText(currencyFormat.format(orderHold.getAmount()));

        }

        @Override
        public OrderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View rowView = LayoutInflater.from(context)
                    .inflate(R.layout.adapter_retrieve_order_item, parent, false);
            return new OrderHolder(rowView);
        }

        @Override
        public int getItemCount() {
            return orders.size();
        }

        private class OrderHolder extends RecyclerView.ViewHolder {

            LinearLayout layout;
            TextView orderNumView;
            TextView timeView;
            TextView noteView;
            TextView staffView;
            TextView amountView;
            ImageView clearView;

            public OrderHolder(View rowView) {
                super(rowView);
                layout = (LinearLayout) rowView.findViewById(R.id.layout);
                orderNumView = (TextView) rowView.findViewById(R.id.holdOrderNum);
                timeView = (TextView) rowView.findViewById(R.id.holdOrderTime);
                noteView = (TextView) rowView.findViewById(R.id.holdNote);
                staffView = (TextView) rowView.findViewById(R.id.holdStaffName);
                amountView = (TextView) rowView.findViewById(R.id.holdOrderAmount);
                clearView = (ImageView) rowView.findViewById(R.id.holdOrderClear);
            }
        }
    }

    /**
     * Receives the id of a held order when its clear icon is tapped, before the order is removed
     * from the list.
     */
    public interface OnOrderIdListener {

        /**
         * @param orderId id of the held order that was cleared
         */
        void onOrderId(long orderId);
    }

    /**
     * Receives the held order the user tapped, just before the dialog closes.
     */
    public interface OnOrderListener {

        /**
         * @param orderHold the held order that was chosen
         */
        void onOrder(OrderHold orderHold);
    }
}
