/*
 * Shows a kitchen note picker for one order item as two grids: note categories, and the notes of
 * the selected category. The layout is vertical or horizontal, chosen from preferences. setupViews
 * binds both grids after onCreateView has set rootView. The inherited selectedIndex links the
 * grids: a category click updates it, redraws the category grid and swaps the item grid's list
 * through updateNotes. Tapping a note appends its name to the inherited note text field, so
 * several taps build one space-separated line.
 */
package app.ui;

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
import com.dormevo.restpos.TakeOrderAbstractActivity;
import com.dormevo.restpos.st.R;

import app.adapter.BaseShopAdapter;

import java.util.ArrayList;
import java.util.List;

public class KitchenNoteDialogFragment extends KitchenNoteDialog {
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (container != null) {
            container.removeAllViews();
        }
        if (preferences.isVerticalLayout()) {
            rootView = inflater.inflate(R.layout.dialog_fragment_takeorder_kitchen_note_vertical,
                    container, false);
        } else {
            rootView = inflater.inflate(R.layout.dialog_fragment_takeorder_kitchen_note_horizental,
                    container, false);
        }
        return rootView;
    }


    @Override
    public void setupViews() {
        groupGrid = (GridView) rootView.findViewById(R.id.gridview_category);
        noteGrid = (GridView) rootView.findViewById(R.id.gridview_item);

        // Category
        noteAdapter = new KitchenNoteDialog.KitchenNoteAdapter();
        groupGrid.setAdapter(noteAdapter);
        groupGrid.setSelection(selectedIndex);
        // Item
        if (notes.size() > 0) {
            // The item adapter and the category click listener are created only when there is at
            // least one category. With an empty list the item grid gets no adapter and
            // noteAdapter2 stays null. selectedIndex must be a valid category position here.
            noteAdapter2 = new KitchenNoteAdapter(activity);
            noteAdapter2.setNotes(notes.get(selectedIndex).getListNote());
            noteGrid.setAdapter(noteAdapter2);

            groupGrid
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> arg0, View v,
                                                int position, long arg3) {
                            // selectedIndex is updated before the redraw and the lookup, so both
                            // use the clicked position. For example, clicking position 2 shows
                            // notes.get(2).getListNote().
                            selectedIndex = position;
                            noteAdapter.notifyDataSetChanged();
                            updateNotes(notes.get(selectedIndex)
                                    .getListNote());
                        }
                    });
        }

        TextView dlgTitle = (TextView) rootView.findViewById(R.id.dlgTitle);

        dlgTitle.setText(orderItem.getItemName());
    }

    /**
     * Update note list.
     */
    public void updateNotes(List<KitchenNote> listNote) {
        // Needs noteAdapter2, which setupViews creates only when categories exist. The adapter
        // keeps the given list reference, so the redraw reads that list directly.
        noteAdapter2.setNotes(listNote);
        noteAdapter2.notifyDataSetChanged();
    }

    private KitchenNoteAdapter noteAdapter2;

    class KitchenNoteAdapter extends BaseShopAdapter {

        public KitchenNoteAdapter(TakeOrderAbstractActivity activity) {
            super(activity);
        }

        private List<KitchenNote> notes = new ArrayList<>();

        public void setNotes(List<KitchenNote> notes) {
            this.notes = notes;
        }

        @Override
        public int getCount() {
            return notes.size();
        }

        @Override
        public Object getItem(int arg0) {
            return notes.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View v = convertView;
            ViewHolder holder;
            // A row is inflated only when there is no recycled view. The font size from settings
            // is applied once at that point, and the holder is stored as the tag so recycled rows
            // skip the view lookups.
            if (v == null) {
                v = inflater.inflate(R.layout.adapter_order_kitchen_item_item, parent, false);

                holder = new ViewHolder();
                holder.nameView = (TextView) v.findViewById(R.id.tv_name);
                holder.clickArea = (RelativeLayout) v
                        .findViewById(R.id.rl_click_change);
                holder.nameView.setTextSize(settings.getFontSize());
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }

            KitchenNote note = (KitchenNote) getItem(position);
            // A fresh listener is bound on every call because a recycled row may now show a
            // different note.
            NoteClickListener listener = new NoteClickListener(note);
            holder.clickArea.setOnClickListener(listener);
            holder.nameView.setText(note.getName());
            return v;
        }

        public class ViewHolder {
            TextView nameView;
            RelativeLayout clickArea;
        }

        public class NoteClickListener implements View.OnClickListener {

            private final KitchenNote note;

            public NoteClickListener(KitchenNote note) {
                this.note = note;
            }

            @Override
            public void onClick(View v) {
                // With text already present, the name is appended after one space: "no salt" plus
                // note "extra spicy" gives "no salt extra spicy". An empty field takes the name
                // alone.
                if (!TextUtils.isEmpty(noteEdit.getText().toString())) {
                    noteEdit.setText(noteEdit.getText().toString() + " "
                            + note.getName());
                } else {
                    noteEdit.setText(note.getName());
                }
                clearButton.setVisibility(View.VISIBLE);
                // The cursor goes to the end of the new text so typing continues after the
                // appended note.
                noteEdit.setSelection(noteEdit.length());
                noteEdit.requestFocus();
            }

        }
    }


}
