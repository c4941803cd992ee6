/*
 * Adapter that lists users by account name in a one-TextView row. It inflates adapter_spinner_item
 * only when no recycled view is offered and keeps the TextView in a holder stored as the view's
 * tag. BaseAdapter's default drop-down view calls getView, so the open list uses the same row.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dormevo.pos.bean.User;
import com.dormevo.restpos.st.R;

import java.util.List;

public class UserSpinnerAdapter extends BaseAdapter {

    private final List<User> users;
    private final LayoutInflater inflater;

    public UserSpinnerAdapter(Context context, List<User> users) {
        this.users = users;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, not user ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserSpinnerViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_spinner_item, parent, false);
            holder = new UserSpinnerViewHolder();
            holder.accountView = convertView.findViewById(R.id.tvItem);
            convertView.setTag(holder);
        } else {
            holder = (UserSpinnerViewHolder) convertView.getTag();
        }
        User user = (User) getItem(position);
        holder.accountView.setText(user.getAccount());

        return convertView;
    }

    private static class UserSpinnerViewHolder {
        TextView accountView;
    }
}
