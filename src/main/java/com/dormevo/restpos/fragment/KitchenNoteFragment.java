/*
 * Lets the user pick kitchen notes for an order item: a grid of categories drives a second grid of
 * that category's notes, and tapping a note appends its name to the shared note text box. Most
 * state comes from BaseKitchenNoteFragment, including categories, selectedPosition, noteEdit,
 * clearView, settings and orderItem. This class picks the layout orientation in onCreateView and
 * wires the two grids in initViews. A category click updates selectedPosition, redraws the
 * category grid and swaps the note list inside the existing adapter.
 */
package com.dormevo.restpos.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormevo.pos.bean.KitchenNote;
import com.dormevo.restpos.BaseOrderActivity;
import com.dormevo.restpos.st.R;

import app.adapter.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;

public class KitchenNoteFragment extends BaseKitchenNoteFragment {

    private KitchenNoteAdapter noteAdapter;

    @Override
    public void initViews() {
        categoryGridView = (GridView) rootView.findViewById(R.id.gridview_category);
        noteGridView = (GridView) rootView.findViewById(R.id.gridview_item);

        // show menu category
        categoryAdapter = new BaseKitchenNoteFragment.CategoryAdapter();
        categoryGridView.setAdapter(categoryAdapter);
        // Restores the previously selected category position so the grid matches the notes shown
        // beside it.
        categoryGridView.setSelection(selectedPosition);

        // create note adapter
        if (categories.size() > 0) {
            noteAdapter = new KitchenNoteAdapter(activity);
            noteAdapter.setNotes(categories.get(selectedPosition).getListNote());
            noteGridView.setAdapter(noteAdapter);

            categoryGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View view, int item, long arg3) {
                    selectedPosition = item;
                    // Redrawing the category grid lets its adapter reflect the new
                    // selectedPosition.
                    categoryAdapter.notifyDataSetChanged();
                    setNotes(categories.get(selectedPosition).getListNote());
                }
            });
        }
        ((TextView) rootView.findViewById(R.id.dlgTitle)).setText(orderItem.getItemName());
    }

    protected void setNotes(List<KitchenNote> notes) {
        // Replaces the adapter's list reference and then redraws; noteAdapter must already exist,
        // which initViews only ensures when categories is non-empty.
        noteAdapter.setNotes(notes);
        noteAdapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (container != null) {
            // Clears whatever views the container already holds before this fragment's layout is
            // used.
            container.removeAllViews();
        }
        // The settings flag chooses between a vertical and a horizontal layout; both must provide
        // every id that initViews looks up.
        if (settings.isVerticalLayout()) {
            rootView = inflater.inflate(R.layout.dialog_fragment_takeorder_kitchen_note_vertical, container, false);
        } else {
            rootView = inflater.inflate(R.layout.dialog_fragment_takeorder_kitchen_note_horizental, container, false);
        }
        return rootView;
    }

    class KitchenNoteAdapter extends BaseListAdapter {

        /**
         * Starts empty so getCount returns 0 until setNotes is called.
         */
        private List<KitchenNote> notes = new ArrayList<>();

        KitchenNoteAdapter(BaseOrderActivity c) {
            super(c);
        }

        void setNotes(List<KitchenNote> notes) {
            this.notes = notes;
        }

        @Override
        public int getCount() {
            return notes.size();
        }

        @Override
        public Object getItem(int item) {
            return notes.get(item);
        }

        @Override
        public long getItemId(int item) {
            return item;
        }

        @Override
        public View getView(int item, View view, ViewGroup parent) {
            ViewHolder holder = null;
            if (view == null) {
                view = inflater.inflate(R.layout.adapter_order_kitchen_item_item, parent, false);
                holder = new ViewHolder();
                holder.nameText = (TextView) view.findViewById(R.id.tv_name);
                holder.clickLayout = (RelativeLayout) view.findViewById(R.id.rl_click_change);
                // Text size is applied only when a row is first inflated; recycled rows keep the
                // size they were given.
                holder.nameText.setTextSize(settings.getItemTextSize());
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            KitchenNote note = (KitchenNote) getItem(item);

            // set on click Listener
            NoteClickListener listener = new NoteClickListener(note);
            holder.clickLayout.setOnClickListener(listener);

            holder.nameText.setText(note.getName());
            return view;
        }

        class ViewHolder {
            TextView nameText;
            RelativeLayout clickLayout;
        }

        class NoteClickListener implements View.OnClickListener {

            private final KitchenNote note;

            NoteClickListener(KitchenNote note) {
                this.note = note;
            }

            @Override
            public void onClick(View noteText) {
                // Appends with a space when the box already has text, e.g. "No onion" plus the
                // note "Spicy" gives "No onion Spicy"; otherwise the note name fills the empty
                // box.
                if (!TextUtils.isEmpty(noteEdit.getText().toString())) {
                    noteEdit.setText(noteEdit.getText().toString() + " " + note.getName());
                } else {
                    noteEdit.setText(note.getName());
                }
                clearView.setVisibility(View.VISIBLE);
                // Moves the cursor to the end so further typing follows the added note.
                noteEdit.setSelection(noteEdit.length());
                noteEdit.requestFocus();
            }
        }
    }
}
