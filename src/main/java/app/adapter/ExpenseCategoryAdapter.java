/*
 * Feeds an expandable list in which each group is an expense category and its children are the
 * expense items whose category id matches that category's id. Children are not stored per group:
 * getChild and getChildrenCount each rescan the whole item list and filter it by the group's
 * category id. For that reason both lists should be replaced together through the setters before
 * the list is redrawn. Each group row carries an add control that passes its category to the
 * owning activity's item dialog, with null in place of an item. Row widgets are cached in holders
 * stored on the recycled views' tags.
 */
package app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormevo.pos.bean.ExpenseCategory;
import com.dormevo.pos.bean.ExpenseItem;
import com.dormevo.restpos.ExpenseSettingActivity;
import com.dormevo.restpos.st.R;

import java.util.ArrayList;
import java.util.List;

/**
 * the Expense Category adapter.
 *
 */
public class ExpenseCategoryAdapter extends BaseExpandableShopAdapter {

    /**
     * Groups in display order; a group position indexes straight into this list.
     */
    private List<ExpenseCategory> categories;
    /**
     * Flat list of the items of every category, grouped on the fly by matching category id rather
     * than held per group.
     */
    private List<ExpenseItem> expenseItems;
    private final ExpenseSettingActivity activity;


    public ExpenseCategoryAdapter(ExpenseSettingActivity activity, List<ExpenseCategory> categories,
                                  List<ExpenseItem> expenseItems) {
        super(activity);
        this.categories = categories;
        this.expenseItems = expenseItems;
        this.activity = activity;
    }

    public void setCategories(List<ExpenseCategory> categories) {
        this.categories = categories;
    }

    public void setExpenseItems(List<ExpenseItem> expenseItems) {
        this.expenseItems = expenseItems;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Builds this group's children in the order of the item list, and the child position
        // indexes into that filtered list. For example, items with category ids 3, 5, 3 give the
        // group with id 3 two children, at positions 0 and 1.
        List<ExpenseItem> itemList = new ArrayList<>();
        for (ExpenseItem item : expenseItems) {
            if (categories.get(groupPosition).getId() == item.getCategoryId()) {
                itemList.add(item);
            }
        }
        return itemList.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // A child id is only its position inside its group, so the same ids repeat in every group.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ChildItemHolder holder;
        View vi = convertView;
        // Inflates and caches the widgets only when no recycled view is passed in; otherwise the
        // holder set on the tag below is read back.
        if (convertView == null) {
            holder = new ChildItemHolder();

            vi = inflater.inflate(R.layout.adapter_expense_category_child,
                    parent, false);
            holder.nameView = vi.findViewById(R.id.name);

            vi.setTag(holder);
        } else {
            holder = (ChildItemHolder) vi.getTag();
        }

        ExpenseItem item = (ExpenseItem) getChild(groupPosition, childPosition);
        holder.nameView.setText(item.getItemName());

        return vi;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<ExpenseItem> itemList = new ArrayList<>();
        // With no category list the count is zero; otherwise the filter is the same as in
        // getChild, so the two agree on how many children a group has.
        if (categories != null) {
            for (ExpenseItem item : expenseItems) {
                if (categories.get(groupPosition).getId() == item.getCategoryId()) {
                    itemList.add(item);
                }
            }
        }
        return itemList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return categories.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return categories.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        GroupItemHolder holder;
        View vi = convertView;
        if (convertView == null) {
            holder = new GroupItemHolder();
            vi = inflater.inflate(R.layout.adapter_expense_category_parent, parent, false);
            holder.nameView = vi.findViewById(R.id.tvName);
            holder.addView = vi.findViewById(R.id.tvAdd);
            vi.setTag(holder);
        } else {
            holder = (GroupItemHolder) vi.getTag();
        }
        // Final so the click listener can capture it. The listener is set again on every bind, so
        // a recycled row opens the dialog for the category it now shows.
        final ExpenseCategory category = categories.get(groupPosition);
        holder.nameView.setText(category.getCategoryName());

        holder.addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.showItemDialog(null, category);
            }
        });
        return vi;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Caches a group row's name label and add control.
     */
    private static class GroupItemHolder {
        TextView nameView;
        TextView addView;
    }

    private static class ChildItemHolder {
        TextView nameView;

    }

}
