/*
 * Suggests Item objects by name: a copy of the full list is taken at construction and filtered by
 * a case-insensitive name prefix, and the matches are written back into the adapter. getView then
 * reads the shown rows by position from that same list.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.dormevo.pos.bean.Item;
import com.dormevo.restpos.st.R;

import app.pos.core.OrderItemHelper;

import java.util.ArrayList;
import java.util.List;

public class ItemSearchAdapter extends ArrayAdapter<Item> {
    /**
     * The list given to the constructor; ArrayAdapter keeps it as its store, so clear() and add()
     * in publishResults change this list, and getView reads rows from it.
     */
    private List<Item> items;
    private List<Item> allItems;
    private List<Item> filteredItems;
    private int layoutId;

    public ItemSearchAdapter(Context context, int resource, List<Item> items) {
        super(context, resource, items);
        this.items = items;
        // A separate copy taken before any filtering, so each new search looks at every original
        // item even after earlier results have shrunk items.
        allItems = OrderItemHelper.cloneItems(items);
        filteredItems = new ArrayList<>();
        this.layoutId = resource;
    }

    @Override
    public Filter getFilter() {
        return itemFilter;
    }

    Filter itemFilter = new Filter() {
        @Override
        public String convertResultToString(Object resultValue) {
            return ((Item) (resultValue)).getName();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            if (constraint != null) {
                filteredItems = new ArrayList<>();
                for (Item Items : allItems) {
                    // Prefix match that ignores case: "co" matches "Coffee" and "Cola" but not
                    // "Hot Cocoa".
                    if (Items.getName().toLowerCase().startsWith(
                            constraint.toString().toLowerCase())) {
                        filteredItems.add(Items);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredItems;
                filterResults.count = filteredItems.size();
                return filterResults;
            } else {
                // A null constraint yields results with count 0, which publishResults ignores.
                return new FilterResults();
            }
        }

        @Override
        protected void publishResults(CharSequence contraint, FilterResults results) {
            ArrayList<Item> filterList = (ArrayList<Item>) results.values;
            // With no matches, the current rows are left as they are rather than cleared.
            if (results.count > 0) {
                clear();
                for (Item item : filterList) {
                    add(item);
                }
                notifyDataSetChanged();
            }
        }
    };

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with the same layout id given to the ArrayAdapter constructor; that layout
            // must contain a TextView with id name.
            row = inflater.inflate(layoutId, null);
        }
        Item categories = items.get(position);
        TextView label = row.findViewById(R.id.name);
        label.setText(categories.getName());
        return row;
    }
}
