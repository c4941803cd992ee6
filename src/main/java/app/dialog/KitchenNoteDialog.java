/*
 * Lets the user pick kitchen notes from a grid with a check view per note. The constructor
 * preselects notes whose ids appear in the item's comma-separated kitchenNoteGroupIds. Each click
 * toggles both the row's check view and the selectedNotes list, and the adapter redraws each row's
 * check state from that list. Confirm hands the list to the inherited listener.
 */
package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.TextView;

import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.KitchenNote;
import com.dormevo.restpos.st.R;

import java.util.ArrayList;
import java.util.List;

import app.format.NumberParser;

public class KitchenNoteDialog extends BaseDialog2 implements AdapterView.OnItemClickListener, View.OnClickListener {

    private Button confirmButton;
    private Button cancelButton;

    /**
     * Kept for the adapter, which inflates rows with it.
     */
    private Context context;
    private List<KitchenNote> allNotes;
    private List<KitchenNote> selectedNotes;
    private GridView noteGrid;

    /**
     * Constructor.
     *
     * @param context context
     * @param notes   notes
     */
    public KitchenNoteDialog(Context context, List<KitchenNote> notes, Item item) {
        super(context, R.layout.dialog_select_gridview);
        this.context = context;
        this.allNotes = notes;

        selectedNotes = new ArrayList<>();
        // Example: ids "3, 7" with notes whose ids are 3, 5 and 7 preselect notes 3 and 7, in the
        // order of notes. trim allows spaces after commas, and an id listed twice adds its note
        // twice.
        if (item != null) {
            String ids = item.getKitchenNoteGroupIds();
            if (!TextUtils.isEmpty(ids)) {
                String[] idStrings = ids.split(",");
                for (KitchenNote note : notes) {
                    for (String s : idStrings) {
                        if (NumberParser.parseInt(s.trim()) == note.getId()) {
                            selectedNotes.add(note);
                        }
                    }
                }
            }
        }
        noteGrid = (GridView) findViewById(R.id.tableGridview);
        noteGrid.setOnItemClickListener(this);
        KitchenNoteAdapter noteAdapter = new KitchenNoteAdapter();
        noteGrid.setAdapter(noteAdapter);

        confirmButton = (Button) findViewById(R.id.btnConfirm);
        cancelButton = (Button) findViewById(R.id.btnCancel);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            if (listener != null) {
                // The live selectedNotes list is passed, not a copy. With no listener, Confirm
                // leaves the dialog open.
                listener.onChosen(selectedNotes);
                dismiss();
            }
        } else if (v == cancelButton) {
            dismiss();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes allNotes directly, matching the adapter, whose getItem reads the same
        // list.
        KitchenNote note = allNotes.get(position);
        CheckedTextView check = (CheckedTextView) view.findViewById(R.id.image);
        // The clicked row's current check state decides the toggle, and remove drops the first
        // equal entry from the list.
        if (check.isChecked()) {
            check.setChecked(false);
            selectedNotes.remove(note);
        } else {
            check.setChecked(true);
            selectedNotes.add(note);
        }
    }

    private final class KitchenNoteAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return allNotes.size();
        }

        @Override
        public Object getItem(int position) {
            return allNotes.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id; onItemClick ignores the id and uses the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            NoteViewHolder holder;
            // The two child views are found once per new row view and cached in the tag, so
            // recycled views reuse them.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_dialog_kitchen_note, parent, false);
                holder = new NoteViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.name);
                holder.checkView = (CheckedTextView) convertView.findViewById(R.id.image);

                convertView.setTag(holder);
            } else {
                holder = (NoteViewHolder) convertView.getTag();
            }

            KitchenNote note = (KitchenNote) getItem(position);
            holder.nameView.setText(note.getName());
            // Recycled rows may carry another note's check state, so both branches reset it from
            // selectedNotes. contains relies on KitchenNote.equals.
            if (selectedNotes.contains(note)) {
                holder.checkView.setChecked(true);
            } else {
                holder.checkView.setChecked(false);
            }

            return convertView;
        }

        private class NoteViewHolder {
            TextView nameView;
            CheckedTextView checkView;
        }
    }

}
