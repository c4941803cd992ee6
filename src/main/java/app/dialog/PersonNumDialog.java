package app.dialog;

import android.content.Context;

/**
 * Asks the number of guests of an order (1 to 48); the confirmed number goes to the result
 * listener as text.
 */
public class PersonNumDialog extends EditPersonNumDialog {

    public PersonNumDialog(Context context, String value) {
        super(context, value);
    }
}
