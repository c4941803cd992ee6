/*
 * Lists member types in a ListView for the MgrMemberTypeActivity host and lets the user open one,
 * or a blank one from the add menu, in the activity's detail view. The fetch started in
 * onActivityCreated and the added and updated callbacks all end in showMemberTypes. That method
 * swaps in the new list, builds a fresh adapter and toggles the empty text. In dual-pane mode the
 * adapter keeps a selected id to highlight the open item, with -1 meaning none. The inflater field
 * is set in onActivityCreated and the adapter uses it to build rows.
 */
package com.dormevo.restpos.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.controller.MemberTypeController;
import app.format.ConfirmClickListener;
import com.dormevo.pos.bean.MemberType;
import com.dormevo.restpos.MgrMemberTypeActivity;
import com.dormevo.restpos.st.R;

import java.util.List;

public class MemberTypeFragment extends BaseFragment {

    private List<MemberType> memberTypes;
    private MgrMemberTypeActivity activity;
    private MemberTypeController controller;
    private LayoutInflater inflater;
    private MemberTypeAdapter adapter;
    private ListView listView;
    private TextView emptyView;

    /**
     * Keeps the caller's list as its own, without copying it. Each call clears any highlight,
     * because a new adapter starts with selectedId -1. Only the empty text is toggled; the
     * ListView stays visible either way.
     */
    public void showMemberTypes(List<MemberType> result) {
        this.memberTypes = result;
        adapter = new MemberTypeAdapter(memberTypes);
        listView.setAdapter(adapter);
        if (memberTypes.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hands the new list to the activity first, then shows it.
     */
    public void onMemberTypeAdded(List<MemberType> memberTypes) {
        activity.updateMemberTypes(memberTypes);
        showMemberTypes(memberTypes);
    }

    /**
     * Shows the list first, then passes this.memberTypes to the activity. showMemberTypes has just
     * set that field to the same list, so the activity gets the list passed in here.
     */
    public void onMemberTypeUpdated(List<MemberType> memberTypes) {
        showMemberTypes(memberTypes);
        activity.updateMemberTypes(this.memberTypes);
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);
        // getView inflates rows with this inflater, so no row can be built before this line runs.
        inflater = LayoutInflater.from(activity);
        controller = activity.getController();
        controller.fetchMemberTypes();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (MgrMemberTypeActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.add, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.simple_list, container, false);
        listView = (ListView) rootView.findViewById(R.id.listView);
        emptyView = (TextView) rootView.findViewById(R.id.emptyView);
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        // Opens an empty detail for a new member type. In dual pane it also clears the highlight
        // by setting -1 and redrawing. It returns true to consume the event; any other menu item
        // goes to the superclass.
        if (i == R.id.menu_add) {
            activity.showMemberTypeDetail(null);
            if (activity.isDualPane()) {
                adapter.setSelectedId(-1);
                adapter.notifyDataSetChanged();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class MemberTypeAdapter extends BaseAdapter {

        private final List<MemberType> memberTypes;
        /**
         * Compared with each item's getId(). The value -1 highlights nothing, as long as no member
         * type has id -1.
         */
        private int selectedId;

        MemberTypeAdapter(List<MemberType> memberTypes) {
            this.memberTypes = memberTypes;
            selectedId = -1;
        }

        void setSelectedId(int selectedId) {
            this.selectedId = selectedId;
        }

        @Override
        public int getCount() {
            return memberTypes.size();
        }

        @Override
        public Object getItem(int position) {
            return memberTypes.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the list position, not the member type's id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Inflates a row and caches its holder only for a new view. A recycled view gets its
            // holder back from the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_op_member_type_item_selected,
                        parent, false);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final MemberType item = (MemberType) getItem(position);
            holder.name.setText(item.getName());

            // The background is set in both branches because a recycled row may still carry
            // another row's highlight.
            if (selectedId == item.getId()) {
                holder.name.setBackgroundColor(resources.getColor(R.color.item_selected));
            } else {
                holder.name.setBackgroundColor(resources.getColor(R.color.transparent));
            }

            // A new listener is made on each bind, capturing this row's item and holder. In dual
            // pane it highlights the row at once, stores the id and redraws so the old highlight
            // clears. In both modes it then opens the item's detail.
            holder.name.setOnClickListener(new ConfirmClickListener(resources) {
                @Override
                protected void onConfirmClick() {
                    if (activity.isDualPane()) {
                        holder.name.setBackgroundColor(resources
                                .getColor(R.color.item_selected));
                        setSelectedId(item.getId());
                        notifyDataSetChanged();
                    }
                    activity.showMemberTypeDetail(item);
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView name;
        }

    }


    /**
     * Goes through onMemberTypeUpdated, so the list is both shown and handed to the activity.
     */
    public void refreshMemberTypes(List<MemberType> memberTypes) {
        onMemberTypeUpdated(memberTypes);
    }
}
