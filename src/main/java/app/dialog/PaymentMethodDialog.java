/*
 * Runs in one of two modes picked by the constructor, each with its own layout and its own set of
 * views. The edit constructor fills the form from the method. The choose constructor fills a
 * multiple-choice list from the methods and saved terminal settings. onClick tells the modes apart
 * by whether methodList exists: saveMethod validates and writes the form into the method and calls
 * the base listener, while saveChoice writes chosen flags into the list and reports the ids to
 * choiceListener2. Views that belong to the other mode stay null.
 */
package app.dialog;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.widget.SwitchCompat;

import com.dormevo.pos.bean.PaymentMethod;
import com.dormevo.restpos.st.R;

import java.util.ArrayList;
import java.util.List;

import app.format.NumberParser;
import app.format.QuantityFormatter;
import app.helper.PosSettings;
import app.helper.ActivityUtils;
import app.locale.DecimalInputFilter;

/**
 * Payment method dialogs. With a method (or null for a new one) and the list of methods it edits
 * that method: name (no two methods share one), type, rounding, whether it opens the cash drawer,
 * is the default one and is offered; Save gives the method to the confirm listener, Delete runs
 * the delete action. With only the list, it picks the methods this terminal offers and whether
 * the choice is on; Save gives the ids ("1,3") and the switch to the PaymentMethodChoiceListener.
 */
public class PaymentMethodDialog extends BaseDialog implements View.OnClickListener {

    /**
     * The caller's list, used in both modes. In edit mode it serves the duplicate-name check; in
     * choose mode it is the list shown and updated.
     */
    private final List<PaymentMethod> methods;
    private PaymentMethod method;
    private final Button saveButton;
    private final Button cancelButton;
    /**
     * Set only by the edit constructor; it stays null in choose mode, which setupDeleteButton
     * checks.
     */
    private Button deleteButton;
    private EditText nameEdit;
    private Spinner typeSpinner;
    private EditText roundingEdit;
    private CheckBox openDrawerCheck;
    private CheckBox defaultCheck;
    private CheckBox enableCheck;
    /**
     * Non-null only in choose mode, which is how onClick decides between saveChoice and
     * saveMethod.
     */
    private ListView methodList;
    private SwitchCompat enableSwitch;
    /**
     * Kept apart from the base listener because it takes two values, the id string and the switch
     * state.
     */
    private PaymentMethodChoiceListener choiceListener2;

