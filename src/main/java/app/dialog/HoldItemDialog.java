/*
 * Groups order items by category into an expandable list in which tapping toggles each item's hold
 * status, status 2 for held and 0 for released. Taps change the OrderItem objects directly, and
 * save hands back the same list that was passed in, now carrying those changes. itemsByCategory
 * and categoryNames are built by buildList before any click and are read by both click listeners.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ExpandableListView;

import com.dormevo.pos.bean.OrderItem;
import com.dormevo.restpos.st.R;

import app.adapter.HoldExpandableAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * the dialog to hold or resume order item.
 *
 */
public class HoldItemDialog extends BaseDialog2 {

    private final List<OrderItem> items;
    /**
     * Holds the same OrderItem instances as items, so status changes made through it show up in
     * items.
     */
    private Map<String, List<OrderItem>> itemsByCategory;
    private List<String> categoryNames;
    private HoldExpandableAdapter expandableAdapter;
    private final ExpandableListView listView;

    /**
     * Standard Constructor.
     *
     * @param context   the context
     * @param orderItems items
     */
    public HoldItemDialog(Context context, List<OrderItem> orderItems) {
        super(context, R.layout.dialog_op_expandable_list_choose);
        setTitle(R.string.lbHold);
        this.items = orderItems;

        listView = findViewById(R.id.expandableListView);
        // callback when on group is clicked
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            // If any item in the group is not held, every item becomes held; otherwise every item
            // is released. Example: statuses 2,0,2 become 2,2,2, and 2,2 become 0,0. Any status
            // other than 2, such as 1, counts as unheld, and release always writes 0 rather than
            // the earlier value. Returning true consumes the click, so the group does not
            // collapse.
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                                        long id) {
                String categoryName = categoryNames.get(groupPosition);

                // get all the items under the category
                List<OrderItem> optionItemList = itemsByCategory.get(categoryName);

                // if any item under the category is not on hold, hold all;
                // if all of them are on hold, release all
                boolean hasUnheld = false;
                for (OrderItem i : optionItemList) {
                    if (i.getStatus() != 2) {
                        hasUnheld = true;
                        break;
                    }
                }

                // hold all or release all
                for (OrderItem i : optionItemList) {
                    if (hasUnheld) {
                        i.setStatus(2);
                    } else {
                        i.setStatus(0);
                    }
                }

                expandableAdapter.notifyDataSetChanged();
                return true;
            }
        });

        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {

                String categoryName = categoryNames.get(groupPosition);

                List<OrderItem> itemList = itemsByCategory.get(categoryName);
                OrderItem item = itemList.get(childPosition);
                // toggle hold of the item
                if (item.getStatus() != 2) {
                    item.setStatus(2);
                } else {
                    item.setStatus(0);
                }
                expandableAdapter.notifyDataSetChanged();
                return true;
            }
        });

        buildList();

    }

    /**
     * organize and build expandable list view.
     */
    private void buildList() {

        // categoryNames keeps the order in which categories are first seen and gives the group
        // positions, since the HashMap has no order.
        categoryNames = new ArrayList<>();
        itemsByCategory = new HashMap<>();

        String categoryName;
        List<OrderItem> orderItemList;

        //group all items by category
        for (OrderItem i : items) {
            categoryName = i.getCategoryName();

            orderItemList = itemsByCategory.get(categoryName);
            if (orderItemList == null) {
                orderItemList = new ArrayList<>();
                categoryNames.add(categoryName);
            }
            orderItemList.add(i);
            itemsByCategory.put(categoryName, orderItemList);
        }
        expandableAdapter = new HoldExpandableAdapter(context, categoryNames, itemsByCategory, 2);
        listView.setAdapter(expandableAdapter);
        listView.setGroupIndicator(null);
        //expand all group
        int count = listView.getCount();
        for (int i = 0; i < count; i++) {
            listView.expandGroup(i);
        }

    }

    @Override
    public void onClick(View v) {
        // Save returns the original list; statuses were already changed in place as the user
        // tapped.
        if (v == saveButton) {
            if (listener != null) {
                listener.onResult(items);
                this.dismiss();
            }
        }
        super.onClick(v);
    }
}
