/*
 * Adapter that shows a fixed array of strings, one per row, using the app's list item layout. Row
 * views are recycled through a holder kept in the view tag, and each item's id is its position.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dormevo.restpos.st.R;

/**
 * adapter.
 * 
 */
public class StringArrayAdapter extends BaseAdapter {
    private String[] items;
    private final LayoutInflater inflater;

    private static class NameHolder {
        TextView nameText;

    }

    /**
     *
     * @param context context
     * @param items   items
     */
    public StringArrayAdapter(Context context, String[] items) {
        // The array is kept by reference, and a null array makes getCount throw.
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NameHolder holder;
        if (convertView == null) {
            // Inflated against the parent without attaching, so the row keeps the layout's own
            // size parameters.
            convertView = inflater.inflate(R.layout.adapter_list_item, parent, false);

            holder = new NameHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            // A recycled row reuses its cached TextView instead of looking it up again.
            holder = (NameHolder) convertView.getTag();
        }

        String name = (String) getItem(position);
        holder.nameText.setText(name);
        return convertView;
    }
}
