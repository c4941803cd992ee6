package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormevo.pos.bean.Item;
import com.dormevo.restpos.st.R;

import java.util.List;

/**
 * Drag-sort list of items (menu items, modifiers, notes) on the adapter_mgr_drop_sort row. Each
 * row's tag is an ItemViewHolder, which bindItemView reads.
 */
public abstract class ItemListAdapter<T> extends SortableListAdapter<T> {

    public ItemListAdapter(Context context, List<T> items) {
        super(context, items);
    }

    /**
     * Marks the item at the position as the selected one (by its id, for menu items).
     */
    public void setSelectedPosition(int position) {
        Object item = items.get(position);
        if (item instanceof Item) {
            setSelectedId(((Item) item).getId());
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_mgr_drop_sort, parent, false);
            convertView.setTag(new ItemViewHolder(convertView));
        }
        bindItemView(items.get(position), convertView);
        return convertView;
    }

    /**
     * Views of a row. The list screens name the same views in several ways.
     */
    public static class ItemViewHolder {
        public final TextView nameView;
        public final TextView nameText;
        public final TextView textView;
        public final TextView tvName;
        public final View layoutSelect;
        public final View selectLayout;
        public final View background;
        public final View backgroundLayout;
        public final View layoutBackground;
        public final View itemLayout;

        public ItemViewHolder(View row) {
            nameView = row.findViewById(R.id.name);
            nameText = nameView;
            textView = nameView;
            tvName = nameView;
            layoutSelect = row.findViewById(R.id.layoutSelect);
            selectLayout = layoutSelect;
            background = row.findViewById(R.id.layoutContent);
            backgroundLayout = background;
            layoutBackground = background;
            itemLayout = background;
        }
    }
}
