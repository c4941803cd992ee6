/*
 * Shows the staff currently clocked in, each with the hours since punch-in, and offers one button
 * to force them out. Rows come from the caller's WorkTime list through WorkTimeAdapter. Pressing
 * the force button reports a null result to the listener and closes the dialog; the dialog itself
 * changes no WorkTime.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevo.pos.bean.WorkTime;
import com.dormevo.restpos.st.R;

import java.util.List;

import app.format.DateDiffUtil;
import app.format.QuantityFormatter;
import app.log.DateUtil;

/**
 * force clock out dialog.
 */
public class ForceClockOutDialog extends SelectDialog
        implements View.OnClickListener {

    private final Button forceButton;
    private final ListView listView;
    /**
     * Shared with the adapter, which reads it at each bind rather than copying it.
     */
    private final List<WorkTime> workTimes;

    /**
     * Constructor.
     *
     * @param context the context
     */
    public ForceClockOutDialog(Context context, List<WorkTime> workTimes) {
        super(context, R.layout.dialog_op_force_clock_out);

        setTitle(R.string.titleStaffClockIn);
        this.workTimes = workTimes;

        listView = findViewById(R.id.listView);
        forceButton = findViewById(R.id.btnForceClockOut);
        forceButton.setOnClickListener(this);
        populateList();

    }



    /**
     * populate the clocked-in staff list.
     */
    private void populateList() {
        WorkTimeAdapter workTimeAdapter = new WorkTimeAdapter(context, workTimes);
        listView.setAdapter(workTimeAdapter);
    }

    @Override
    public void onClick(View v) {
        // The null result carries no data, and the dialog closes even when no listener is set.
        if (v == forceButton) {
            if (listener != null) {
                listener.onResult(null);
            }
            dismiss();
        }
    }

    private static class WorkTimeAdapter extends BaseAdapter {

        private final List<WorkTime> workTimes;
        private final LayoutInflater inflater;
        private final Context context;

        WorkTimeAdapter(Context context, List<WorkTime> workTimes) {
            this.context = context;
            this.workTimes = workTimes;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return workTimes.size();
        }

        @Override
        public Object getItem(int position) {
            return workTimes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            WorkTimeViewHolder holder;
            // A recycled row keeps its holder in the view tag, so findViewById runs only when a
            // row is first inflated.
            if (view == null) {
                view = inflater.inflate(R.layout.adapter_dialog_setting_force_clock_out, parent, false);
                holder = new WorkTimeViewHolder();

                holder.nameText = view.findViewById(R.id.name);
                holder.hourText = view.findViewById(R.id.hour);
                view.setTag(holder);
            } else {
                holder = (WorkTimeViewHolder) view.getTag();
            }

            WorkTime workTime = workTimes.get(position);
            holder.nameText.setText(workTime.getUserName());
            // Hours are measured from punch-in to the current time at bind time and shown with two
            // decimals, so a row's value changes only when that row is bound again; the list never
            // refreshes itself.
            String hourText = QuantityFormatter.formatDecimal(DateDiffUtil.hoursBetween(
                    workTime.getPunchIn(), DateUtil.currentDateTime()), 2);
            holder.hourText.setText(hourText
                    + context.getString(R.string.lbWorkHourShort));

            return view;
        }

        private static class WorkTimeViewHolder {
            TextView nameText;
            TextView hourText;
        }

    }
}
