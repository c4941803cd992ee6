/*
 * Recycler adapter that lists items and lets the user pick a storage location for each one through
 * a spinner, writing the choice straight back into the item. It reads its location list and
 * category-name map from the hosting activity, which must be an InventorySimpleLocationActivity.
 * It puts a blank location with id 0 first so an item can have none. Each bound row gets a new
 * spinner adapter and listener, and the spinner is then moved to the item's current location. The
 * caller can swap the item list and check that it is not empty.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.Item;
import com.dormevo.restpos.InventorySimpleLocationActivity;
import com.dormevo.restpos.st.R;

import app.pos.core.OrderItemHelper;
import dialog.MessageDialog;

import java.util.List;
import java.util.Map;

public class InventoryLocationAdapter extends RecyclerView.Adapter<InventoryLocationAdapter.LocationViewHolder> {
    private final InventorySimpleLocationActivity activity;
    private final Map<Long, String> categoryNames;
    private final List<Field> locations;
    private List<Item> items;

    public InventoryLocationAdapter(Context context, List<Item> itemList) {
        // The cast throws ClassCastException if the context is any other kind of object.
        activity = (InventorySimpleLocationActivity) context;
        items = itemList;
        // The blank entry is inserted at index 0 of the list returned by cloneFields, so spinner
        // position i always maps to locations.get(i).
        locations = OrderItemHelper.cloneFields(activity.getFields());
        // Id 0 with an empty name: choosing it sets the item's location id to 0, and an item whose
        // location id is 0 shows this blank entry.
        Field emptyLocation = new Field(0L, "");
        locations.add(0, emptyLocation);
        categoryNames = activity.getCategoryNames();
    }

    public List<Item> getItems() {
        return items;
    }

    public boolean validateNotEmpty() {
        // An empty list shows a one-button message dialog, which dismisses itself on confirm, and
        // returns false.
        if (items.size() <= 0) {
            final MessageDialog messageDialog = new MessageDialog(activity);
            messageDialog.setMessage(R.string.emptyChoose);
            messageDialog.setOnConfirmListener(new MessageDialog.ConfirmCallback() {
                @Override
                public void onConfirm() {
                    messageDialog.dismiss();
                }
            });
            messageDialog.show();
            return false;
        }
        return true;
    }

    @Override
    public void onBindViewHolder(LocationViewHolder holder, int index) {
        final Item item = items.get(index);
        holder.nameText.setText(item.getName());
        long categoryId = item.getCategoryId();
        // A category id missing from the map shows an empty label, so a recycled row does not keep
        // the previous item's category.
        if (categoryNames.containsKey(categoryId)) {
            holder.categoryText.setText(categoryNames.get(categoryId));
        } else {
            holder.categoryText.setText("");
        }
        // A new spinner adapter is built on every bind, all over the same shared locations list.
        ListTextAdapter<Field> spinnerAdapter = new ListTextAdapter<Field>(locations, activity) {
            @Override
            public void bindText(TextView textView, int position) {
                textView.setText(locations.get(position).getName());
            }
        };
        // Selecting entry i stores locations.get(i).getId() in the item, cast to int, so ids
        // beyond the int range are truncated.
        holder.locationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int selection, long rowId) {
                item.setLocationId((int) locations.get(selection).getId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        holder.locationSpinner.setAdapter(spinnerAdapter);
        // The loop does not stop at a match, so if several locations share the item's id the last
        // one is selected.
        for (int i = 0; i < locations.size(); i++) {
            if (locations.get(i).getId() == item.getLocationId()) {
                holder.locationSpinner.setSelection(i);
            }
        }
    }

    @Override
    public LocationViewHolder onCreateViewHolder(ViewGroup parent, int index) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.adapter_si_warehouse_modify, parent, false);
        return new LocationViewHolder(itemView);
    }

    /**
     * Only the reference is replaced; the caller must notify the adapter for the rows to redraw.
     */
    public void setItems(List<Item> updatedItems) {
        this.items = updatedItems;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 gets view type 0 and every other position gets 1, but onCreateViewHolder
        // ignores the type and inflates the same layout for both.
        if (isPlaceholderPosition(position)) {
            return 0;
        }
        return 1;
    }

    /**
     * Gives package code the locations list, including the blank first entry.
     */
    static List getLocations(InventoryLocationAdapter adapter) {
        return adapter.locations;
    }

    private boolean isPlaceholderPosition(int position){
        return position == 0;
    }

    /**
     * Holds the name, category and spinner views, looked up once per inflated row.
     */
    static class LocationViewHolder extends RecyclerView.ViewHolder {
        public final TextView categoryText;
        public final Spinner locationSpinner;
        public final TextView nameText;

        public LocationViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tvName);
            categoryText = (TextView) itemView.findViewById(R.id.tvCategory);
            locationSpinner = (Spinner) itemView.findViewById(R.id.spLoc);
        }
    }
}
