package app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base list adapter.
 *
 * @param <T> item type
 */
public abstract class BaseListAdapter<T> extends BaseShopAdapter {

    /**
     * Starts at -1 and is only changed by setSelectedId. This class never compares it with any
     * row.
     */
    public long selectedId = -1;

    public void initViews() {
    }

    /**
     * Bind item value to the view.
     *
     * @param item     item value.
     * @param convertView reuse convertView
     */
    public void bindItemView(T item, View convertView) {
    }

    protected List<T> items;

    /**
     * The same list as items, under the name some list screens use.
     */
    protected List<T> list;

    /**
     * Changes the held list in place, so the list must be mutable. The position may range from 0
     * to size.
     */
    public void addItem(T item, int position) {
        this.items.add(position, item);
        notifyDataSetChanged();
    }

    /**
     * Removes by index, from 0 to size-1, and redraws all rows.
     */
    public void removeItem(int position) {
        this.items.remove(position);
        notifyDataSetChanged();
    }

    public void setSelectedId(long selectedId) {
        this.selectedId = selectedId;
    }

    /**
     * sets the items
     *
     * @param items data
     */
    public void setItems(List<T> items) {
        // Unlike addItem and removeItem, this does not notify.
        this.items = items;
        this.list = items;
    }

    /**
     * @param context context
     * @param items   A list of items
     */
    public BaseListAdapter(Context context, List<T> items) {
        super(context);
        this.items = items;
        this.list = items;
    }

    /**
     * For subclasses that keep their own list and override getCount, getItem and getView.
     */
    public BaseListAdapter(Context context) {
        this(context, new ArrayList<T>());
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
        // The id is the row position, so it shifts after addItem or removeItem.
        return position;
    }

    /**
     * Caching class
     */
    public static class BaseListHolder {
        public TextView label;
        public LinearLayout container;
        public CheckedTextView checkBox;
        public LinearLayout extraContainer;
        public ImageView icon;
        /**
         * The label and the row container under the names some list screens use.
         */
        public TextView nameView;
        public LinearLayout itemLayout;
    }

    /**
     * The row holder under the name the category list uses.
     */
    public static class ViewHolder extends BaseListHolder {
    }

}
