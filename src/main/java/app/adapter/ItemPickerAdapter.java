/*
 * Lists items by name, each with a check mark showing whether the item is picked, using the
 * inflater from BaseShopAdapter. getView inflates a row once and caches its name and check views
 * in a tagged holder. On every call it then writes the name and picked state of the item at that
 * position.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.dormevo.pos.bean.Item;
import com.dormevo.restpos.st.R;

import java.util.List;

/**
 * Item selection list adapter
 */
public class ItemPickerAdapter extends BaseShopAdapter {

    private List<Item> items;

    /**
     * @param context  context
     * @param items   A list of items
     */
    public ItemPickerAdapter(Context context, List<Item> items) {
        super(context);
        this.items = items;
    }

    /**
     * sets the items
     * @param items data
     */
    public void setItems(List<Item> items) {
        // Replaces the list reference only; the view redraws after notifyDataSetChanged.
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemPickerHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_picker_item, parent, false);
            holder = new ItemPickerHolder();
            holder.nameLabel = (TextView) convertView.findViewById(R.id.valName);
            holder.checkBox = (CheckedTextView) convertView.findViewById(R.id.check);
            convertView.setTag(holder);
        } else {
            holder = (ItemPickerHolder) convertView.getTag();
        }
        Item item = (Item) getItem(position);
        holder.nameLabel.setText(item.getName());
        // The mark is read from the item on every bind, so changing an item's picked flag and
        // refreshing is enough to update it, and a reused row never keeps an earlier item's state.
        holder.checkBox.setChecked(item.isPicked());
        return convertView;
    }

    /**
     * Caching class for item list
     */
    private static class ItemPickerHolder {
        TextView nameLabel;
        CheckedTextView checkBox;
    }
}
