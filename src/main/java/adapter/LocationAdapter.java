/*
 * Backs a ListView-style adapter with a list of Field entries, one name per row from
 * adapter_list_item. Each row's id is taken from the field itself. setItems swaps the list, and
 * the caller notifies the adapter for the change to show.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dormevo.pos.bean.Field;
import com.dormevo.restpos.st.R;

import java.util.List;

/**
 * The storage locations, one name a row.
 */
public class LocationAdapter extends BaseAdapter {

    private List<Field> items;
    private final LayoutInflater inflater;

    public LocationAdapter(Context context, List<Field> items) {
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    public void setItems(List<Field> items) {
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
        // The row id is the Field's own id rather than the position, so id-based callbacks receive
        // the field's id.
        return items.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; only its name text is overwritten below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_list_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.name)).setText(items.get(position).getName());
        return convertView;
    }
}
