/*
 * Lists staff users and hands the tapped one to the host activity. Once the activity is created,
 * it asks the user service to load users. handleServiceData stores the returned list and builds a
 * fresh adapter, or shows the empty view when the list has no users. In dual-pane mode, the tapped
 * row stays highlighted through the adapter's selected position.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormevo.pos.bean.User;
import com.dormevo.restpos.MgrUserActivity;
import com.dormevo.restpos.fragment.BaseFragment;
import com.dormevo.restpos.st.R;
import app.presenter.UserService;

import java.util.List;
import java.util.Map;

/** This fragment used for diplay user list. */
public class UserListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private UserAdapter adapter;
    private MgrUserActivity activity;
    private UserService userService;

    private TextView emptyView;
    private ListView listView;

    private List<User> users;
    /**
     * Taken from the activity in onActivityCreated and used by the adapter to inflate rows.
     */
    private LayoutInflater inflater;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        this.activity = (MgrUserActivity) activity;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.simple_list, container, false);
        listView = (ListView) view.findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        emptyView = (TextView) view.findViewById(R.id.emptyView);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        inflater = LayoutInflater.from(activity);

        userService = activity.getUserService();
        // The list is not read here; users stays null until handleServiceData sets it.
        userService.loadUsers();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // The highlight only applies when list and detail are shown together; notifyDataSetChanged
        // redraws the rows so the old highlight clears.
        if (activity.isDualPane()) {
            adapter.setSelectedPosition(position);
            adapter.notifyDataSetChanged();
        }
        // get selected user and show
        User user = users.get(position);
        activity.selectUser(user);
    }

    public void handleServiceData(Map<String, Object> map) {
        // The whole list is replaced; any highlight is lost because refreshList builds a new
        // adapter.
        users = (List<User>) map.get("serviceData");
        refreshList();
    }

    public void refreshList() {
        // A fresh adapter starts with selectedPosition at -1, so no row is highlighted after a
        // refresh.
        if (users.size() > 0) {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            adapter = new UserAdapter();
            listView.setAdapter(adapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    private class UserAdapter extends BaseAdapter {
        /**
         * -1 means no row is highlighted, since positions start at 0.
         */
        private int selectedPosition = -1;

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public Object getItem(int pos) {
            return users.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            // The row position doubles as the id, so ids do not stay fixed when the list changes.
            return pos;
        }

        @Override
        public View getView(int pos, View view, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated once and then reused; the holder kept in the view tag avoids
            // repeated findViewById calls.
            if (view == null) {
                view = inflater.inflate(R.layout.adapter_mgr_user, parent, false);
                holder = new ViewHolder();
                holder.accountView = (TextView) view.findViewById(R.id.valAccount);
                holder.roleView = (TextView) view.findViewById(R.id.valRole);
                holder.layoutView = (RelativeLayout) view.findViewById(R.id.userNameLayout);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // The background is set in both branches, because a recycled view may still carry
            // another row's highlight.
            if (selectedPosition == pos) {
                holder.layoutView.setBackgroundResource(R.color.item_selected);
            } else {
                holder.layoutView.setBackgroundResource(android.R.color.transparent);
            }

            User u = (User) getItem(pos);
            holder.accountView.setText(u.getAccount());
            holder.roleView.setText(u.getRoleName());
            return view;
        }

        private class ViewHolder {
            TextView accountView;
            TextView roleView;
            RelativeLayout layoutView;
        }

    }

}
