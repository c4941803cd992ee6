/*
 * Draws the table list: each row shows a table's name, waiter and customer, and open tables also
 * show the party size, order time, total and a background chosen from the order status and held
 * items. Closed tables get the plain background with those fields hidden. The total is also hidden
 * when the privilege check fails, and icons mark cooked items and reservations.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormevo.pos.bean.Table;
import com.dormevo.restpos.st.R;

import app.log.DateFormatter;
import app.pos.helper.FunctionPermissions2;

import java.util.List;

public class TableListAdapter extends BaseShopAdapter {

    private List<Table> tables;

    public TableListAdapter(Context context, List<Table> tables) {
        super(context);
        this.tables = tables;
    }


    /**
     * Replaces the list reference only; no change notification is sent, so the caller must refresh
     * the adapter.
     */
    public void setTables(List<Table> tables) {
        this.tables = tables;
    }

    @Override
    public int getCount() {
        return tables.size();
    }

    @Override
    public Object getItem(int position) {
        return tables.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TableViewHolder tableViewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_list_table, parent, false);
            tableViewHolder = new TableViewHolder();
            tableViewHolder.nameText = convertView.findViewById(R.id.valName);
            tableViewHolder.statusText =convertView.findViewById(R.id.valStatus);
            tableViewHolder.waiterText = convertView.findViewById(R.id.valWaiterName);
            tableViewHolder.peopleText = convertView.findViewById(R.id.valPeople);
            tableViewHolder.timeText = convertView.findViewById(R.id.valTime);
            tableViewHolder.customerText = convertView.findViewById(R.id.valCustomerName);
            tableViewHolder.totalText = convertView.findViewById(R.id.valTotalAmount);
            tableViewHolder.cookedIcon = convertView.findViewById(R.id.valCooked);
            tableViewHolder.reservationIcon = convertView.findViewById(R.id.valIsReservationTime);
            tableViewHolder.rowLayout = convertView.findViewById(R.id.rl_all_item);
            // The row height is set once, when the view is first inflated, from the table_height
            // dimension; reused views keep it.
            convertView.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int) resources.getDimension(R.dimen.table_height)));
            convertView.setTag(tableViewHolder);
        } else {
            tableViewHolder = (TableViewHolder) convertView.getTag();
        }
        Table table = tables.get(position);
        tableViewHolder.nameText.setText(table.getName());
        // The text size is applied again on every bind, so a changed setting shows after the next
        // redraw.
        tableViewHolder.nameText.setTextSize(settings.getTextSize());
        tableViewHolder.waiterText.setText(table.getWaiterName());
        tableViewHolder.customerText.setText(table.getCustomerName());
        if (table.isOpen()) {

            // Converted to a String because setText with an int would look the number up as a
            // string resource.
            tableViewHolder.peopleText.setText("" + table.getPersonNum());
            tableViewHolder.timeText.setText(DateFormatter.format(table.getOrderTime(), settings.getTimeFormat()));
            tableViewHolder.totalText.setText(formatter.format(table.getAmount()));

            String orderStatus = table.getOpenOrderStatus();
            // An empty or "0" status gives red when an item is on hold and orange otherwise; other
            // statuses are matched with contains in this order, so a status holding both "1" and
            // "2" gets green.
            if (TextUtils.isEmpty(orderStatus) || orderStatus.equals("0")) {
                if (table.isHasHoldItem()) {
                    tableViewHolder.rowLayout.setBackgroundResource(R.drawable.table_red_bg);
                    tableViewHolder.statusText.setVisibility(View.VISIBLE);
                } else {
                    tableViewHolder.statusText.setVisibility(View.GONE);
                    tableViewHolder.rowLayout.setBackgroundResource(R.drawable.table_orange_bg);
                }
            } else if (orderStatus.contains("1")) {
                tableViewHolder.rowLayout.setBackgroundResource(R.drawable.table_green_bg);
                tableViewHolder.statusText.setVisibility(View.VISIBLE);
            } else if (orderStatus.contains("2")) {
                tableViewHolder.rowLayout.setBackgroundResource(R.drawable.table_blue_bg);
                tableViewHolder.statusText.setVisibility(View.VISIBLE);
            }
            // Made visible again because a reused row may come from a closed table, where these
            // fields were hidden.
            tableViewHolder.peopleText.setVisibility(View.VISIBLE);
            tableViewHolder.timeText.setVisibility(View.VISIBLE);
            tableViewHolder.totalText.setVisibility(View.VISIBLE);
        } else {
            tableViewHolder.rowLayout.setBackgroundResource(R.drawable.table_normal_bg);
            tableViewHolder.statusText.setVisibility(View.GONE);
            tableViewHolder.peopleText.setVisibility(View.GONE);
            tableViewHolder.timeText.setVisibility(View.GONE);
            tableViewHolder.totalText.setVisibility(View.GONE);
        }
        // Comes after the open and closed branches so it overrides the visibility set there, even
        // for open tables.
        if(!FunctionPermissions2.hasPrivilege(131072, 17)){
            tableViewHolder.totalText.setVisibility(View.GONE);
        }
        // Each icon check sets visibility in both cases, so a recycled row never keeps another
        // table's icons.
        if (table.isHasCookedItem()) {
            tableViewHolder.cookedIcon.setVisibility(View.VISIBLE);
        } else {
            tableViewHolder.cookedIcon.setVisibility(View.GONE);
        }

        if (table.isReserved()) {
            tableViewHolder.reservationIcon.setVisibility(View.VISIBLE);
        } else {
            tableViewHolder.reservationIcon.setVisibility(View.GONE);
        }
        return convertView;
    }

    private static class TableViewHolder {
        TextView nameText;
        TextView statusText;
        ImageView cookedIcon;
        ImageView reservationIcon;
        TextView peopleText;
        TextView timeText;
        TextView totalText;
        TextView waiterText;
        TextView customerText;
        RelativeLayout rowLayout;
    }
}
