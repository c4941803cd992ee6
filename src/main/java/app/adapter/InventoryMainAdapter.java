/*
 * Shows each string of the given list as one row of adapter_list_item, reusing recycled rows where
 * it can.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dormevo.restpos.st.R;

import java.util.List;

/**
 * The entries of an inventory menu, one title a row.
 */
public class InventoryMainAdapter extends BaseAdapter {

    private final List<String> titles;
    private final LayoutInflater inflater;

    public InventoryMainAdapter(Context context, List<String> titles) {
        // The list is kept by reference, not copied, so the row count and text always follow its
        // current contents.
        this.titles = titles;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Object getItem(int position) {
        return titles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a row only while the list order stays the
        // same.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // attachToRoot is false because the list view attaches the row itself.
            convertView = inflater.inflate(R.layout.adapter_list_item, parent, false);
        }
        // No holder is kept, so the lookup runs on every bind.
        TextView nameText = (TextView) convertView.findViewById(R.id.name);
        nameText.setText(titles.get(position));
        return convertView;
    }
}
