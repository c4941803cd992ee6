/*
 * Supplies a spinner with user types, showing each type's name in both the closed view and the
 * drop-down. It extends ArrayAdapter but serves items and counts from its own list reference. It
 * also overrides getView and getDropDownView, so both build rows from adapter_spinner_item with
 * the name view cached in a tagged holder. setUserTypes refills the stored list in place.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dormevo.pos.bean.UserType;
import com.dormevo.restpos.st.R;

import java.util.List;

public class UserTypeAdapter extends ArrayAdapter<UserType> {

    private final LayoutInflater inflater;
    /**
     * The same list object the caller passed in, so it must support clear and addAll.
     */
    private final List<UserType> userTypes;

    public UserTypeAdapter(Context context, List<UserType> userTypes) {
        // The second argument is a view id rather than a layout, but both view methods below
        // inflate their own layout.
        super(context, R.id.tvItem, userTypes);
        this.userTypes = userTypes;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Shows these types: the list of the adapter takes their place.
     */
    public void setUserTypes(List<UserType> types) {
        // Skipped when the same list is passed, since clearing it first would leave nothing to
        // copy and empty it. No redraw is requested here, so the caller must notify the adapter.
        if (types != userTypes) {
            // Changes the caller's original list, because this field holds that reference.
            userTypes.clear();
            userTypes.addAll(types);
        }
    }

    @Override
    public UserType getItem(int position) {
        return userTypes.get(position);
    }

    @Override
    public int getCount() {
        return userTypes.size();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Builds drop-down rows the same way getView builds the closed view.
        final SpinnerViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new SpinnerViewHolder();
            view = inflater.inflate(R.layout.adapter_spinner_item, parent, false);
            holder.setNameView((TextView) view.findViewById(R.id.tvItem));
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (SpinnerViewHolder) view.getTag();
        }
        UserType userType = getItem(position);
        holder.getNameView().setText(userType.getName());

        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SpinnerViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new SpinnerViewHolder();
            view = inflater.inflate(R.layout.adapter_spinner_item, parent, false);
            holder.setNameView((TextView) view.findViewById(R.id.tvItem));
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (SpinnerViewHolder) view.getTag();
        }
        UserType userType = getItem(position);
        holder.getNameView().setText(userType.getName());

        return view;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position.
        return position;
    }

    private static class SpinnerViewHolder {

        private TextView nameView;

        public TextView getNameView() {
            return nameView;
        }

        public void setNameView(TextView nameView) {
            this.nameView = nameView;
        }
    }

}
