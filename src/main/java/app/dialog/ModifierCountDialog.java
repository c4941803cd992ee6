/*
 * Edits a modifier group's default minimum and maximum selection counts through two fields that
 * text watchers keep consistent. A minimum of 0 disables the maximum and forces it to 0, and a
 * positive minimum raises the maximum to at least itself, while a hint states the range. The
 * constructor sets the stored values after attaching the watchers, so they pass through the same
 * rules. Save checks that min is not above max, writes both back into the group and passes it to
 * the listener.
 */
package app.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dormevo.pos.bean.ModifierGroup;
import com.dormevo.restpos.st.R;

import app.format.NumberParser;
import app.format.QuantityFormatter;

class ModifierCountDialog extends AppDialog {

    private final EditText minEdit;
    private final EditText maxEdit;
    private final TextView warningView;
    private final ModifierGroup modifierGroup;

    public ModifierCountDialog(Context context, ModifierGroup modifierGroup) {
        super(context, R.layout.dialog_mgr_item_select_modifier_count);
        this.modifierGroup = modifierGroup;

        minEdit = findViewById(R.id.etSelectMin);
        maxEdit = findViewById(R.id.etSelectMax);
        warningView = findViewById(R.id.tvWarning);

        // The watcher reads the min field rather than s. Setting max to "0" fires the max watcher,
        // which does nothing because it only acts on max above 0.
        minEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int min = NumberParser.parseInt(minEdit.getText().toString());
                if (min == 0) {
                    maxEdit.setEnabled(false);
                    maxEdit.setText("0");
                    warningView.setVisibility(View.GONE);
                } else if (min > 0) {
                    maxEdit.setEnabled(true);
                    String maxValue = maxEdit.getText().toString();
                    int max = NumberParser.parseInt(maxValue);

                    // Example: min 3 with max 1 sets max to "3". That fires the max watcher, which
                    // then shows the equal-limit hint for 3.
                    if (max < min) {
                        maxEdit.setText(QuantityFormatter.format(min));
                    } else {
                        // The format arguments are max first, then min.
                        String info = String.format(ModifierCountDialog.this.context.getString(R.string.hintModifierQtyLimitLargeSmall), max, min);
                        if (min == max) {
                            info = String.format(ModifierCountDialog.this.context.getString(R.string.hintModifierQtyLimitEqual), min);
                        }
                        warningView.setVisibility(View.VISIBLE);
                        warningView.setText(info);
                    }
                }
            }

            public void afterTextChanged(Editable s) {
            }
        });

        maxEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String maxValue = maxEdit.getText().toString();
                int max = NumberParser.parseInt(maxValue);
                // A max of 0 or below changes nothing here, so the hint keeps its previous text.
                if (max > 0) {
                    String minValue = minEdit.getText().toString();
                    int min = NumberParser.parseInt(minValue);
                    // Raising max with setText re-enters this watcher, which shows the hint for
                    // the new value.
                    if (max < min) {
                        maxEdit.setText(QuantityFormatter.format(min));
                        return;
                    }
                    String info = String.format(ModifierCountDialog.this.context.getString(R.string.hintModifierQtyLimitLargeSmall), max, min);
                    if (min == max) {
                        info = String.format(ModifierCountDialog.this.context.getString(R.string.hintModifierQtyLimitEqual), min);
                    }
                    warningView.setVisibility(View.VISIBLE);
                    warningView.setText(info);
                }
            }

            public void afterTextChanged(Editable s) {
            }
        });

        // Min is set first, so the max watcher then checks the stored max against it, and a stored
        // max below min is raised to min.
        minEdit.setText(QuantityFormatter.format(modifierGroup.getDefaultModifierMinQty()));
        maxEdit.setText(QuantityFormatter.format(modifierGroup.getDefaultModifierMaxQty()));
    }

    private void saveDefaults() {
        String minValue = minEdit.getText().toString();
        String maxValue = maxEdit.getText().toString();
        int min = NumberParser.parseInt(minValue);
        int max = NumberParser.parseInt(maxValue);

        modifierGroup.setDefaultModifierMinQty(min);
        modifierGroup.setDefaultModifierMaxQty(max);
    }

    /**
     * Min can still exceed max when max is typed as 0, because the max watcher skips values of 0
     * or below. Example: min 2 and max 0 puts the error on min.
     */
    private boolean validateRange() {
        String minValue = minEdit.getText().toString();
        String maxValue = maxEdit.getText().toString();
        int min = NumberParser.parseInt(minValue);
        int max = NumberParser.parseInt(maxValue);

        if (min > max) {
            minEdit.setError(context.getString(R.string.errorModifierMin));
            minEdit.requestFocus();
            return false;
        }

        // Clears an error left by an earlier failed save once the range is valid.
        minEdit.setError(null);
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v == saveButton) {
            // The range is checked and its error shown even without a listener; in that case
            // nothing is saved and the dialog stays open. The group passed in is changed only
            // after a valid range.
            if (validateRange() && listener != null) {
                saveDefaults();
                listener.onResult(modifierGroup);
                dismiss();
            }
        }
        super.onClick(v);
    }
}
