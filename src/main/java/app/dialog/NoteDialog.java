package app.dialog;

import android.content.Context;

import com.dormevo.pos.bean.Note;

/**
 * The void reason editor of the void reason manager: an existing reason can also be deleted.
 */
public class NoteDialog extends VoidReasonDialog {

    public NoteDialog(Context context, Note note) {
        super(context, note);
        if (note != null) {
            showDeleteButton();
        }
    }
}
