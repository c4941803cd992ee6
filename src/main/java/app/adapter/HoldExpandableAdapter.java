/*
 * Backs an expandable list of order items grouped under string names, with a check box on each
 * group and each child. Group positions follow the groups list, and each name is looked up in the
 * children map to get that group's items. A child's box is checked when the item's status equals
 * the status given at construction. A group's box is checked only when every item in the group has
 * that status. Rows are inflated with the inflater inherited from the base class and recycled
 * through tagged holders.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dormevo.pos.bean.OrderItem;
import com.dormevo.restpos.st.R;

import java.util.List;
import java.util.Map;

public class HoldExpandableAdapter extends BaseExpandableShopAdapter {

	/**
	 * Every group name must be a key in the children map, or getChild and getChildrenCount throw a
	 * NullPointerException on the missing list.
	 */
	private final List<String> groups;
	private final Map<String, List<OrderItem>> children;
	/**
	 * The status value that counts as checked; each item's status is compared with it.
	 */
	private final int status;

	public HoldExpandableAdapter(Context context, List<String> groups,
			Map<String, List<OrderItem>> children, int status) {
		super(context);
		this.status = status;
		this.groups = groups;
		this.children = children;
	}

	private static class HoldGroupViewHolder {
		TextView nameView;
		CheckBox checkBox;
	}

	private static class HoldChildViewHolder {
		TextView nameView;
		CheckBox checkBox;
	}

	/**
	 * Returns the map's own list for the group, not a copy.
	 */
	public List<OrderItem> getChildrenOf(int groupPosition) {
        String group = groups.get(groupPosition);
        return children.get(group);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
        String group = groups.get(groupPosition);
		return children.get(group).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The id is the child's position inside its group.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final HoldChildViewHolder holder;
		View view;
		if (convertView == null) {
			holder = new HoldChildViewHolder();
			view = inflater.inflate(R.layout.adapter_dialog_hold_child, parent, false);
			holder.nameView = view.findViewById(R.id.name);
			holder.checkBox = view.findViewById(R.id.cbIsHold);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (HoldChildViewHolder) convertView.getTag();
		}

		OrderItem item = (OrderItem) getChild(groupPosition, childPosition);
		holder.nameView.setText(item.getItemName());
        // Both branches set the box, because a recycled row would otherwise keep the last child's
        // checked state.
        if (item.getStatus() == status) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
        String group = groups.get(groupPosition);
		return children.get(group).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		final HoldGroupViewHolder holder;
		View view;
		if (convertView == null) {
			holder = new HoldGroupViewHolder();
			view = inflater.inflate(R.layout.adapter_dialog_hold_group, parent, false);
			holder.nameView = view.findViewById(R.id.name);
			holder.checkBox = view.findViewById(R.id.cbIsAllHold);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (HoldGroupViewHolder) convertView.getTag();
		}

        String groupName = (String) getGroup(groupPosition);

		holder.nameView.setText(groupName);
        // Starts as true so an empty group shows checked; with status 2 and items of status 2, 2,
        // 1, the loop stops at the third item and the box is cleared.
        boolean isAllHold = true;
        List<OrderItem> children = getChildrenOf(groupPosition);
        for (OrderItem orderItem : children) {
            if (orderItem.getStatus() != status) {
                isAllHold = false;
                break;
            }
        }
        holder.checkBox.setChecked(isAllHold);

		return view;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
