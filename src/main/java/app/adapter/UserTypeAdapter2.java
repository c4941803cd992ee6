/*
 * Shows user types as list rows holding each type's name. Recycled rows are reused through a
 * holder cached in the row tag, so each row is inflated and looked up only once.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dormevo.pos.bean.UserType;
import com.dormevo.restpos.st.R;

import java.util.List;

public class UserTypeAdapter2 extends BaseAdapter {

    /**
     * Not final because setUserTypes swaps it; getCount, getItem and getView all read whichever
     * list is current.
     */
    private List<UserType> userTypes;
    private final LayoutInflater inflater;

    public UserTypeAdapter2(Context c, List<UserType> userTypes) {
        this.userTypes = userTypes;
        inflater = LayoutInflater.from(c);
    }

    /**
     * This only replaces the reference; the list shows the new data once the caller invokes
     * notifyDataSetChanged.
     */
    public void setUserTypes(List<UserType> userTypes) {
        this.userTypes = userTypes;
    }

    @Override public int getCount() {
        return userTypes.size();
    }

    @Override public Object getItem(int position) {
        return userTypes.get(position);
    }

    @Override public long getItemId(int position) {
        return position;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        UserTypeViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_list_item, parent, false);
            holder = new UserTypeViewHolder();
            holder.nameView = convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (UserTypeViewHolder) convertView.getTag();
        }

        // The cast is needed because getItem returns Object.
        UserType userType = (UserType) getItem(position);
        holder.nameView.setText(userType.getName());
        return convertView;
    }

    private static class UserTypeViewHolder {
        TextView nameView;
    }
}
