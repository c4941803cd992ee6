/*
 * Turns pay-in and pay-out entries into list rows. setData swaps the backing list through the
 * inherited setItems, and getCount, getItem and getView then read the new list through items.
 * getView reuses a recycled row and its tagged ViewHolder when one is passed in, and otherwise
 * inflates a row and looks up its five views once. Each bind sets every field again, so nothing
 * from a recycled row's earlier entry is left on screen.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormevo.pos.bean.CashInOut;
import com.dormevo.restpos.st.R;

import app.log.DateFormatter;

import java.util.List;

/**
 * Rows of pay-in/pay-out entries: date and time, type, amount, note and staff. tranxType 1 is a
 * pay-in, any other value a pay-out.
 */
public class CashInOutAdapter extends BaseListAdapter<CashInOut> {

    public CashInOutAdapter(Context context, List<CashInOut> cashInOuts) {
        super(context, cashInOuts);
    }

    /**
     * Does not notify; the caller refreshes the list.
     */
    public void setData(List<CashInOut> cashInOuts) {
        // Hands the list to the inherited setItems; from then on every count and row is read from
        // that list.
        setItems(cashInOuts);
    }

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
        // The entry's own id is used, not its position.
        return items.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // attachToRoot false: the parent only supplies layout params, and the list view
            // attaches the row itself.
            convertView = inflater.inflate(R.layout.adapter_cash_in_out, parent, false);
            holder = new ViewHolder();
            holder.dateView = convertView.findViewById(R.id.tvDate);
            holder.typeView = convertView.findViewById(R.id.tvType);
            holder.amountView = convertView.findViewById(R.id.tvAmount);
            holder.noteView = convertView.findViewById(R.id.tvNote);
            holder.staffView = convertView.findViewById(R.id.tvStaff);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CashInOut cashInOut = items.get(position);
        // Date and time are joined with a single space into one string before DateFormatter
        // applies the inherited formats.
        holder.dateView.setText(DateFormatter.format(cashInOut.getDate() + " " + cashInOut.getTime(), dateFormat, timeFormat));
        // Both branches pass a string resource id, so the TextView loads the label text itself.
        holder.typeView.setText(cashInOut.getTranxType() == 1 ? R.string.lbPayIn : R.string.lbPayOut);
        holder.amountView.setText(formatter.format(cashInOut.getAmount()));
        holder.noteView.setText(cashInOut.getNote());
        holder.staffView.setText(cashInOut.getStaffName());
        return convertView;
    }

    private static class ViewHolder {
        TextView dateView;
        TextView typeView;
        TextView amountView;
        TextView noteView;
        TextView staffView;
    }
}
