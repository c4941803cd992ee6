/*
 * Lists modifier groups in a drag-sortable list and saves a new order after each drop. The host
 * MgrModifierActivity supplies the presenter, the select-mode flag and the group detail screen.
 * onActivityCreated asks the presenter to load, and the result arrives through onDataReceived,
 * which stores the groups and rebuilds the adapter in refreshList. A drop moves the item inside
 * the adapter and then sends every item's new sequence to the presenter.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dormevo.pos.bean.ModifierGroup;
import com.dormevo.restpos.MgrModifierActivity;
import com.dormevo.restpos.fragment.BaseFragment;
import com.dormevo.restpos.st.R;
import com.mobeta.android.dslv.DragSortListView;

import app.adapter.DragSortAdapter;
import app.adapter.ItemListAdapter;
import app.presenter.ModifierPresenter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModifierGroupListFragment extends BaseFragment {

    // non - ui
    private List<ModifierGroup> groups;

    // defined variable
    private MgrModifierActivity activity;
    /**
     * Taken from the host in onActivityCreated. saveSequence uses it to save the order.
     */
    private ModifierPresenter presenter;

    /**
     * Rebuilt on every refreshList. The drop and click listeners read this field at the time they
     * run, so they always act on the latest adapter.
     */
    private DragSortAdapter<ModifierGroup> adapter;
    // ui
    private DragSortListView listView;
    /**
     * Shown only while the group list is empty.
     */
    private TextView emptyView;

    /**
     * Highlights the tapped group only in select mode. The group is opened in either mode.
     */
    private class ModifierGroupClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            ModifierGroup mg = groups.get(position);
            if (activity.isSelectMode()) {
                adapter.setSelectedId(mg.getId());
                adapter.notifyDataSetChanged();
            }
            activity.openGroup(mg);
        }
    }


    /**
     * Handle service response data.
     *
     * @param data service response data
     */
    public void onDataReceived(Map<String, Object> data) {
        // Expects a List of ModifierGroup under "serviceData". The cast is unchecked, so a
        // different type would only fail later, when an element is used.
        groups = (List<ModifierGroup>) data.get("serviceData");
        refreshList();
    }

    /*
     * Shows the groups; a dropped item is moved and the new order is saved.
     */
    public void refreshList() {
        // display the empty view message when no item data is available
        if (groups.size() > 0) {
            // refreshList needs groups to be non-null and the view to exist. It therefore runs
            // only after onDataReceived, once onCreateView has completed.
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }

        adapter = new DragSortAdapter<ModifierGroup>(activity, groups) {
            @Override
            public void saveSequence() {
                // Sequences count down from the list size, so the top item gets the highest value.
                // For example, 3 items get 3, 2 and 1. Each is stored on the item and in the map
                // under its id as a string.
                int multiple = items.size();
                Map<String, Integer> seqMap = new HashMap<>();
                for (int i = 0; i < items.size(); i++) {
                    String id = "" + items.get(i).getId();
                    int sequence = multiple - i;
                    seqMap.put(id, sequence);
                    items.get(i).setSequence(sequence);
                }
                presenter.updateSequence(true, seqMap);
            }

            @Override
            public void bindView(ModifierGroup g, View view) {
                ItemListAdapter.ItemViewHolder holder = (ItemListAdapter.ItemViewHolder) view.getTag();
                // selectedId is the value set by the click listener in select mode, and the
                // matching row is given the selected background.
                if (selectedId == g.getId()) {
                    holder.background.setBackgroundResource(R.color.item_selected);
                } else {
                    holder.background.setBackgroundResource(R.color.transparent);
                }
                holder.nameView.setText(g.getName());
            }
        };

        listView.setDropListener(new DragSortListView.DropListener() {
            @Override
            public void drop(int from, int to) {
                // A drop back onto the same position is ignored, so no save is sent. Otherwise the
                // item is removed first and then inserted at the target index, after which every
                // sequence is recomputed and saved.
                if (from != to) {
                    ModifierGroup item = (ModifierGroup) adapter.getItem(from);
                    adapter.remove(from);
                    adapter.insert(item, to);
                    // save sequence
                    adapter.saveSequence();
                }
            }
        });

        // set up list view adapter
        listView.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter must be set before load, because the later saveSequence calls use the same
        // field.
        presenter = activity.getPresenter();
        presenter.load();
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast fails if any other activity hosts this fragment.
        this.activity = (MgrModifierActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mgr_modifier_list, container, false);

        listView = (DragSortListView) view.findViewById(R.id.listView);
        emptyView = (TextView) view.findViewById(R.id.emptyView);

        listView.setOnItemClickListener(new ModifierGroupClickListener());
        return view;
    }
}
