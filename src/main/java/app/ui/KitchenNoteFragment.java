/*
 * Shows kitchen notes in a drag-sortable list and passes the user's actions to the activity and
 * its presenter. onActivityCreated asks the presenter to load notes. The notes come back through
 * setNotes or updateNotes, which behave the same. Dropping a row moves it and sends a freshly
 * numbered order to the presenter. Tapping a row opens its detail and, in dual-pane mode, keeps it
 * highlighted.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import app.adapter.BaseListAdapter;
import app.adapter.SortableListAdapter;
import app.presenter.KitchenNotePresenter;
import com.dormevo.pos.bean.KitchenNote;
import com.dormevo.restpos.MgrKitchenNoteActivity;
import com.dormevo.restpos.fragment.BaseFragment;
import com.dormevo.restpos.st.R;
import com.mobeta.android.dslv.DragSortListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KitchenNoteFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private MgrKitchenNoteActivity activity;
    private SortableListAdapter<KitchenNote> adapter;

    private List<KitchenNote> notes;
    private View rootView;
    private TextView emptyView;
    private DragSortListView listView;
    private KitchenNotePresenter service;

    /**
     * {@inheritDoc}.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        service = activity.getPresenter();
        service.loadNotes();
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails with a ClassCastException unless the host is MgrKitchenNoteActivity; the cast
        // activity is also used by onActivityCreated, onItemClick and the adapter.
        this.activity = (MgrKitchenNoteActivity) activity;

    }


    /**
     * {@inheritDoc}.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused on later calls; a reuse only resets the list
        // selector to transparent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_list_kitchen_note, container, false);
            emptyView = (TextView) rootView.findViewById(R.id.emptyView);
            listView = (DragSortListView) rootView.findViewById(R.id.listView);
            listView.setOnItemClickListener(this);
        } else {
            listView.setSelector(resources.getDrawable(R.color.transparent));
        }
        return rootView;
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions match the notes list because the adapter is built from, or reset to, that same
        // list.
        KitchenNote item = notes.get(position);
        if (activity.isDualPaneMode()) {
            adapter.setSelectedId(item.getId());
            adapter.notifyDataSetChanged();
        }
        activity.showNoteDetail(item);
    }



    /**
     * Set note list.
     *
     * @param notes note list
     */
    public void setNotes(List<KitchenNote> notes) {
        this.notes = notes;
        refreshList();
    }

    public void updateNotes(List<KitchenNote> notes) {
        this.notes = notes;
        refreshList();
    }

    private void refreshList() {
        // Switches between the empty label and the list; only the adapter setup below depends on
        // whether this is the first call.
        if (notes.size() > 0) {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
        // The adapter and drop listener are created on the first call only. Later calls swap the
        // items and clear the highlight with -1.
        if (adapter == null) {
            adapter = new SortableListAdapter<KitchenNote>(activity, notes) {
                @Override
                public void initViews() {
                    Map<String, Integer> sequenceMap = new HashMap<>();
                    // Numbers notes in descending order from the top, e.g. three notes get 3, 2,
                    // 1. These numbers are sent to the presenter keyed by each note's id as a
                    // string.
                    int sequence = items.size();
                    for (int i = 0; i < items.size(); i++) {
                        sequenceMap.put(items.get(i).getId() + "", sequence - i);
                        items.get(i).setSequence(sequence - i);
                    }
                    service.updateNoteOrder(true, sequenceMap);
                }

                @Override
                public void bindItemView(KitchenNote item, View convertView) {
                    BaseListAdapter.BaseListHolder holder = (BaseListAdapter.BaseListHolder) convertView.getTag();
                    // Highlights only the row whose id equals the selected id set by onItemClick.
                    if (selectedId == item.getId()) {
                        holder.extraContainer.setBackgroundResource(R.color.item_selected);
                    } else {
                        holder.extraContainer.setBackgroundResource(R.color.transparent);
                    }
                    holder.label.setText(item.getName());

                }

            };
            listView.setDropListener(new DragSortListView.DropListener() {
                @Override
                public void drop(int from, int to) {
                	// A drop back onto the same row is ignored. Otherwise the note is removed,
                	// reinserted at the target and the whole order renumbered.
                	if (from != to) {
                        KitchenNote item = (KitchenNote) adapter.getItem(from);
                        adapter.removeItem(from);
                        adapter.addItem(item, to);
                        adapter.initViews();
                    }
                }
            });
            listView.setAdapter(adapter);
        } else {
            adapter.setItems(notes);
            adapter.setSelectedId(-1);
            adapter.notifyDataSetChanged();
        }

    }

}
