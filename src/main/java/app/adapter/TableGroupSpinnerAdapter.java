/*
 * Lists table groups by name for a spinner or list, with a fixed choice of single-line or
 * multi-line labels. getView reuses rows through a tagged holder, and on each call it applies the
 * line mode and sets the group's name. Both the list and the line mode are final, so the groups
 * shown change only if the caller alters that same list.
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
 * Table group list adapter
 */
public class TableGroupSpinnerAdapter extends BaseAdapter {


    private final List<TableGroup> tableGroups;
    private final LayoutInflater inflater;
    /**
     * Set once; when false, every label is forced onto one line.
     */
    private final boolean multiLine;

    /**
     * @param context context
     * @param groups  A list of table groups
     */
    public TableGroupSpinnerAdapter(Context context, List<TableGroup> groups, boolean multiLine) {
        this.tableGroups = groups;
        this.multiLine = multiLine;
        inflater = LayoutInflater.from(context);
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
        TableGroupSpinnerHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_spinner_item, parent, false);
            holder = new TableGroupSpinnerHolder();
            holder.label = (TextView) convertView.findViewById(R.id.tvItem);
            convertView.setTag(holder);
        } else {
            holder = (TableGroupSpinnerHolder) convertView.getTag();
        }
        // Only single-line is ever applied. Since multiLine never changes, a reused row already
        // has the right mode and needs no reset.
        if (!multiLine) {
            holder.label.setSingleLine(true);
        }
        TableGroup tableGroup = (TableGroup) getItem(position);
        holder.label.setText(tableGroup.getName());
        return convertView;
    }

    /**
     * Caching class for table group list
     */
    private static class TableGroupSpinnerHolder {
        TextView label;
    }

}
