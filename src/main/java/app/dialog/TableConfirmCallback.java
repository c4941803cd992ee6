/*
 * Finishes a confirmed table choice: it reads the picker's choice listener at confirm time, passes
 * it the tapped table and closes the picker, and does nothing if no listener is set.
 */
package app.dialog;

import app.common.ChoiceDialogs;
import dialog.ConfirmDialog;

class TableConfirmCallback implements ConfirmDialog.ConfirmListener {
    final TableClickListener clickListener;

    TableConfirmCallback(TableClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onConfirm() {
        ChoiceDialogs.ChoiceListener listener=clickListener.dialog.choiceListener;
        if(listener!=null){
            listener.onChosen(clickListener.table);
            clickListener.dialog.dismiss();
        }
    }
}
