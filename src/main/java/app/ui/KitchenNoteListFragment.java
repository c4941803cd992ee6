/*
 * Shows the kitchen notes in a drag-sortable list, lets the user reorder them and opens the tapped
 * note's details in the host activity. onAttach stores the host before onActivityCreated asks it
 * for the manager and starts a load. onCreateView binds the views before loadData takes the list
 * from a result map and hands it to updateList. updateList builds a new adapter and drop listener
 * on each call. A drop moves the item and renumbers every note, so the top row gets the highest
 * sequence.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import app.adapter.DragSortAdapter;
import app.adapter.ItemListAdapter;
import app.manager.KitchenNoteManager;

import com.dormevo.pos.bean.KitchenNote;
import com.dormevo.restpos.MgrKitchenNoteActivity;
import com.dormevo.restpos.fragment.BaseFragment;
import com.dormevo.restpos.st.R;
import com.mobeta.android.dslv.DragSortListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KitchenNoteListFragment extends BaseFragment
        implements AdapterView.OnItemClickListener {

    /**
     * Set in onAttach by casting the host, so this fragment only works inside
     * MgrKitchenNoteActivity; any other host throws ClassCastException.
     */
    private MgrKitchenNoteActivity activity;
    private DragSortListView listView;
    private TextView emptyView;
    private KitchenNoteManager noteService;
    /**
     * Null until loadData runs; updateList and onItemClick both read it and would throw before
     * then.
     */
    private List<KitchenNote> notes;
    private DragSortAdapter<KitchenNote> adapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        noteService = activity.getService();
        // Only requests the load; the data comes back through loadData.
        noteService.load();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (MgrKitchenNoteActivity) activity;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mgr_kitchen_note_list, container, false);
        emptyView = rootView.findViewById(R.id.emptyView);
        listView = rootView.findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        return rootView;
    }

    public void loadData(Map<String, Object> result) {
        // Unchecked cast: expects a List of KitchenNote under "serviceData". A missing entry
        // leaves notes null and updateList then throws on size().
        notes = (List<KitchenNote>) result.get("serviceData");
        updateList();
    }

    public void updateList() {
        if (notes.size() > 0) {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }

        // A fresh adapter replaces the old one on every update and is built over the same notes
        // list.
        adapter = new DragSortAdapter<KitchenNote>(activity, notes) {
            @Override
            public void saveSequence() {
                // the first item in the list gets the highest sequence
                int z = list.size();
                Map<String, Integer> sequenceMap = new HashMap<>();
                for (int i = 0; i < list.size(); i++) {
                    String id = "" + list.get(i).getId();
                    // Sequence counts down from the list size; with three notes, positions 0, 1
                    // and 2 get 3, 2 and 1, and the ids are keyed as strings.
                    int s = z - i;
                    sequenceMap.put(id, s);
                    list.get(i).setSequence(s);
                }
                noteService.updateSequence(true, sequenceMap);
            }

            @Override
            public void bindItem(KitchenNote kitchenNote, View view) {
                ItemListAdapter.ItemViewHolder holder = (ItemListAdapter.ItemViewHolder) view.getTag();
                if (selectedId == kitchenNote.getId()) {
                    holder.itemLayout.setBackgroundResource(R.color.item_selected);
                } else {
                    holder.itemLayout.setBackgroundResource(R.color.transparent);
                }
                holder.nameText.setText(kitchenNote.getName());
            }
        };

        DragSortListView.DropListener dropListener = new DragSortListView.DropListener() {
            @Override
            public void drop(int from, int to) {
                // A drop back onto the same row changes nothing, so no sequence update is sent.
                if (from != to) {
                    // The item is read before removal because removing shifts later indexes;
                    // moving from 0 to 2 in [A,B,C] gives [B,C] and then [B,C,A].
                    KitchenNote item = (KitchenNote) adapter.getItem(from);
                    adapter.removeItem(from);
                    adapter.insertItem(item, to);
                    adapter.saveSequence();
                }
            }
        };
        listView.setDropListener(dropListener);
        listView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        KitchenNote k = notes.get(position);
        // The highlight is only kept in two-pane mode; the detail is shown either way.
        if (activity.isTwoPane()) {
            adapter.setSelectedId(k.getId());
            adapter.notifyDataSetChanged();
        }

        activity.showDetail(k);
    }
}
