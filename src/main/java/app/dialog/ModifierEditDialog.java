/*
 * Edits a modifier's name, price, cost and add-or-subtract type, and hands the result on. The
 * constructor limits the numeric fields and fills them from the given modifier, or starts a blank
 * type 1 one. onClick dispatches on the button pressed. Save requires a name, writes all four
 * values back into the same Modifier and calls the confirm listener. Delete only fires the action
 * callback. Both then dismiss the dialog.
 */
package app.dialog;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dormevo.pos.bean.Modifier;
import com.dormevo.restpos.st.R;

import app.common.ChoiceDialogs;
import app.format.NumberParser;
import app.format.QuantityFormatter;
import app.locale.DecimalInputFilter;

/**
 * Adds or edits one modifier of a modifier group: name, price, cost and whether it takes the
 * price off (type 2) or adds it (type 1). A null modifier opens an empty form for a new one; an
 * existing modifier is changed in place and can be deleted through the action listener.
 */
public class ModifierEditDialog extends BaseDialog implements View.OnClickListener {

    private final Modifier modifier;
    private final Button saveButton;
    private final Button cancelButton;
    private final Button deleteButton;
    private final EditText nameEdit;
    private final EditText priceEdit;
    private final EditText costEdit;
    private final CheckBox minusCheck;

    public ModifierEditDialog(Context context, Modifier modifier) {
        super(context, R.layout.dialog_edit_modifier);
        saveButton = (Button) findViewById(R.id.btnSave);
        cancelButton = (Button) findViewById(R.id.btnCancel);
        deleteButton = (Button) findViewById(R.id.btnDelete);
        nameEdit = (EditText) findViewById(R.id.etName);
        priceEdit = (EditText) findViewById(R.id.etPrice);
        costEdit = (EditText) findViewById(R.id.etCost);
        minusCheck = (CheckBox) findViewById(R.id.cbMinus);
        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        // Both amount fields accept at most 13 characters, and a DecimalInputFilter built with the
        // same decimalPlaces used to format the values below.
        priceEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13),
                new DecimalInputFilter(decimalPlaces)});
        costEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13),
                new DecimalInputFilter(decimalPlaces)});

        if (modifier == null) {
            this.modifier = new Modifier();
            // A new modifier starts as type 1, which matches the minus box left unchecked, so
            // saving without touching the box keeps type 1.
            this.modifier.setType(1);
            deleteButton.setVisibility(View.GONE);
        } else {
            this.modifier = modifier;
            nameEdit.setText(modifier.getName());
            // Existing amounts are shown with decimalPlaces digits, so the prefilled text fits the
            // input filter set above.
            priceEdit.setText(QuantityFormatter.format(modifier.getPrice(), decimalPlaces));
            costEdit.setText(QuantityFormatter.format(modifier.getCost(), decimalPlaces));
            // Only type 2 checks the box. Since save writes 2 or 1 from the box, a modifier of any
            // other type comes back as type 1.
            minusCheck.setChecked(modifier.getType() == 2);
            deleteButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Gets the saved modifier.
     */
    public void setConfirmListener(ChoiceDialogs.ChoiceListener listener) {
        setChoiceListener(listener);
    }

    @Override
    public void onClick(View v) {
        if (v == saveButton) {
            String name = nameEdit.getText().toString();
            if (TextUtils.isEmpty(name)) {
                nameEdit.setError(resources.getString(R.string.errorEmpty));
                nameEdit.requestFocus();
                return;
            }
            modifier.setName(name);
            // Price and cost are read as text and converted by NumberParser.parseDecimal. The
            // values are only checked by the input filters, not here.
            modifier.setPrice(NumberParser.parseDecimal(priceEdit.getText().toString()));
            modifier.setCost(NumberParser.parseDecimal(costEdit.getText().toString()));
            // The type is derived solely from the checkbox: checked gives 2 (price taken off),
            // unchecked gives 1 (price added).
            modifier.setType(minusCheck.isChecked() ? 2 : 1);
            if (listener != null) {
                listener.onConfirm(modifier);
            }
            // The dialog closes after the listener has run, so the listener still sees the dialog
            // open.
            dismiss();
        } else if (v == cancelButton) {
            dismiss();
        } else if (v == deleteButton) {
            if (callback != null) {
                callback.onAction();
            }
            dismiss();
        }
    }
}
