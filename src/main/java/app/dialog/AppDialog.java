package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.dormevo.restpos.st.R;

import ui.ChoiceDialog;

/**
 * Dialog with Save and Cancel. The layout must contain btnSave and btnCancel; both are wired to
 * onClick here. Subclasses handle Save and then call super.onClick, where Cancel closes the
 * dialog.
 */
public abstract class AppDialog extends BaseDialog implements View.OnClickListener {

    protected final Button saveButton;
    protected final Button cancelButton;

    /**
     * Decimal places of amounts and prices, as the subclasses name them.
     */
    protected final int numberFormat;
    protected final int pricePrecision;

    public AppDialog(Context context, int layoutResID) {
        super(context, layoutResID);
        numberFormat = decimalPlaces;
        pricePrecision = decimalPlaces;
        saveButton = findViewById(R.id.btnSave);
        cancelButton = findViewById(R.id.btnCancel);
        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
            dismiss();
        }
    }

    /**
     * Gets the edited value.
     */
    public interface InventoryItemEditListener<T> extends ChoiceDialog.ChoiceListener<T> {
    }

    /**
     * Gets the result (onResult).
     */
    public interface ResultListener<T> extends ChoiceDialog.ChoiceListener<T> {
    }
}
