/*
 * Shows order items grouped by category in an expandable list and lets the user mark single items
 * or a whole category, then returns the marked items on save. Marks are stored as each item's
 * status, 6 or 0, directly on the caller's OrderItem objects, so they remain even when the dialog
 * is cancelled. populateList builds the category order and map, and both the adapter and the click
 * listeners read them by position.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;

import app.adapter.HoldExpandableAdapter;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.restpos.st.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FireItemsDialog extends BaseDialog implements View.OnClickListener {
    private HoldExpandableAdapter adapter;
    private List<OrderItem> items;

    private Button saveButton;
    private Button cancelButton;
    private ExpandableListView itemList;

    private List<String> categoryNames;
    private Map<String, List<OrderItem>> itemsByCategory;

    /**
     * Constructor.
     *
     * @param context activity context
     * @param items   order items to choose from
     */
    public FireItemsDialog(Context context, List<OrderItem> items) {
        // bindViews must run before populateList, because populateList sets the adapter on the
        // list view that bindViews looks up.
        super(context, R.layout.dialog_expandable_list_choose);
        setTitle(R.string.lbFire);
        this.items = items;
        // init views with listener
        bindViews();
        populateList();
    }

    private void bindViews() {
        itemList = (ExpandableListView) findViewById(R.id.expandableListView);
        saveButton = (Button) findViewById(R.id.btnSave);
        cancelButton = (Button) findViewById(R.id.btnCancel);

        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // The listeners read categoryNames and itemsByCategory only when a click happens, so they
        // can be registered before populateList fills those fields.
        setListeners();
    }

    /**
     * Categories keep the order of their first item. For items in categories A, B, A the groups
     * are [A, B], and A holds its two items in list order. Items with a null category name share
     * one group keyed by null, which HashMap allows.
     */
    private void populateList() {
        categoryNames = new ArrayList<>();
        itemsByCategory = new HashMap<>();
        String cateName = null;
        for (OrderItem orderItem : items) {
            cateName = orderItem.getCategoryName();
            List<OrderItem> itemList = itemsByCategory.get(cateName);
            if (itemList == null) {
                itemList = new ArrayList<>();
                categoryNames.add(cateName);
            }
            itemList.add(orderItem);
            itemsByCategory.put(cateName, itemList);
        }
        // status 6 marks a selected item
        adapter = new HoldExpandableAdapter(context, categoryNames, itemsByCategory, 6);
        itemList.setAdapter(adapter);
        expandAll();
    }

    private void setListeners() {
        itemList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
                // If every item in the group is already marked, a tap unmarks them all; otherwise
                // it marks them all, so a half-marked group becomes fully marked. Returning true
                // consumes the tap, so the list does not collapse or expand the group.
                String cateName = categoryNames.get(groupPosition);
                List<OrderItem> orderItemsOfCategory = itemsByCategory.get(cateName);
                boolean isAllChecked = true;
                for (OrderItem item : orderItemsOfCategory) {
                    if (item.getStatus() != 6) {
                        isAllChecked = false;
                        break;
                    }
                }
                if (isAllChecked) {
                    for (OrderItem item : orderItemsOfCategory) {
                        item.setStatus(0);
                    }
                } else {
                    for (OrderItem item : orderItemsOfCategory) {
                        item.setStatus(6);
                    }
                }
                adapter.notifyDataSetChanged();
                return true;
            }
        });
        itemList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                String cateName = categoryNames.get(groupPosition);
                List<OrderItem> orderItemsOfCategory = itemsByCategory.get(cateName);
                OrderItem orderItem = orderItemsOfCategory.get(childPosition);
                // Any status other than 6 counts as unmarked and becomes 6. childPosition indexes
                // the same per-category list the adapter was given, so the tapped row and the item
                // match.
                if (orderItem.getStatus() == 6) {
                    // this item is selected
                    orderItem.setStatus(0);
                } else {
                    // not select, select it
                    orderItem.setStatus(6);
                }
                adapter.notifyDataSetChanged();
                return true;
            }
        });
    }

    private void expandAll() {
        // The indicator is removed and every group expanded, so all items show at once; because
        // group taps are consumed, groups cannot be collapsed.
        itemList.setGroupIndicator(null);
        int groupCount = itemList.getCount();
        for (int i = 0; i < groupCount; i++) {
            itemList.expandGroup(i);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == saveButton) {
            if (listener != null) {
                // The result follows the original items order, not the grouped order. It holds
                // only status-6 items and may be empty. With no listener set, the dialog stays
                // open.
                List<OrderItem> onHoldItems = new ArrayList<>();
                for (OrderItem item : items) {
                    if (item.getStatus() == 6) {
                        onHoldItems.add(item);
                    }
                }
                listener.onSelect(onHoldItems);
                dismiss();
            }
        } else if (v == cancelButton) {
            dismiss();
        }
    }
}