    /**
     * Edits the method, a new one when null.
     */
    public PaymentMethodDialog(Context context, PaymentMethod method, List<PaymentMethod> methods) {
        super(context, R.layout.dialog_payment_method_edit);
        this.methods = methods;
        saveButton = (Button) findViewById(R.id.btnSave);
        cancelButton = (Button) findViewById(R.id.btnCancel);
        deleteButton = (Button) findViewById(R.id.btnDelete);
        nameEdit = (EditText) findViewById(R.id.etName);
        typeSpinner = (Spinner) findViewById(R.id.spType);
        roundingEdit = (EditText) findViewById(R.id.etRounding);
        openDrawerCheck = (CheckBox) findViewById(R.id.cbOpenDrawer);
        defaultCheck = (CheckBox) findViewById(R.id.cbDefault);
        enableCheck = (CheckBox) findViewById(R.id.cbEnable);
        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        // The rounding field allows at most 13 characters and uses the same decimalPlaces as its
        // formatted text.
        roundingEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13),
                new DecimalInputFilter(decimalPlaces)});
        ArrayAdapter<CharSequence> types = ArrayAdapter.createFromResource(context,
                R.array.paymentMethodType, android.R.layout.simple_spinner_item);
        types.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The spinner entries come from the paymentMethodType array, and the position in that
        // array is the method's type value.
        typeSpinner.setAdapter(types);

        if (method == null) {
            this.method = new PaymentMethod();
            // A new method starts enabled, so the enable box below is checked by default.
            this.method.setEnable(true);
            deleteButton.setVisibility(View.GONE);
        } else {
            this.method = method;
            nameEdit.setText(method.getName());
            deleteButton.setVisibility(View.VISIBLE);
        }
        // A type at or beyond the entry count leaves the spinner on its default position, and save
        // then stores that position as the type. For example, type 5 with three entries is saved
        // as 0 unless the user picks another.
        if (this.method.getType() < types.getCount()) {
            typeSpinner.setSelection(this.method.getType());
        }
        // This runs for new and existing methods alike, reading rounding and flags from
        // this.method, so a new method shows whatever PaymentMethod starts with.
        roundingEdit.setText(QuantityFormatter.format(this.method.getRounding(), decimalPlaces));
        openDrawerCheck.setChecked(this.method.isOpenDrawer());
        defaultCheck.setChecked(this.method.isBeDefault());
        enableCheck.setChecked(this.method.isEnable());
    }

    /**
     * Picks the methods this terminal offers among the given ones.
     */
    public PaymentMethodDialog(Context context, List<PaymentMethod> methods) {
        super(context, R.layout.dialog_payment_method_choose);
        this.methods = methods;
        saveButton = (Button) findViewById(R.id.btnSave);
        cancelButton = (Button) findViewById(R.id.btnCancel);
        methodList = (ListView) findViewById(R.id.listView);
        enableSwitch = (SwitchCompat) findViewById(R.id.switchEnable);
        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        PosSettings posSettings = new PosSettings(context);
        // Given the saved method ids, this call comes before the rows are built. The chosen flags
        // are read back from the same methods in the loop below.
        ActivityUtils.setChosenPaymentMethods(posSettings.getPaymentMethodIds(), methods);
        List<String> names = new ArrayList<>();
        for (PaymentMethod m : methods) {
            names.add(m.getName());
        }
        methodList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        methodList.setAdapter(new ArrayAdapter<>(context,
                android.R.layout.simple_list_item_multiple_choice, names));
        for (int i = 0; i < methods.size(); i++) {
            // Row i matches methods.get(i) because names was filled in list order. saveChoice
            // relies on the same mapping.
            methodList.setItemChecked(i, methods.get(i).isChosen());
        }
        enableSwitch.setChecked(posSettings.isPaymentMethodEnable());
    }

    /**
     * Delete is offered for an existing method.
     */
    public void setupDeleteButton() {
        // This does nothing in choose mode, where deleteButton is null, and nothing for a method
        // whose id is 0.
        if (deleteButton != null && method != null && method.getId() != 0) {
            deleteButton.setVisibility(View.VISIBLE);
        }
    }

    public void setChoiceListener(PaymentMethodChoiceListener listener) {
        this.choiceListener2 = listener;
    }

    @Override
    public void onClick(View v) {
        if (v == saveButton) {
            if (methodList != null) {
                saveChoice();
            } else {
                saveMethod();
            }
        } else if (v == cancelButton) {
            dismiss();
        } else if (v == deleteButton) {
            if (callback != null) {
                callback.onAction();
            }
            dismiss();
        }
    }

    private void saveMethod() {
        String name = nameEdit.getText().toString();
        if (TextUtils.isEmpty(name)) {
            nameEdit.setError(resources.getString(R.string.errorEmpty));
            nameEdit.requestFocus();
            return;
        }
        // The loop skips the method being edited by comparing ids, then compares names with
        // case-sensitive equals. So "Cash" and "cash" may coexist.
        if (methods != null) {
            for (PaymentMethod m : methods) {
                if (m.getId() != method.getId() && name.equals(m.getName())) {
                    nameEdit.setError(String.format(resources.getString(R.string.errorAlreadyExist), name));
                    nameEdit.requestFocus();
                    return;
                }
            }
        }
        method.setName(name);
        // The stored type is the spinner position; see the range note in the edit constructor.
        method.setType(typeSpinner.getSelectedItemPosition());
        method.setRounding(NumberParser.parseDecimal(roundingEdit.getText().toString()));
        method.setOpenDrawer(openDrawerCheck.isChecked());
        method.setBeDefault(defaultCheck.isChecked());
        method.setEnable(enableCheck.isChecked());
        if (listener != null) {
            // The listener receives the same PaymentMethod object the caller passed in, now
            // already changed.
            listener.onConfirm(method);
        }
        dismiss();
    }

    private void saveChoice() {
        StringBuilder ids = new StringBuilder();
        // Ids are joined with commas in list order. For example, ids 1, 2, 3 with rows 0 and 2
        // checked give "1,3"; with nothing checked the string is empty.
        for (int i = 0; i < methods.size(); i++) {
            boolean chosen = methodList.isItemChecked(i);
            // The chosen flag is written back into each method of the shared list, so the caller's
            // list reflects the choice as well as the id string.
            methods.get(i).setChosen(chosen);
            if (chosen) {
                if (ids.length() > 0) {
                    ids.append(",");
                }
                ids.append(methods.get(i).getId());
            }
        }
        if (choiceListener2 != null) {
            choiceListener2.onChoice(ids.toString(), enableSwitch.isChecked());
        }
        dismiss();
    }

    /**
     * Gets the chosen method ids ("1,3") and whether the choice is on.
     */
    public interface PaymentMethodChoiceListener {
        void onChoice(String ids, boolean enable);
    }
}
