/*
 * Base for lists whose rows can be reordered by dragging: getView inflates the drag-sort row
 * layout once per recycled view, keeps its parts in a holder set as the view's tag, and leaves
 * filling the row to the subclass's bindItemView.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dormevo.restpos.st.R;

import java.util.List;

public abstract class SortableListAdapter<T> extends BaseListAdapter<T> {

    public SortableListAdapter(Context context, List<T> items) {
        super(context, items);
    }

    /**
     * Fills the row of the item.
     */
    @Override
    public abstract void bindItemView(T item, View convertView);

    public void insertItem(T item, int position) {
        addItem(item, position);
    }

    /**
     * Stores the order of the rows after a drop; the list screens override it.
     */
    public void saveSequence() {
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_mgr_drop_sort,
                    parent, false);
            BaseListHolder holder = new ViewHolder();
            holder.label = convertView.findViewById(R.id.name);
            // label and nameView point to the same view, as do container and itemLayout, so a
            // subclass may use either name.
            holder.nameView = holder.label;
            holder.icon = convertView.findViewById(R.id.drag_list_item_image);
            holder.checkBox = convertView.findViewById(R.id.ckTextView);
            holder.container = convertView.findViewById(R.id.layoutContent);
            holder.itemLayout = holder.container;
            holder.extraContainer = convertView.findViewById(R.id.layoutSelect);

            convertView.setTag(holder);
        }

        // Binding runs for new and reused views alike, and the holder is read back from the tag
        // set above.
        bindItemView(items.get(position), convertView);
        return convertView;
    }
}
