/*
 * Shows one row per table group, displaying the group's name, with the list position as the item
 * id. A row is reused when the list passes one in. The name label is looked up again on each call
 * rather than cached in a holder.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dormevo.pos.bean.TableGroup;
import com.dormevo.restpos.st.R;

import java.util.List;

/**
 * Rows of the table group manager: the name of each group.
 */
public class TableGroupAdapter extends BaseAdapter {

    /**
     * Groups in display order. The list is read on every count and bind, so changes to it show
     * once the caller notifies the list view.
     */
    private final List<TableGroup> tableGroups;
    private final LayoutInflater inflater;

    public TableGroupAdapter(Context context, List<TableGroup> tableGroups) {
        this.inflater = LayoutInflater.from(context);
        this.tableGroups = tableGroups;
    }

    @Override
    public int getCount() {
        return tableGroups.size();
    }

    @Override
    public Object getItem(int position) {
        return tableGroups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row only when there is none to reuse.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_table_group, parent, false);
        }
        TextView nameLabel = (TextView) convertView.findViewById(R.id.tvName);
        nameLabel.setText(tableGroups.get(position).getName());
        return convertView;
    }
}
