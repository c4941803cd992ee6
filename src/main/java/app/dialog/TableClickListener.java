/*
 * Handles a tap on one table in TablePickerDialog2. When the dialog selects without confirmation,
 * the table goes straight to the choice listener and the dialog closes. Otherwise a ConfirmDialog
 * names the table, and TableConfirmCallback finishes the choice when the user confirms.
 */
package app.dialog;

import android.view.View;

import com.dormevo.pos.bean.Table;
import com.dormevo.restpos.st.R;

import app.common.ChoiceDialogs;
import dialog.ConfirmDialog;

class TableClickListener implements View.OnClickListener {

    final TablePickerDialog2 dialog;
    final Table table;

    TableClickListener(TablePickerDialog2 dialog, Table table) {
        this.dialog = dialog;
        this.table = table;
    }

    @Override
    public void onClick(View v) {
        if(TablePickerDialog2.isSelectWithoutConfirm(dialog)) {
            ChoiceDialogs.ChoiceListener listener=dialog.choiceListener;
            // Without a listener, the tap is ignored and the picker stays open.
            if(listener!=null){
                listener.onChosen(table);
                dialog.dismiss();
            }
        }else {
            ConfirmDialog confirmDialog = new ConfirmDialog(dialog.context);
            String msg= String.format(dialog.context.getString(R.string.msgChooseTableConfirm),table.getName());
            confirmDialog.setMessage(msg);
            confirmDialog.setOnConfirmListener(new TableConfirmCallback(this));
            confirmDialog.showDialog();
        }
    }
}
