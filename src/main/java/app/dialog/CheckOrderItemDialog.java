/*
 * Shows a read-only, always-expanded two-level list in which each group title is paired with a
 * list of check order items, plus an OK button that closes the dialog. The constructor stores both
 * lists, installs the inner adapter and expands every group. The adapter reads the two lists with
 * the same group index, so the titles and child lists must line up position by position and have
 * equal length.
 */
package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dormevo.pos.bean.CheckOrderItem;
import com.dormevo.restpos.st.R;
import app.util.NumberFormatter;

import java.util.List;

public class CheckOrderItemDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Indexed in parallel with groupTitles: childItems.get(i) holds the rows shown under
     * groupTitles.get(i).
     */
    private List<List<CheckOrderItem>> childItems;
    private List<String> groupTitles;

    public CheckOrderItemDialog(Context context, List<String> groups, List<List<CheckOrderItem>> children) {
        super(context, R.layout.dialog_order_item_check);
        setTitle(R.string.checkOrderItemDialog);
        ((Button) this.findViewById(R.id.btnOk)).setOnClickListener(this);

        this.groupTitles = groups;
        this.childItems = children;

        ExpandableListView recycleView = (ExpandableListView) findViewById(R.id.expandableListView);
        // Returning true consumes each group tap, so the user cannot collapse the groups that are
        // expanded below.
        recycleView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }

        });
        recycleView.setAdapter(new GroupAdapter());
        recycleView.setGroupIndicator(null);
        // This count is read right after setAdapter, while no group is open yet, so it equals the
        // number of group rows and the loop expands each group once.
        int groupCount = recycleView.getCount();
        for (int i = 0; i < groupCount; i++) {
            recycleView.expandGroup(i);
        }
    }


    @Override
    public void onClick(View view) {
        // Only the OK button is registered with this listener, so any click here closes the
        // dialog.
        dismiss();
    }

    private class GroupAdapter extends BaseExpandableListAdapter {
        @Override
        public CheckOrderItem getChild(int groupPosition, int childPosition) {
            return childItems.get(groupPosition).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            TextView nameText;
            // The row's TextView is cached as the view tag, so recycled rows skip the findViewById
            // lookup.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_dialog_order_inventory_check_item, parent, false);
                nameText = (TextView) convertView.findViewById(android.R.id.text1);
                convertView.setTag(nameText);
            } else {
                nameText = (TextView) convertView.getTag();
            }
            CheckOrderItem item = getChild(groupPosition, childPosition);
            // Row text is the item name, two spaces, then "x" and the quantity as returned by
            // NumberFormatter with 2 as its second argument; a name Rice gives "Rice  x" followed
            // by that text.
            nameText.setText(item.getItemName() + "  x" + NumberFormatter.format(item.getQty(), 2));
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return childItems.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupTitles.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return groupTitles.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            TextView groupText;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_dialog_order_inventory_check_group, parent, false);
                groupText = (TextView) convertView.findViewById(android.R.id.text1);
                convertView.setTag(groupText);
            } else {
                groupText = (TextView) convertView.getTag();
            }
            // The header takes its total quantity and unit from the group's last child, so each
            // group needs at least one child; an empty group asks for index -1 and the list get
            // throws.
            CheckOrderItem last = getChild(groupPosition, getChildrenCount(groupPosition) - 1);
            String suffixText;
            // An empty or null unit drops the unit word: a title Flour shows as "Flour (" plus the
            // formatted total plus ")", while a unit of kg adds " kg" before the closing
            // parenthesis.
            if (TextUtils.isEmpty(last.getUnit())) {
                suffixText = " (" + NumberFormatter.format(last.getTotalQty(), 2) + ")";
            } else {
                suffixText = " (" + NumberFormatter.format(last.getTotalQty(), 2) + " " + last.getUnit() + ")";
            }
            groupText.setText(groupTitles.get(groupPosition) + suffixText);
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are plain positions, so they are reported as unstable.
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

    }
}
