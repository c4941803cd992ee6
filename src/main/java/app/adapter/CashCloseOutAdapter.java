/*
 * Turns each cash close-out record into one list row. getView inflates a row only when no recycled
 * view is passed in, and keeps its six TextViews in a ViewHolder stored as the view's tag, so
 * later binds skip the lookups. It then fills each view from the record at that position. Start
 * and end are each built by joining a date string and a time string with one space, then
 * formatting them with the inherited date and time formats. Amounts go through the inherited
 * formatter.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormevo.pos.bean.CashCloseOut;
import com.dormevo.restpos.st.R;

import app.log.DateFormatter;

import java.util.List;

/**
 * Rows of cash close-outs: drawer, start and end, start cash, counted cash and over/short.
 */
public class CashCloseOutAdapter extends BaseListAdapter<CashCloseOut> {

    public CashCloseOutAdapter(Context context, List<CashCloseOut> closeOuts) {
        super(context, closeOuts);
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
        // The row id is the record's own id, not its position, so it stays with the record if the
        // list order changes.
        return items.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflating with attachToRoot false uses the parent only for layout params and leaves
        // attaching the row to the list.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_cash_close_out, parent, false);
            holder = new ViewHolder();
            holder.drawerView = convertView.findViewById(R.id.drawerName);
            holder.startView = convertView.findViewById(R.id.fromTime);
            holder.endView = convertView.findViewById(R.id.toTime);
            holder.startAmountView = convertView.findViewById(R.id.startAmount);
            holder.endCashView = convertView.findViewById(R.id.tv_cash_in_drawer);
            holder.overShortView = convertView.findViewById(R.id.overShortAmount);
            convertView.setTag(holder);
        } else {
            // Only this method sets the tag, so a recycled row's tag is always a ViewHolder from
            // an earlier bind.
            holder = (ViewHolder) convertView.getTag();
        }
        CashCloseOut closeOut = items.get(position);
        holder.drawerView.setText(closeOut.getDrawerName());
        // The start date and start time are joined as "date time" into one string before
        // formatting, so both parts must be present for a full timestamp.
        holder.startView.setText(DateFormatter.format(closeOut.getStartDate() + " " + closeOut.getStartTime(), dateFormat, timeFormat));
        // An open drawer has no end yet.
        holder.endView.setText(closeOut.getEndDate() == null ? ""
                : DateFormatter.format(closeOut.getEndDate() + " " + closeOut.getEndTime(), dateFormat, timeFormat));
        holder.startAmountView.setText(formatter.format(closeOut.getStartAmount()));
        holder.endCashView.setText(formatter.format(closeOut.getEndCashTotal()));
        // Over/short is shown exactly as the record stores it; no sign is added or flipped here.
        holder.overShortView.setText(formatter.format(closeOut.getOverShortAmount()));
        return convertView;
    }

    private static class ViewHolder {
        TextView drawerView;
        TextView startView;
        TextView endView;
        TextView startAmountView;
        TextView endCashView;
        TextView overShortView;
    }
}
