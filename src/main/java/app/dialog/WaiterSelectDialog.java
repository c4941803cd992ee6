/*
 * Lays out one button per user, labelled with the account, in a grid. Tapping a button passes that
 * user to selectListener, which is inherited rather than declared here, and then closes the
 * dialog. An empty list shows the empty view instead.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.dormevo.pos.bean.User;
import com.dormevo.restpos.st.R;

import java.util.List;

/**
 * A dialog for choosing a waiter from a list of users.
 */
public class WaiterSelectDialog extends BaseDialog {
    private LayoutInflater inflater;
    private GridView gridView;
    private TextView emptyView;

    /**
     * Held by reference and read live by the adapter for its count and items.
     */
    private List<User> users;


    /**
     * Constructor.
     *
     * @param context context.
     */
    public WaiterSelectDialog(Context context, List<User> users) {
        // Reuses the table-number layout, whose grid and empty view hold the user buttons.
        super(context, R.layout.dialog_table_number);

        this.users = users;
        setTitle(R.string.chooseWaiter);

        inflater = LayoutInflater.from(context);
        gridView = findViewById(R.id.tableGridview);
        emptyView = findViewById(R.id.emptyView);

        gridView.setAdapter(new UserGridAdapter());
        // Checked only once at construction; later changes to the list do not show or hide the
        // empty view.
        if (users.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    class UserGridAdapter extends BaseAdapter {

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
            return position;
        }

        /**
         * Inflates a row only when no recycled view is passed in; otherwise it takes the holder
         * from the view's tag.
         */
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            final UserViewHolder holder;
            if (view == null) {
                //create holder
                view = inflater.inflate(R.layout.adapter_dialog_gridview_item, parent, false);
                holder = new UserViewHolder();
                holder.button = view.findViewById(R.id.btnItem);
                view.setTag(holder);
            } else {
                //get holder
                holder = (UserViewHolder) view.getTag();
            }
            final User user = (User) getItem(position);
            holder.button.setText(user.getAccount());
            // Rebound on every call so a recycled button selects the user now at this position.
            holder.button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // With no listener set, a tap does nothing and the dialog stays open.
                    if (selectListener != null) {
                        selectListener.onSelect(user);
                        dismiss();
                    }
                }
            });
            return view;
        }

        /**
         * Holds the row's single button so rebinding avoids another lookup.
         */
        private class UserViewHolder {
            Button button;
        }
    }

}
