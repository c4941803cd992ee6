/*
 * Lets a subclass react to edits with a single method, afterChanged, called from afterTextChanged;
 * the callbacks before and during the change are left empty.
 */
package helper;

import android.text.Editable;
import android.text.TextWatcher;

/** A TextWatcher that only reacts once the text has changed. */
public abstract class TextWatcherAdapter implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        afterChanged(s);
    }

    /**
     * Receives the field's Editable; changing it here triggers the watchers again.
     */
    public abstract void afterChanged(Editable s);
}
