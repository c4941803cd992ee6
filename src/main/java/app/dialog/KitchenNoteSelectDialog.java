/*
 * Lets the user pick kitchen notes from a grid, starting with the notes whose ids appear in the
 * item's kitchen note group ids. selectedNotes is the shared state: the constructor seeds it, taps
 * add or remove notes, the adapter reads it to set each row's check mark, and save hands that list
 * to the choice listener.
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

import app.common.ChoiceDialogs;
import app.format.NumberParser;

/**
 * The kitchen note selection dialog.
 */
public class KitchenNoteSelectDialog extends GridDialog implements AdapterView.OnItemClickListener, View.OnClickListener {

    private final List<KitchenNote> notes;
    /**
     * Kept in selection order: the preset notes come first, in the order of notes, and each tapped
     * note is appended after them.
     */
    private final List<KitchenNote> selectedNotes;
    private final Button saveButton, cancelButton;
    private final GridView gridView;

    /**
     * Constructor.
     *
     * @param context the context
     */
    public KitchenNoteSelectDialog(Context context, List<KitchenNote> notes, Item item) {
        super(context,R.layout.dialog_setting_gridview_select);
        this.notes=notes;
        selectedNotes=new ArrayList<>();
        // With a null item or empty group ids, nothing is preselected.
        if(item!=null) {
            String groupIds=item.getKitchenNoteGroupIds();
            if(!TextUtils.isEmpty(groupIds)) {
                // For example, ids "4, 9" are split on commas, trimmed and parsed to 4 and 9, so
                // the notes with ids 4 and 9 start checked; an id that matches no note is ignored.
                String[] groupIdArr=groupIds.split(",");
                for(KitchenNote note:notes) {
                    for(String ids:groupIdArr) {
                        if(NumberParser.parseId(ids.trim())==note.getId()) {
                            selectedNotes.add(note);
                        }
                    }

                }

            }
        }
        gridView = findViewById(R.id.tableGridview);
        gridView.setOnItemClickListener(this);
        gridView.setAdapter(new NoteAdapter());

        saveButton = findViewById(R.id.btnSave);
        cancelButton = findViewById(R.id.btnCancel);

        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == saveButton) {
            // The list passed on is selectedNotes itself; without a listener, save neither reports
            // nor closes.
            ChoiceDialogs.ChoiceListener listener=choiceListener;
            if(listener!=null){
                listener.onChosen(selectedNotes);
                dismiss();
            }
        } else if (v == cancelButton) {
            this.dismiss();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes notes directly, because the adapter shows notes in the same order.
        KitchenNote kitchenNote = notes.get(position);
        CheckedTextView ctv = view.findViewById(R.id.image);
        // The tapped row's check mark and selectedNotes change together, so the row matches the
        // list.
        if (ctv.isChecked()) {
            ctv.setChecked(false);
            selectedNotes.remove(kitchenNote);
        } else {
            ctv.setChecked(true);
            selectedNotes.add(kitchenNote);
        }
    }

    /**
     * kitchen note adapter.
     */
    private final class NoteAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return notes.size();
        }

        @Override
        public Object getItem(int position) {
            return notes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            NoteViewHolder holder;

            // A holder is inflated and stored only for a new row; a reused row takes its holder
            // from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.adapter_dialog_mgr_kitchen_note_selector, parent, false);

                holder = new NoteViewHolder();
                holder.nameText = convertView.findViewById(R.id.name);
                holder.checkBox = convertView.findViewById(R.id.image);

                convertView.setTag(holder);
            } else {
                holder = (NoteViewHolder) convertView.getTag();
            }

            KitchenNote item = (KitchenNote) getItem(position);
            holder.nameText.setText(item.getName());

            // The check state is reset from selectedNotes on every bind, so a recycled row never
            // keeps another note's mark.
            if (selectedNotes.contains(item)) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
            return convertView;
        }

        /**
         * The view holder class.
         */
        private class NoteViewHolder {
            TextView nameText;
            CheckedTextView checkBox;
        }
    }
}
