/*
 * Array adapter for inventory items that supplies its own name filter for autocomplete-style
 * lookup. The constructor keeps a shallow clone of the starting list as the fixed search source.
 * Filtering scans that clone for names that start with the typed text, ignoring case. Publishing
 * then replaces the adapter's visible contents with the matches, and each row shows only the item
 * name.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.dormevo.pos.bean.InventoryItem;
import com.dormevo.restpos.st.R;

import java.util.ArrayList;

public class InventoryItemAdapter extends ArrayAdapter<InventoryItem> {
    private ArrayList<InventoryItem> allItems;
    private int layoutResId;

    public InventoryItemAdapter(Context context, int resourceId, ArrayList<InventoryItem> items) {
        super(context, resourceId, items);
        // The clone copies the list, not the items; every filter pass searches this snapshot, so
        // items added to the adapter later are not matched.
        this.allItems = (ArrayList<InventoryItem>) items.clone();
        this.layoutResId = resourceId;
    }

    Filter nameFilter = new Filter() {
        @Override
        public String convertResultToString(Object item) {
            // Text an autocomplete field puts into its input when the user picks a suggestion.
            return ((InventoryItem) item).getItemName();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            if (constraint != null) {
                ArrayList<InventoryItem> suggestions = new ArrayList<InventoryItem>();
                for (InventoryItem item : allItems) {
                    // Case-insensitive prefix match: typing "ap" matches "Apple" but not "Grape".
                    if (item.getItemName().toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                        suggestions.add(item);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();
                return filterResults;
            } else {
                // A null constraint yields empty results with count 0, which publishResults treats
                // as no change.
                return new FilterResults();
            }
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            ArrayList<InventoryItem> filteredList = (ArrayList<InventoryItem>) results.values;
            // With zero matches the current rows are left as they are rather than emptied, so the
            // last suggestions stay visible.
            if (results.count > 0) {
                // The displayed list is rebuilt from the matches, while allItems stays intact for
                // the next query.
                clear();
                for (InventoryItem item : filteredList) {
                    add(item);
                }
                notifyDataSetChanged();
            }
        }
    };

    @Override
    public Filter getFilter() {
        return nameFilter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so the layout parameters on the row layout's root are not
            // applied.
            view = inflater.inflate(this.layoutResId, null);
        }
        InventoryItem item = getItem(position);
        // The row layout passed to the constructor must contain a TextView with id name.
        TextView nameView = view.findViewById(R.id.name);
        nameView.setText(item.getItemName());
        return view;
    }
}
