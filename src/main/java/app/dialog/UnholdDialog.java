/*
 * Lists held order items grouped by category in an expandable list. The user marks items by
 * setting their status to 7, either one at a time or a whole category at once, and unmarking sets
 * the status to 2. The statuses are written directly on the caller's OrderItem objects, and save
 * collects the items with status 7 for the listener. Group and child positions are mapped back to
 * items through the categories list and the per-category lists built in loadItems.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ExpandableListView;

import app.adapter.HoldExpandableAdapter;

import com.dormevo.pos.bean.OrderItem;
import com.dormevo.restpos.st.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UnholdDialog extends BaseDialog2 {
  private ExpandableListView listView;
  private List<String> categories;
  private Map<String, List<OrderItem>> itemsByCategory;
  private final List<OrderItem> items;
  private HoldExpandableAdapter adapter;

  public UnholdDialog(Context context, List<OrderItem> items) {
    super(context, R.layout.dialog_op_expandable_list_choose);
    setTitle(R.string.lbUnhold);
    this.items = items;
    // The listeners are set before loadItems runs, but they read categories and itemsByCategory
    // only when clicked, by which time loadItems has filled them.
    initListView();
    loadItems();
  }

  private void initListView() {
    listView = findViewById(R.id.expandableListView);
    setListeners();
  }

  /**
   * Groups items by category name and keeps the first-seen order in categories. For example, items
   * in categories A, B, A give categories [A, B], with A holding two items.
   */
  private void loadItems() {
    categories = new ArrayList<>();
    itemsByCategory = new HashMap<>();
    for (OrderItem item : items) {
      String category = item.getCategoryName();
      List<OrderItem> itemList = itemsByCategory.get(category);
      if (itemList == null) {
        itemList = new ArrayList<>();
        // A name is added to categories only when its list is first created, so each category
        // appears once.
        categories.add(category);
      }

      itemList.add(item);
      itemsByCategory.put(category, itemList);
    }
    adapter = new HoldExpandableAdapter(context, categories, itemsByCategory,
            7);
    listView.setAdapter(adapter);
    listView.setGroupIndicator(null);

    // The count is taken while every group is still collapsed, so it equals the number of groups.
    // Expanding groups inside the loop does not change the loop's bound.
    int groupCount = listView.getCount();
    for (int i = 0; i < groupCount; i++) {
      listView.expandGroup(i);
    }
  }

  private void setListeners() {
    listView.setOnGroupClickListener(
        new ExpandableListView.OnGroupClickListener() {
          @Override
          public boolean onGroupClick(
              ExpandableListView expandableListView, View view, int i, long l) {
            String categoryName = categories.get(i);
            List<OrderItem> itemList = itemsByCategory.get(categoryName);
            // A category counts as all selected only if every item already has status 7. In that
            // case a tap clears them all; otherwise it marks them all.
            boolean isSelectAll = true;
            for (OrderItem item : itemList) {
              if (item.getStatus() != 7) {
                isSelectAll = false;
                break;
              }
            }

            if (isSelectAll) {
              for (OrderItem item : itemList) {
                item.setStatus(2);
              }
            } else {
              for (OrderItem item : itemList) {
                item.setStatus(7);
              }
            }
            adapter.notifyDataSetChanged();
            // Returning true consumes the click, so the group stays expanded and does not
            // collapse.
            return true;
          }
        });

    listView.setOnChildClickListener(
        new ExpandableListView.OnChildClickListener() {
          @Override
          public boolean onChildClick(
              ExpandableListView expandableListView, View view, int i, int i2, long l) {
            String categoryName = categories.get(i);

            List<OrderItem> itemList = itemsByCategory.get(categoryName);
            // i2 indexes the category's list, whose order is the order in which loadItems added
            // the items.
            OrderItem item = itemList.get(i2);
            if (item.getStatus() != 7) {
              item.setStatus(7);
            } else {
              item.setStatus(2);
            }
            adapter.notifyDataSetChanged();
            return true;
          }
        });
  }

  @Override
  public void onClick(View view) {
    if (view == saveButton) {
      if (listener != null) {
        // items marked with status 7 are the ones returned to the listener
        List<OrderItem> itemList = new ArrayList<>();
        for (OrderItem item : items) {
          if (item.getStatus() == 7) {
            itemList.add(item);
          }
        }

        //noinspection unchecked
        listener.onResult(itemList);
        dismiss();
      }
    }
    super.onClick(view);
  }
}
