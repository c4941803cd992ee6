/*
 * Shows staff work time records in a RecyclerView: name, punch-in and punch-out times, hours
 * worked, hourly pay and the resulting salary. Every holder that gets bound is kept in a list.
 * After each bind, all of them have their flex layouts re-aligned through
 * ViewUtils.alignFlexTextsStart, so rows already on screen are aligned again as others are bound.
 * Pay and salary are visible only when the data manager's staff salary setting is on.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.WorkTime;
import com.dormevo.restpos.st.R;
import com.google.android.flexbox.FlexboxLayout;

import app.log.DateFormatter;
import util.DateRangeUtil;
import app.util.NumberFormatter;
import app.pos.helper.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class WorkTimeAdapter extends BaseRecyclerAdapter<WorkTimeAdapter.WorkTimeViewHolder> {

    /**
     * Each bound holder is added once and never removed, so the list grows to the number of
     * distinct holders the RecyclerView creates.
     */
    private final List<WorkTimeViewHolder> holders;
    private List<WorkTime> workTimes;

    public WorkTimeAdapter(Context context, List<WorkTime> workTimes) {
        super(context);
        this.workTimes = workTimes;
        this.holders = new ArrayList<>();
    }

    @Override protected WorkTimeViewHolder createViewHolder(ViewGroup parent) {
        View view =
                LayoutInflater.from(context).inflate(R.layout.adapter_working_hour, parent, false);
        return new WorkTimeViewHolder(view);
    }

    @Override protected void bindHolder(WorkTimeViewHolder holder, int position) {
        // The contains check stops a rebound holder from being added twice.
        if (!holders.contains(holder)) {
            holders.add(holder);
        }

        WorkTime workTime = workTimes.get(position);
        holder.nameView.setText(workTime.getUserName());
        holder.punchInView.setText(
                DateFormatter.format(workTime.getPunchIn(), dataManager.getDateFormat(),
                        dataManager.getTimeFormat()));
        holder.punchOutView.setText(
                DateFormatter.format(workTime.getPunchOut(), dataManager.getDateFormat(),
                        dataManager.getTimeFormat()));

        // Stays 0 for an open shift, so the salary below is formatted as zero.
        double hours = 0;
        // A missing punch-out means the shift is still open, so the hours text is cleared instead
        // of computed.
        if (workTime.getPunchOut() == null) {
            holder.workHoursView.setText("");
        } else {
            // Hours come from DateRangeUtil.hoursBetween and are shown through NumberFormatter
            // with 2, followed by the workHours string.
            hours = DateRangeUtil.hoursBetween(workTime.getPunchIn(), workTime.getPunchOut());
            holder.workHoursView.setText(
                    NumberFormatter.format(hours, 2) + context.getString(R.string.workHours));
        }

        holder.hourlyPayView.setText(currencyFormatter.format(workTime.getHourlyPay()));
        // Salary is hourly pay times hours, e.g. 12 per hour over 7.5 hours gives 90.
        holder.salaryView.setText(currencyFormatter.format(workTime.getHourlyPay() * hours));
        // Both branches set visibility because a recycled holder may have been bound under the
        // other setting.
        if (dataManager.isStaffSalary()) {
            holder.hourlyPayView.setVisibility(View.VISIBLE);
            holder.salaryView.setVisibility(View.VISIBLE);
        } else {
            holder.hourlyPayView.setVisibility(View.GONE);
            holder.salaryView.setVisibility(View.GONE);
        }

        // This goes over every recorded holder on each bind, not only this one, so binding n rows
        // makes n passes over the list.
        refreshFlexLayouts();
    }

    public void refreshFlexLayouts() {
        for (WorkTimeViewHolder holder : holders) {
            if (holder != null) {
                ViewUtils.alignFlexTextsStart(holder.flexLayout);
            }
        }
    }

    /**
     * This only swaps the reference; the caller must call notifyDataSetChanged afterwards so the
     * rows are rebound.
     */
    public void setWorkTimes(List<WorkTime> workTimes) {
        this.workTimes = workTimes;
    }

    @Override public int getItemCount() {
        return workTimes.size();
    }

    static class WorkTimeViewHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final TextView punchInView;
        final TextView punchOutView;
        final TextView workHoursView;
        final TextView hourlyPayView;
        final TextView salaryView;
        final FlexboxLayout flexLayout;

        public WorkTimeViewHolder(View v) {
            super(v);

            nameView = v.findViewById(R.id.tvName);
            punchInView = v.findViewById(R.id.tvPunchIn);
            punchOutView = v.findViewById(R.id.tvPunchOut);
            workHoursView = v.findViewById(R.id.tvWorkHours);
            hourlyPayView = v.findViewById(R.id.tvHourlyPay);
            salaryView = v.findViewById(R.id.tvSalary);
            flexLayout = v.findViewById(R.id.flex_layout);
        }
    }
}
