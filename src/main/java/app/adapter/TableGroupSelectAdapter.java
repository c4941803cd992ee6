/*
 * Lists table groups by name and highlights the one whose id equals selectedId. getView reuses
 * rows through a tagged holder of the name and selection-layout views. On each call it sets the
 * name and picks the background from that comparison. selectedId is given at construction and can
 * be changed with setSelectedId, and the new highlight appears once the list redraws, for example
 * after notifyDataSetChanged.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormevo.pos.bean.TableGroup;
import com.dormevo.restpos.st.R;

import java.util.List;

/**
 * Table group list adapter
 */
public class TableGroupSelectAdapter extends BaseAdapter {


    private List<TableGroup> tableGroups;
    private final LayoutInflater inflater;
    /**
     * Compared with getTableGroupId; a value that matches no group leaves every row unhighlighted.
     */
    private int selectedId;

    /**
     * @param context context
     * @param tableGroups  A list of table groups
     */
    public TableGroupSelectAdapter(Context context, List<TableGroup> tableGroups, int selectedId) {
        this.inflater = LayoutInflater.from(context);
        this.tableGroups = tableGroups;
        this.selectedId = selectedId;
    }
    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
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
        TableGroupSelectHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_table_group, parent, false);
            holder = new TableGroupSelectHolder();
            holder.nameLabel = (TextView) convertView.findViewById(R.id.tvName);
            holder.selectionLayout = (RelativeLayout) convertView.findViewById(R.id.layoutSelected);
            convertView.setTag(holder);
        } else {
            holder = (TableGroupSelectHolder) convertView.getTag();
        }

        TableGroup tableGroup = (TableGroup) getItem(position);
        holder.nameLabel.setText(tableGroup.getName());
        // Both branches set a background because rows are reused. For a selectedId of 3, only the
        // group with id 3 gets the selected drawable, and every other row is reset to transparent.
        if (selectedId == tableGroup.getTableGroupId()) {
            holder.selectionLayout.setBackgroundResource(R.drawable.bg_btn_item_selected);
        } else {
            holder.selectionLayout.setBackgroundResource(R.color.transparent);
        }
        return convertView;
    }

    /**
     * Caching class for table group list
     */
    private static class TableGroupSelectHolder {
        TextView nameLabel;
        RelativeLayout selectionLayout;
    }
}
