/*
 * Displays canceled orders as a grid of buttons, each labeled with the order's invoice number. The
 * constructor stores the list, loads the dialog layout through the base class and attaches an
 * inner adapter that reads that same list object directly rather than a copy.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;

import com.dormevo.pos.bean.Order;
import com.dormevo.restpos.st.R;

import java.util.List;

/**
 * Show all canceled orders.
 */
public class CanceledOrderDialog extends BaseDialog {
    private GridView orderGrid;
    private LayoutInflater inflater;
    private List<Order> orders;

    public CanceledOrderDialog(Context context, List<Order> orders) {
        super(context, R.layout.dialog_show_canceled_order);
        this.orders = orders;
        inflater = LayoutInflater.from(context);
        orderGrid = (GridView) findViewById(R.id.tableGridview);
        orderGrid.setAdapter(new CanceledOrderAdapter());
    }

    /**
     * Adapter backed directly by the orders field; positions map one-to-one to list indices, and
     * the position doubles as the item id.
     */
    private final class CanceledOrderAdapter extends BaseAdapter {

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
            // Inflates a row only when the grid offers no recycled view; the holder cached in the
            // tag spares reused rows the findViewById lookup.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_dialog_gridview_item, parent, false);
                holder = new ViewHolder();
                holder.button = (Button) convertView.findViewById(R.id.btnItem);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Order order = (Order) getItem(position);
            // Concatenating with an empty string turns the invoice number into text for the button
            // label.
            String item = order.getInvoiceNum() + "";
            holder.button.setText(item);
            holder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            return convertView;
        }

        private class ViewHolder {
            Button button;
        }
    }
}
