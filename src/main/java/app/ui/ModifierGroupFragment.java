/*
 * Shows modifier groups in a drag-to-reorder list and reports their new order to the presenter.
 * The presenter is taken from the hosting MgrModifierActivity and asked to load the groups, which
 * arrive through onGroupsLoaded or setGroups and go to refreshList. A drop moves the group inside
 * the adapter, renumbers every item and sends the id-to-sequence map to the presenter. A click
 * highlights the group in dual-pane mode and asks the activity to show its details.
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

import app.adapter.SortableListAdapter;
import app.presenter.ModifierGroupPresenter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModifierGroupFragment extends BaseFragment {
    private DragSortListView listView;
    private TextView emptyView;
    private List<ModifierGroup> modifierGroups;
    /**
     * Cached so onCreateView inflates the layout only once and returns the same view afterwards.
     */
    private View rootView;
    private ModifierGroupPresenter modifierPresenter;
    private MgrModifierActivity modifierActivity;
    private SortableListAdapter<ModifierGroup> adapter;

    /**
     * The first call builds the adapter and the drop listener. Later calls only swap in the new
     * list and clear the selection with -1, so the listener is attached once.
     */
    private void refreshList() {
        if (modifierGroups.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
        if (adapter == null) {
            adapter = new SortableListAdapter<ModifierGroup>(modifierActivity, modifierGroups) {

                @Override
                public void initViews() {
                    // Sequences run downward from the item count: with three items, positions 0, 1
                    // and 2 get 3, 2 and 1. Each group id, as a string, maps to its sequence in
                    // the map sent to the presenter.
                    int sequence = items.size();
                    Map<String, Integer> map = new HashMap<String, Integer>();
                    for (int i = 0; i < items.size(); i++) {
                        String key = "" + items.get(i).getId();
                        map.put(key, sequence - i);
                        items.get(i).setSequence(sequence - i);
                    }
                    modifierPresenter.updateSequence(true, map);
                }

                @Override
                public void bindItemView(ModifierGroup item, View rootView) {
                    final BaseListHolder holder = (BaseListHolder) rootView.getTag();
                    if (selectedId == item.getId()) {
                        holder.itemLayout.setBackgroundResource(R.color.item_selected);
                    } else {
                        holder.itemLayout.setBackgroundResource(R.color.transparent);
                    }
                    holder.nameView.setText(item.getName());
                }
            };
            listView.setDropListener(new DragSortListView.DropListener() {
                @Override
                public void drop(int from, int to) {
                    // A drop onto the same position is ignored, so no renumbering or presenter
                    // update happens. Otherwise the item is removed, reinserted at the target, and
                    // the whole list is renumbered.
                    if (from != to) {
                        ModifierGroup item = (ModifierGroup) adapter.getItem(from);
                        adapter.removeItem(from);
                        adapter.addItem(item, to);
                        adapter.initViews();
                    }
                }
            });
            listView.setAdapter(adapter);
        } else {
            adapter.setItems(modifierGroups);
            adapter.setSelectedId(-1);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onAttach has stored the activity, so the presenter can be fetched from it
        // here.
        modifierPresenter = modifierActivity.getModifierPresenter();
        modifierPresenter.loadModifierGroups();
    }

    @Override
    public void onAttach(Activity activity) {
        // The hosting activity must be a MgrModifierActivity; any other activity makes this cast
        // throw ClassCastException.
        this.modifierActivity = (MgrModifierActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_list_mgr_modifier, container, false);
            listView = (DragSortListView) rootView.findViewById(R.id.listView);
            emptyView = (TextView) rootView.findViewById(R.id.emptyView);
            listView.setOnItemClickListener(new GroupClickListener());
        }
        return rootView;
    }

    public void onGroupsLoaded(Map<String, Object> data) {
        modifierGroups = (List<ModifierGroup>) data.get("serviceData");
        refreshList();
    }

    public void setGroups(List<ModifierGroup> modifierGroups) {
        this.modifierGroups = modifierGroups;
        refreshList();
    }

    private class GroupClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ModifierGroup modifierGroup = modifierGroups.get(position);
            // The highlight is kept only in dual-pane mode; the detail request is sent in both
            // modes.
            if (modifierActivity.isDualPaneMode()) {
                adapter.setSelectedId(modifierGroup.getId());
                adapter.notifyDataSetChanged();
            }
            modifierActivity.showGroupDetail(modifierGroup);
        }

    }
}
