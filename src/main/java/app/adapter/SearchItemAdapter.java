/*
 * Feeds a spinner or list one text row per Item, showing its name, through the BaseAdapter
 * methods. Rows are recycled: a new row is inflated only when convertView is null, and its
 * TextView is cached in a NameHolder tag for reuse.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dormevo.pos.bean.Item;
import com.dormevo.restpos.st.R;

import java.util.List;

/**
 * Lists item names for the search spinner.
 */
public class SearchItemAdapter extends BaseAdapter {

    /**
     * Null until setItems runs, so getCount and getView need setItems to be called first.
     */
    private List<Item> items;
    private final LayoutInflater inflater;

    public SearchItemAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the given list itself and triggers no redraw.
     */
    public void setItems(List<Item> items) {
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
        NameHolder holder;

        if (convertView == null) {

            convertView = inflater.inflate(R.layout.adapter_spinner_search,
                    parent, false);
            holder = new NameHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);

        } else {
            holder = (NameHolder) convertView.getTag();
        }

        holder.nameText.setText(items.get(position).getName());

        return convertView;
    }

    private static class NameHolder {
        TextView nameText;
    }
}
