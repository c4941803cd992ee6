/*
 * Shows orders as a grid of buttons labeled with the order number plus a table or customer name,
 * depending on order type. Tapping a button opens a confirmation whose message depends on
 * chooseTableMode. Confirming passes that order to the choice listener and closes this dialog. The
 * adapter, its click listener and the confirm action are nested so that each can reach the order
 * list, the mode flag, the listener and the dismiss method of the enclosing dialog.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.dormevo.pos.bean.Order;
import com.dormevo.restpos.st.R;

import dialog.ConfirmDialog;

import java.util.List;

/**
 * Containing all the orders which is displayed in a grid.
 */
public class TableNumberDialog extends BaseDialog {
    // decides which confirmation message is shown when an order is picked
    private boolean chooseTableMode;

    private GridView tableGrid;
    private TextView emptyView;

    private LayoutInflater inflater;
    private List<Order> orders;

    public TableNumberDialog(Context context, List<Order> orders, boolean chooseTableMode) {
        super(context, R.layout.dialog_table_number);
        this.chooseTableMode = chooseTableMode;
        this.orders = orders;
        inflater = LayoutInflater.from(context);
        tableGrid = (GridView) findViewById(R.id.tableGridview);
        emptyView = (TextView) findViewById(R.id.emptyView);
        tableGrid.setAdapter(new OrderAdapter());
        // The empty-state text is hidden unconditionally, even when the list has no orders.
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Reads the orders field directly; the position is both the list index and the item id.
     */
    private final class OrderAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return orders.size();
        }

        @Override
        public Object getItem(int position) {
            return orders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_dialog_gridview_item, parent, false);
                holder = new ViewHolder();
                holder.button = (Button) convertView.findViewById(R.id.btnItem);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Order order = (Order) getItem(position);
            // Example: order number 12 of type 0 at table A3 gives the label "12\nA3"; type 2, 3
            // or 7 puts the customer name on the second line; any other type shows only the
            // number.
            String item;
            String tableNum = "";
            if (order.getOrderType() == 0) {
                tableNum = "\n" + order.getTableName();
            } else if (order.getOrderType() == 3 || order.getOrderType() == 2 ||
                    order.getOrderType() == 7) {
                tableNum = "\n" + order.getCustomerName();
            }
            item = order.getOrderNum() + tableNum;
            holder.button.setText(item);
            // A fresh listener is set on every bind, so a recycled button always refers to the
            // order at its current position.
            holder.button.setOnClickListener(new OrderClickListener(order));

            return convertView;
        }

        private class ViewHolder {
            Button button;
        }

        /**
         * Holds the order of one button so that the confirmation and its action act on that order.
         */
        class OrderClickListener implements View.OnClickListener {
            private Order order;

            OrderClickListener(Order order) {
                this.order = order;
            }

            @Override
            public void onClick(View v) {
                ConfirmDialog cd = new ConfirmDialog(context);
                if (chooseTableMode) {
                    // The order number fills the format placeholder of whichever message resource
                    // the mode selects.
                    cd.setMessage(String.format(context.getString(R.string.msgChooseTableConfirm), order.getOrderNum()));
                } else {
                    cd.setMessage(String.format(context.getString(R.string.msgTransferItemConfirm), order.getOrderNum()));
                }
                cd.setConfirmListener(new ConfirmAction());
                cd.show();
            }

            class ConfirmAction implements ConfirmDialog.ConfirmListener {
                @Override
                public void onConfirm() {
                    // This dialog closes only when a listener has received the order; otherwise it
                    // stays open.
                    if (choiceListener != null) {
                        choiceListener.onChoice(order);
                        dismiss();
                    }
                }
            }
        }
    }
}
