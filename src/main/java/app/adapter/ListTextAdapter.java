/*
 * Abstract list adapter that shows each entry as a single-line text row using the platform's
 * simple list layout. A subclass's bindText decides the text. Counts and items come from the list
 * passed in, read live, so changes to that list appear on the next redraw.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * adapter.
 * 
 */
public abstract class ListTextAdapter<T> extends BaseAdapter {
	private String[] stringItems;
	private List<T> copiedItems = new ArrayList<T>();
	private List<T> dataList;
	private final Context context;

	public ListTextAdapter(List<T> items, Context ctx) {
		// addAll throws on a null list, so the constructor needs a non-null list.
		copiedItems.addAll(items);
		dataList = items;
		context = ctx;
	}

	@Override
	public int getCount() {
		return dataList != null ? dataList.size() : stringItems.length;
	}

	@Override
	public Object getItem(int position) {
		return dataList != null ? dataList.get(position) : stringItems[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(this.context);
			convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
			textView = (TextView) convertView.findViewById(android.R.id.text1);
			// The TextView is kept in the row's tag, so recycled rows skip the view lookup.
			convertView.setTag(textView);
		} else {
			textView = (TextView) convertView.getTag();
		}
		bindText(textView, position);
		// Single-line mode is set after bindText on every bind, whatever the subclass did.
		textView.setSingleLine(true);
		return convertView;
	}

	public abstract void bindText(TextView view, int position);
}
