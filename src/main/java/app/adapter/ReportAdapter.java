/*
 * Flattens a list of reports into one RecyclerView row list and draws it. The constructor walks
 * each report and adds the rows in order. Each report first gets a title row (dataType 1). Report
 * 32 also gets a header row (dataType 2) each time its items' header name changes. The report's
 * own items follow as data rows. getItemViewType returns the row's dataType (0 for null), so
 * onCreateViewHolder picks the title, header or data layout, and onBindViewHolder dispatches to
 * the matching bind method. bindData chooses columns, formatting and visibility from the report id
 * stamped on each item. Amounts use a currency formatter built once from the company's currency
 * settings.
 */
package app.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.Report;
import com.dormevo.pos.bean.ReportItem;
import com.dormevo.restpos.POSApp;
import com.dormevo.restpos.st.R;

import java.util.ArrayList;
import java.util.List;

import app.format.CurrencyFormatter;
import app.util.NumberFormatter;

public class ReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Built once in the constructor and never changed afterwards. Null entries are kept and are
     * drawn as blank data rows.
     */
    private final List<ReportItem> items;
    /**
     * Built from the company's currency sign, position and decimal places.
     */
    private final CurrencyFormatter formatter2;

    public ReportAdapter(List<Report> reportList) {
        // The company from POSApp must be non-null, or the constructor fails.
        Company company = POSApp.getInstance().getCompany();
        formatter2 = new CurrencyFormatter(company.getCurrencySign(),
                company.getCurrencyPosition(), company.getDecimalPlace());
        this.items = new ArrayList<>();
        // Declared outside the report loop, so the last report-32 item carries over between
        // reports. Only items of report 32 update it.
        ReportItem preItem = null;
        for (Report report : reportList) {
            // Every report gets a title row, even one without items.
            ReportItem titleItem = new ReportItem();
            titleItem.setDataType(1);
            titleItem.setReportId(report.getId());
            titleItem.setName(report.getName());
            items.add(titleItem);
            // A null or empty item list marks the title as empty and adds no data rows.
            if (report.getReportItems() == null || report.getReportItems().isEmpty()) {
                titleItem.setEmpty(true);
                continue;
            }
            // Always false at this point, since the empty case already continued.
            titleItem.setEmpty(report.getReportItems().isEmpty());
            for (ReportItem reportItem : report.getReportItems()) {
                if (reportItem != null) {
                    // Stamps the parent report id on each item so bindData can branch on it.
                    reportItem.setReportId(titleItem.getReportId());
                    if (reportItem.getReportId() == 32) {
                        String preHeader = "";
                        if (preItem != null) {
                            preHeader = preItem.getHeaderName();
                        }
                        // insert a header row whenever the header name changes
                        if (!TextUtils.isEmpty(reportItem.getHeaderName())
                                && !reportItem.getHeaderName().equals(preHeader)) {
                            // Example: header names A, A, B give the rows header A, item, item,
                            // header B, item. An empty header name adds no header.
                            ReportItem headerItem = new ReportItem();
                            headerItem.setDataType(2);
                            headerItem.setReportId(report.getId());
                            headerItem.setName(reportItem.getHeaderName());
                            this.items.add(headerItem);
                        }
                        // Updated even when the header name is empty. So the names A, "", A give a
                        // second header A, because the previous name compared against is "".
                        preItem = reportItem;
                    }
                }
                // Null items are still added; getItemViewType maps them to 0 and bindData hides
                // them.
                items.add(reportItem);

            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup,
                                              int viewType) {
        RecyclerView.ViewHolder holder;
        // View type 1 is a title, 2 is a header, and any other value, including 0 for null rows,
        // uses the data layout.
        if (viewType == 1) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.adapter_report_title, viewGroup, false);
            holder = new TitleViewHolder(v);
        } else if (viewType == 2) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.adapter_report_header, viewGroup, false);
            holder = new HeaderViewHolder(v);
        } else {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.adapter_report_data, viewGroup, false);
            holder = new DataViewHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ReportItem rItem = items.get(position);
        // A null row or dataType 0 goes to bindData, which handles the null case.
        if (rItem != null && rItem.getDataType() != 0) {
            if (rItem.getDataType() == 2) {
                bindHeader((HeaderViewHolder) viewHolder, rItem);
            } else if (rItem.getDataType() == 1) {
                bindTitle((TitleViewHolder) viewHolder, rItem);
            }
        } else {
            bindData((DataViewHolder) viewHolder, rItem);
        }
    }

    private void bindTitle(TitleViewHolder holder, ReportItem rItem) {
        // An empty name hides the title view, but the text is still set.
        if (TextUtils.isEmpty(rItem.getName())) {
            holder.titleView.setVisibility(View.GONE);
        } else {
            holder.titleView.setVisibility(View.VISIBLE);
        }
        holder.titleView.setText(rItem.getName());
        if (rItem.isEmpty()) {
            holder.emptyView.setVisibility(View.VISIBLE);
        } else {
            holder.emptyView.setVisibility(View.GONE);
        }
    }

    private void bindHeader(HeaderViewHolder holder, ReportItem rItem) {
        holder.headerView.setText(rItem.getName());

    }

    private void bindData(DataViewHolder holder, ReportItem rItem) {
        // INVISIBLE keeps the row's space; GONE, used below, removes it.
        if (rItem == null) {
            holder.layout.setVisibility(View.INVISIBLE);
        } else {


            // Items with id -2 are hidden entirely.
            if (rItem.getId() == -2) {
                holder.layout.setVisibility(View.GONE);
            } else {
                int reportId = rItem.getReportId();
                if (reportId == 32) {
                    // The leading space indents report-32 items under their header rows.
                    holder.nameView.setText(" " + rItem.getName());
                } else {
                    holder.nameView.setText(rItem.getName());
                }
                // In report 16, item id 1 is a count shown as a 2-decimal number; other ids are
                // amounts in currency.
                if (reportId == 16) {
                    if (rItem.getId() == 1) {
                        holder.priceView.setText(NumberFormatter.format(rItem.getCount(), 2));
                    } else {
                        holder.priceView.setText(formatter2.format(rItem.getAmount()));
                    }
                } else if (reportId == 19) {
                    // Reports 19 and 1 show a percentage with "%" in the num column. Report 19
                    // puts a currency amount in the price column, and report 1 puts the count.
                    holder.numView.setText(rItem.getPercentage() + "%");
                    holder.priceView.setText(formatter2.format(rItem.getAmount()));
                } else if (reportId == 1) {
                    holder.numView.setText(rItem.getPercentage() + "%");
                    holder.priceView.setText(NumberFormatter.format(rItem.getCount(), 2));
                } else if (reportId == 27) {
                    // Report 27 shows id 1 as a plain number and ids 2 and 3 as currency. Id -1
                    // sets no price text here, and its price view is hidden below.
                    if (rItem.getId() == 1) {
                        holder.priceView.setText(NumberFormatter.format(rItem.getAmount(), 2));
                    } else if (rItem.getId() == 2) {
                        holder.priceView.setText(formatter2.format(rItem.getAmount()));
                    } else if (rItem.getId() == 3) {
                        holder.priceView.setText(formatter2.format(rItem.getAmount()));
                    }
                } else {
                    // In the remaining reports, item id 15 shows its count in the price column;
                    // every item also shows its count in the num column.
                    if (rItem.getId() == 15) {
                        holder.priceView.setText(NumberFormatter.format(rItem.getCount(), 2));
                    } else {
                        holder.priceView.setText(formatter2.format(rItem.getAmount()));
                    }
                    holder.numView.setText(NumberFormatter.format(rItem.getCount(), 2));
                }
                // These reports never show the num column. Other reports show it only for a
                // non-negative count; a count of -1, for example, hides it.
                if (reportId == 10
                        || reportId == 2
                        || reportId == 16
                        || reportId == 14
                        || reportId == 13
                        || reportId == 12
                        || reportId == 27
                        || reportId == 28) {
                    holder.numView.setVisibility(View.GONE);
                } else {
                    if (rItem.getCount() >= 0) {
                        holder.numView.setVisibility(View.VISIBLE);
                    } else {
                        holder.numView.setVisibility(View.GONE);
                    }
                }
                // The && checks bind tighter than ||, so the price is hidden for report 13 id -1,
                // report 27 id -1, and every row of report 22.
                if ((reportId == 13 && rItem.getId() == -1)
                        || reportId == 27 && rItem.getId() == -1
                        || reportId == 22) {
                    holder.priceView.setVisibility(View.GONE);
                } else {
                    holder.priceView.setVisibility(View.VISIBLE);
                }
                // An empty name hides the whole row, whatever the column settings above.
                if (TextUtils.isEmpty(rItem.getName())) {
                    holder.layout.setVisibility(View.GONE);
                } else {
                    holder.layout.setVisibility(View.VISIBLE);
                }
                // Runs last, so report 22 always shows the num column, even when its count is
                // negative.
                if (reportId == 22) {
                    holder.numView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null row reports view type 0, which gets the data layout.
        ReportItem reportItem = items.get(position);
        if (reportItem == null) {
            return 0;
        } else {
            return items.get(position).getDataType();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private static class TitleViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView emptyView;
        View dottedView;

        public TitleViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.title);
            emptyView = (TextView) view.findViewById(R.id.emptyView);
            dottedView = view.findViewById(R.id.viewDotted);
        }
    }

    private static class DataViewHolder extends RecyclerView.ViewHolder {

        LinearLayout layout;
        TextView nameView;
        TextView numView;
        TextView priceView;


        public DataViewHolder(View view) {
            super(view);
            layout = (LinearLayout) view.findViewById(R.id.reportLayout);
            nameView = (TextView) view.findViewById(R.id.report_name);
            numView = (TextView) view.findViewById(R.id.report_num);
            priceView = (TextView) view.findViewById(R.id.report_price);
        }
    }

    private static class HeaderViewHolder extends RecyclerView.ViewHolder {

        TextView headerView;

        public HeaderViewHolder(View view) {
            super(view);
            headerView = (TextView) view.findViewById(R.id.report_header);
        }
    }
}
