/*
 * Adapts a fixed array of option labels to a list, with one text row per option. The position
 * serves as both the item id and the index into the array. A recycled row keeps its label view in
 * a holder on the view's tag, so only new rows are inflated.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dormevo.restpos.st.R;

/**
 * the popup option list ListView adapter.
 *
 */
public class PopupMenuAdapter extends BaseAdapter {

	/**
	 * Labels in display order; getItem returns the string at a position.
	 */
	private final String[] options;
	private final LayoutInflater inflater;

	private static class PopupItemHolder {
		TextView nameView;
	}

    public PopupMenuAdapter(Context context, String[] options) {
        inflater = LayoutInflater.from(context);
        this.options = options;
    }

    @Override
    public int getCount() {
        return options.length;
    }

    @Override
    public Object getItem(int position) {
        return options[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PopupItemHolder holder;
        View vi = convertView;
        if (convertView == null) {
            vi = inflater.inflate(R.layout.adapter_popup_camera, parent, false);
            holder = new PopupItemHolder();

            holder.nameView = vi.findViewById(R.id.name);

            vi.setTag(holder);
        } else {
            holder = (PopupItemHolder) vi.getTag();
        }

        // The label is set on every call, so a recycled row shows the option for its current
        // position.
        holder.nameView.setText(options[position]);

        return vi;
    }
}
