package app.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.dormevo.pos.bean.InventoryOperationItem;

import app.common.ChoiceDialogs;

/**
 * Base of the dialogs that edit one line of an inventory operation. The subclass builds its
 * content in createContentView, which this constructor calls, and on Confirm (onConfirm) writes the
 * edited values into item and reports it to the listener. T is the kind of stock row the line
 * belongs to.
 */
public abstract class ItemEditDialog<T> extends InventoryConfirmDialog implements TextWatcher {

    /**
     * The line being edited.
     */
    protected InventoryOperationItem item;
    protected TextView nameView;
    protected TextView unitLabel;
    protected final Context ownerContext;

    public ItemEditDialog(Context context) {
        super(context);
        ownerContext = context;
        containerLayout.addView(createContentView());
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * The dialog's content, placed above the Confirm and Cancel buttons.
     */
    public abstract View createContentView();

    /**
     * Confirm: checks and saves the entered values.
     */
    public abstract void onConfirm();

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Receives the edited line.
     */
    public interface OnItemEditedListener<V> extends ChoiceDialogs.ChoiceListener<V> {
    }
}
