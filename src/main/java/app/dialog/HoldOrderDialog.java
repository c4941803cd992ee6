/*
 * Shows order items grouped by category in an expandable list and lets the user mark items by
 * switching their status between 2 and 0. The constructor wires views and click listeners, then
 * builds categoryNames and itemsByCategory, which both listeners read by group position. Tapping a
 * group marks every item in it or, if all are already marked, clears them all; tapping a child
 * toggles that one item. Save passes the original list, with statuses changed in place, to the
 * listener.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.dormevo.pos.bean.OrderItem;
import com.dormevo.restpos.st.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.adapter.HoldExpandableAdapter;

/**
 * A dialog for hold order items.
 */
public class HoldOrderDialog extends BaseDialog implements View.OnClickListener {

	private Button saveButton;
	private Button cancelButton;

	private List<OrderItem> items;
	private ExpandableListView listView;
	private HoldExpandableAdapter adapter;

	private List<String> categoryNames;
	private Map<String, List<OrderItem>> itemsByCategory;

	/**
	 * Constructor.
	 *
	 * @param context the context
	 * @param items   all items
	 */
	public HoldOrderDialog(Context context, List<OrderItem> items) {
		super(context, R.layout.dialog_expandable_list_choose);
		setTitle(R.string.lbHold);
		this.items = items;
		initViews();
		populateData();
	}

	/**
	 * Initialize all views.
	 */
	private void initViews() {
		listView = (ExpandableListView) findViewById(R.id.expandableListView);
		saveButton = (Button) findViewById(R.id.btnSave);
		cancelButton = (Button) findViewById(R.id.btnCancel);
		saveButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		setListeners();
	}

	/**
	 * Populate to list data.
	 */
	private void populateData() {
		categoryNames = new ArrayList<>();
		itemsByCategory = new HashMap<>();

		// Categories keep their order of first appearance: items in categories A, B, A give
		// categoryNames [A, B], with A holding two items.
		for (OrderItem item : items) {
			String category = item.getCategoryName();
			List<OrderItem> viewItems = itemsByCategory.get(category);
			if (viewItems == null) {
				viewItems = new ArrayList<>();
				categoryNames.add(category);
			}
			viewItems.add(item);

			// Only needed for a newly created list; re-putting an existing list changes nothing.
			itemsByCategory.put(category, viewItems);
		}

		// Set up adapter.
		adapter = new HoldExpandableAdapter(context, categoryNames, itemsByCategory, 2);
		listView.setAdapter(adapter);
		expandAll();
	}

	/**
	 * Set all selected item listener.
	 */
	private void setListeners() {
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
				String category = categoryNames.get(groupPosition);
				List<OrderItem> list = itemsByCategory.get(category);

				// Only a fully marked group gets cleared; a partly marked group is marked
				// entirely.
				boolean selectAll = true;
				for (OrderItem item : list) {
					if (item.getStatus() != 2) {
						selectAll = false;
						break;
					}
				}
				if (selectAll) {
					for (OrderItem item : list) {
						item.setStatus(0);
					}
				} else {
					for (OrderItem item : list) {
						item.setStatus(2);
					}
				}

				adapter.notifyDataSetChanged();
				// Returning true consumes the click, so tapping a group toggles its items instead
				// of collapsing it.
				return true;
			}
		});
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition,
					long id) {

				String category = categoryNames.get(groupPosition);
				List<OrderItem> list = itemsByCategory.get(category);

				OrderItem item = list.get(childPosition);
				if (item.getStatus() != 2) {
					item.setStatus(2);
				} else {
					item.setStatus(0);
				}

				adapter.notifyDataSetChanged();
				return true;
			}
		});

	}

	/**
	 * Expand all category.
	 */
	private void expandAll() {
		// Hides the expand arrow because every group is expanded and group taps never collapse
		// them.
		listView.setGroupIndicator(null);
		// Read before any group is expanded, when the flattened row count equals the number of
		// groups.
		int groupCount = listView.getCount();
		for (int i = 0; i < groupCount; i++) {
			listView.expandGroup(i);
		}

	}

	@Override
	public void onClick(View v) {
		if (v == saveButton) {
			// Without a listener, save leaves the dialog open.
			if (listener != null) {
				listener.onChoose(items);
				dismiss();
			}
		} else if (v == cancelButton) {
			dismiss();
		}
	}
}
