/*
 * Lists the user roles held by a MgrRolePermissionActivity and passes the id of a tapped role to
 * that activity. The activity is captured in onAttach, the list view and its click handler are set
 * up in onCreateView, and the adapter is built in onActivityCreated, so clicks depend on that
 * order. In two-pane mode the selected row is highlighted, starting with the first row. In
 * single-pane mode no row is highlighted.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevo.pos.bean.UserType;
import com.dormevo.restpos.MgrRolePermissionActivity;
import com.dormevo.restpos.fragment.BaseFragment;
import com.dormevo.restpos.st.R;

import java.util.List;

/**
 * user role list.
 */
public class RolePermissionFragment extends BaseFragment {

    /**
     * Index of the row drawn with the selected background. A value of -1 matches no row, so
     * nothing is highlighted.
     */
    private int selectedPosition;
    private List<UserType> userTypes;

    private MgrRolePermissionActivity activity;
    private ListView listView;
    private RoleAdapter adapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (activity.isTwoPane()) {
            selectedPosition = 0;
        } else {
            selectedPosition = -1;
        }
        // The list is the activity's own reference, read once here. The adapter reads it on every
        // call.
        userTypes = activity.getUserTypes();
        adapter = new RoleAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mgr_role_permission_list, container, false);
        listView = (ListView) view.findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Only two-pane mode tracks selection. Invalidating makes every visible row
                // redraw, so the old highlight clears.
                if (activity.isTwoPane()) {
                    selectedPosition = position;
                    adapter.notifyDataSetInvalidated();
                }
                // The role is looked up by the clicked position, which relies on the adapter
                // showing userTypes in list order.
                UserType userType = userTypes.get(position);
                activity.selectRole(userType.getId());
            }
        });
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the fragment is attached to any other activity.
        this.activity = (MgrRolePermissionActivity) activity;
    }

    private class RoleAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return userTypes.size();
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids follow list order.
            return position;
        }

        @Override
        public Object getItem(int position) {
            return userTypes.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View rowView;
            RoleViewHolder viewHolder;
            // New rows store a RoleViewHolder in their tag, and recycled rows read it back, which
            // skips the findViewById lookups.
            if (convertView == null) {
                LayoutInflater inflater = activity.getLayoutInflater();
                rowView = inflater.inflate(R.layout.adapter_mgr_role_permission_list, parent, false);

                // configure view holder
                viewHolder = new RoleViewHolder();

                viewHolder.roleNameView = (TextView) rowView.findViewById(R.id.roleName);
                viewHolder.roleLayout = (LinearLayout) rowView.findViewById(R.id.roleLayout);

                rowView.setTag(viewHolder);
            } else {
                rowView = convertView;
                viewHolder = (RoleViewHolder) convertView.getTag();
            }

            UserType userType = userTypes.get(position);
            viewHolder.roleNameView.setText(userType.getName());
            // Both branches set the background because a recycled row may still carry the
            // highlight from a row drawn earlier.
            if (selectedPosition == position) {
                viewHolder.roleLayout.setBackgroundResource(R.color.item_selected);
            } else {
                viewHolder.roleLayout.setBackgroundResource(android.R.color.transparent);
            }

            return rowView;
        }

    }

    /**
     * ViewHolder class.
     */
    private static class RoleViewHolder {
        TextView roleNameView;
        LinearLayout roleLayout;
    }


}
