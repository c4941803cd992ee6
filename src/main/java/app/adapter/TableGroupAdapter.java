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
 * the table group ListView Adapter.
 *
 */
public class TableGroupAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private List<TableGroup> groups;

    private static class GroupItemHolder {
        TextView nameView;
    }

    /**
     * The list is held as given, not copied.
     */
    public TableGroupAdapter(Context context, List<TableGroup> groups) {
        this.groups = groups;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Does not notify; the caller must refresh the list after replacing it.
     */
    public void setGroups(List<TableGroup> groups) {
        this.groups = groups;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever groups are reordered.
        return position;
    }

    /**
     * Inflates only when no view is recycled and reuses the holder stored in the tag.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final GroupItemHolder holder;
        View vi = convertView;
        if (convertView == null) {
            vi = inflater.inflate(R.layout.adapter_list_item, parent, false);
            holder = new GroupItemHolder();

            holder.nameView = vi.findViewById(R.id.name);

            vi.setTag(holder);
        } else {
            holder = (GroupItemHolder) vi.getTag();
        }

        TableGroup g = (TableGroup) getItem(position);
        holder.nameView.setText(g.getName());
        return vi;
    }
}
