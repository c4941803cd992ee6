/*
 * Shows the items as a checkable list with Save and Cancel buttons, and a tap on an item does not
 * close it. Save reads the list's checked positions into a boolean array for the listener.
 */
package dialog;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dormevo.restpos.st.R;

import ui.ChoiceDialog;

/**
 * Checks any of the items. Save passes one flag per item (true = checked) to the listener and
 * closes the dialog; Cancel only closes it.
 */
public class MultiChoiceDialog extends ChoiceDialog implements View.OnClickListener {

    public MultiChoiceDialog(Context context, CharSequence[] items, boolean[] checkedItems) {
        super(context, items);
        choiceList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        choiceList.setAdapter(new ArrayAdapter<CharSequence>(context,
                android.R.layout.simple_list_item_multiple_choice, items));
        // Copies the starting states; a null array, or one shorter or longer than items, is
        // accepted, and extra flags are ignored.
        for (int i = 0; checkedItems != null && i < checkedItems.length && i < items.length; i++) {
            choiceList.setItemChecked(i, checkedItems[i]);
        }
        findViewById(R.id.layButton).setVisibility(View.VISIBLE);
        findViewById(R.id.btnSave).setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
    }

    /**
     * A tap only checks or unchecks the item.
     */
    @Override
    protected void onItemChosen(int position) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSave && listener != null) {
            // One flag per item; a position never checked reads false from the SparseBooleanArray,
            // so the array always has the full length.
            boolean[] checked = new boolean[choiceItems.length];
            SparseBooleanArray states = choiceList.getCheckedItemPositions();
            for (int i = 0; i < checked.length; i++) {
                checked[i] = states.get(i);
            }
            listener.onItemsSelected(checked);
        }
        // Cancel, and Save without a listener, only close the dialog.
        dismiss();
    }

    public void setDialogTitle(int titleId) {
        setTitle(titleId);
    }

    public void showDialog() {
        show();
    }
}
