/*
 * Fills simple list rows with the names of notes, one row per note. Each row view is inflated
 * once, with its name view cached in a holder set as the view's tag, and is then reused for later
 * positions.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dormevo.pos.bean.Note;
import com.dormevo.restpos.st.R;

import java.util.List;

public class NoteAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    /**
     * Not final, so setNotes can swap the list.
     */
    private List<Note> notes;

    public NoteAdapter(Context context, List<Note> notes) {
        this.notes = notes;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged for the list to redraw.
     */
    public void setNotes(List<Note> notes) {
        this.notes = notes;
    }

    @Override
    public int getCount() {
        return notes.size();
    }

    @Override public Object getItem(int position) {
        return notes.get(position);
    }

    @Override public long getItemId(int position) {
        // The id is just the position.
        return position;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        final NoteViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_list_item, parent, false);
            holder = new NoteViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            // A recycled view carries the holder made when it was inflated, so the cast holds.
            holder = (NoteViewHolder) convertView.getTag();
        }

        Note note = (Note) getItem(position);
        holder.nameView.setText(note.getName());

        return convertView;
    }

    private static class NoteViewHolder {
        TextView nameView;
    }

}
