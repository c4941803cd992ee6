/*
 * Runs when the void reason edit dialog asks to delete something. It shows a confirmation whose
 * message names the note and hands itself to VoidReasonDeleteConfirmed, which deletes only when
 * the user confirms.
 */
package com.dormevo.restpos;

import com.dormevo.pos.bean.Note;
import com.dormevo.restpos.st.R;

import ui.ChoiceDialog;
import dialog.ConfirmDialog;

class VoidReasonDeleteAction implements ChoiceDialog.ActionCallback {
    final VoidReasonActivity activity;
    final Note note;

    VoidReasonDeleteAction(VoidReasonActivity activity, Note note) {
        this.activity = activity;
        this.note = note;
    }

    @Override
    public void showDeleteConfirm() {
        // display confirm dialog
        ConfirmDialog confirmDialog = new ConfirmDialog(activity);
        // The resource string is used as a format pattern, with the note's name as its only
        // argument.
        String title = String.format(activity.getString(R.string.dlgTitleConfirmDelete),
                note.getName());
        confirmDialog.setMessage(title);
        confirmDialog.setConfirmListener(new VoidReasonDeleteConfirmed(this));
        confirmDialog.show();
    }

}
