/*
 * Binds tables to fixed-height RecyclerView rows on the table map. bindHolder always sets the
 * name, waiter and customer. For an open table it shows people, order time and total, and picks a
 * background from the order status and held items. A closed table gets the normal background and
 * hides those fields. A privilege check may then hide the total, and the cooked and reservation
 * icons follow their flags. setData swaps the list for the next notify.
 */
package adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Table;
import com.dormevo.restpos.st.R;

import java.util.List;

import app.adapter.BaseRecyclerAdapter;
import app.log.DateFormatter;
import app.pos.helper.FunctionPermissions2;

/**
 * The tables of a table group on the table map. A table's colour and the fields shown follow
 * whether it is open and the state of its order, as in the table list (TableListAdapter).
 */
public class TableAdapter extends BaseRecyclerAdapter<TableAdapter.TableViewHolder> {

    /**
     * Replaced whole by setData; getItemCount and bindHolder read whichever list is current.
     */
    private List<Table> tables;
    private final LayoutInflater inflater;

    public TableAdapter(Context context, List<Table> tables) {
        super(context);
        this.tables = tables;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list; the rows show it after notifyDataSetChanged.
     */
    public void setData(List<Table> tables) {
        this.tables = tables;
    }

    @Override
    public int getItemCount() {
        return tables.size();
    }

    @Override
    protected TableViewHolder createViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.adapter_list_table, parent, false);
        // Gives each row the full parent width and the table_height dimension as its height,
        // overriding the inflated layout's size.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) resources.getDimension(R.dimen.table_height)));
        return new TableViewHolder(view);
    }

    @Override
    protected void bindHolder(TableViewHolder holder, int position) {
        Table table = tables.get(position);
        holder.nameText.setText(table.getName());
        // Name text size comes from the base adapter's dataManager on every bind.
        holder.nameText.setTextSize(dataManager.getTextSize());
        holder.waiterText.setText(table.getWaiterName());
        holder.customerText.setText(table.getCustomerName());
        if (table.isOpen()) {
            // Concatenating with "" turns the person count into text; passing a bare int to
            // setText would be read as a resource id.
            holder.peopleText.setText("" + table.getPersonNum());
            // Shows only the time of the order, via timeFormat, without its date.
            holder.timeText.setText(DateFormatter.format(table.getOrderTime(), timeFormat));
            holder.totalText.setText(currencyFormatter.format(table.getAmount()));
            String orderStatus = table.getOpenOrderStatus();
            // No status: red when items are held, else orange. "1" green, "2" blue.
            if (TextUtils.isEmpty(orderStatus) || orderStatus.equals("0")) {
                // An empty or "0" status is handled first; held items then choose between red with
                // the status label and orange without it.
                if (table.isHasHoldItem()) {
                    holder.rowLayout.setBackgroundResource(R.drawable.table_red_bg);
                    holder.statusText.setVisibility(View.VISIBLE);
                } else {
                    holder.statusText.setVisibility(View.GONE);
                    holder.rowLayout.setBackgroundResource(R.drawable.table_orange_bg);
                }
            } else if (orderStatus.contains("1")) {
                // Statuses are matched with contains, so "12" turns green because the "1" test
                // comes before the "2" test.
                holder.rowLayout.setBackgroundResource(R.drawable.table_green_bg);
                holder.statusText.setVisibility(View.VISIBLE);
            } else if (orderStatus.contains("2")) {
                holder.rowLayout.setBackgroundResource(R.drawable.table_blue_bg);
                holder.statusText.setVisibility(View.VISIBLE);
            }
            // Made visible again because a recycled row may have hidden them while it showed a
            // closed table.
            holder.peopleText.setVisibility(View.VISIBLE);
            holder.timeText.setVisibility(View.VISIBLE);
            holder.totalText.setVisibility(View.VISIBLE);
        } else {
            // Closed tables reset the background and hide the open-only fields a recycled row may
            // still show.
            holder.rowLayout.setBackgroundResource(R.drawable.table_normal_bg);
            holder.statusText.setVisibility(View.GONE);
            holder.peopleText.setVisibility(View.GONE);
            holder.timeText.setVisibility(View.GONE);
            holder.totalText.setVisibility(View.GONE);
        }
        // Without the privilege the total stays hidden, even on open tables.
        if (!FunctionPermissions2.hasPrivilege(131072, 17)) {
            // Runs after the open and closed branches, so it overrides the total's visibility set
            // there; the privilege arguments go to FunctionPermissions2 as they stand.
            holder.totalText.setVisibility(View.GONE);
        }
        // Both icons are set for open and closed tables alike, from the table's own flags.
        holder.cookedIcon.setVisibility(table.isHasCookedItem() ? View.VISIBLE : View.GONE);
        holder.reservationIcon.setVisibility(table.isReserved() ? View.VISIBLE : View.GONE);
    }

    static class TableViewHolder extends RecyclerView.ViewHolder {
        final TextView nameText;
        final TextView statusText;
        final ImageView cookedIcon;
        final ImageView reservationIcon;
        final TextView peopleText;
        final TextView timeText;
        final TextView totalText;
        final TextView waiterText;
        final TextView customerText;
        final RelativeLayout rowLayout;

        TableViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.valName);
            statusText = view.findViewById(R.id.valStatus);
            waiterText = view.findViewById(R.id.valWaiterName);
            peopleText = view.findViewById(R.id.valPeople);
            timeText = view.findViewById(R.id.valTime);
            customerText = view.findViewById(R.id.valCustomerName);
            totalText = view.findViewById(R.id.valTotalAmount);
            cookedIcon = view.findViewById(R.id.valCooked);
            reservationIcon = view.findViewById(R.id.valIsReservationTime);
            rowLayout = view.findViewById(R.id.rl_all_item);
        }
    }
}
