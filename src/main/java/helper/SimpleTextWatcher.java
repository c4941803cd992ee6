/*
 * Collapses the three TextWatcher callbacks into one: subclasses implement onAfterTextChanged, and
 * afterTextChanged forwards the same Editable to it.
 */
package helper;

import android.text.Editable;
import android.text.TextWatcher;

/** A TextWatcher that only reacts once the text has changed. */
public abstract class SimpleTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        onAfterTextChanged(s);
    }

    /**
     * Called after each edit; the other two callbacks do nothing.
     */
    public abstract void onAfterTextChanged(Editable s);
}
