/*
 * Binds expenses to recycler rows that show the item name, category, formatted time, currency
 * amount and an optional remark. Every holder that is ever bound is remembered. Each bind re-runs
 * a start alignment over the tag flex layouts of all remembered holders, not only the one being
 * bound. setExpenses only swaps the list, so the caller must notify the adapter afterwards.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Expense;
import com.dormevo.restpos.st.R;
import com.google.android.flexbox.FlexboxLayout;

import app.log.DateFormatter;
import app.pos.helper.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * the expense list adapter.
 */
public class ExpenseListAdapter extends BaseRecyclerAdapter<ExpenseListAdapter.ExpenseViewHolder> {

    /**
     * Each holder that has been bound at least once, so updateTagLayouts can reach rows other than
     * the one being bound; the contains check keeps duplicates out.
     */
    private final List<ExpenseViewHolder> holders;
    private List<Expense> expenses;

    static class ExpenseViewHolder extends RecyclerView.ViewHolder {
        final TextView dateView;
        final TextView nameView;
        final TextView categoryView;
        final TextView amountView;
        final TextView remarkView;

        final FlexboxLayout tagLayout;


        public ExpenseViewHolder(View view) {
            super(view);
            dateView = view.findViewById(R.id.date);

            nameView = view.findViewById(R.id.name);
            categoryView = view.findViewById(R.id.categoryName);
            amountView = view.findViewById(R.id.amount);
            remarkView = view.findViewById(R.id.tv_note);

            tagLayout = view.findViewById(R.id.flex_layout);
        }
    }

    public ExpenseListAdapter(Context context, List<Expense> expenses) {
        super(context);
        this.expenses = expenses;
        this.holders = new ArrayList<>();
    }


    @Override
    protected ExpenseViewHolder createViewHolder(ViewGroup parent) {

        return new ExpenseViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_expense, parent, false));
    }

    @Override
    protected void bindHolder(ExpenseViewHolder vh, int position) {
        if (!holders.contains(vh)) {
            holders.add(vh);
        }
        Expense expense = expenses.get(position);
        vh.nameView.setText(expense.getItemName());
        vh.categoryView.setText(expense.getCategoryName());
        // dateFormat, timeFormat and currencyFormatter are not declared here and come from the
        // base adapter.
        vh.dateView.setText(DateFormatter.format(expense.getTime(), dateFormat, timeFormat));
        vh.amountView.setText(currencyFormatter.format(expense.getAmount()));

        // Hides the remark line for a null or empty remark so that a recycled row does not keep an
        // earlier row's text.
        if (TextUtils.isEmpty(expense.getRemark())) {
            vh.remarkView.setVisibility(View.GONE);
        } else {
            vh.remarkView.setVisibility(View.VISIBLE);
            vh.remarkView.setText(expense.getRemark());
        }

        updateTagLayouts();

    }

    /**
     * Walks every remembered holder, skipping nulls, and aligns its tag layout to the start. It is
     * public so callers can run it again outside a bind.
     */
    public void updateTagLayouts() {
        for (ExpenseViewHolder vh : holders) {
            if (vh != null) {
                ViewUtils.alignFlexTextsStart(vh.tagLayout);
            }
        }
    }

    public void setExpenses(List<Expense> expenses) {
        this.expenses = expenses;
    }


    @Override
    public int getItemCount() {
        return expenses.size();
    }

}
