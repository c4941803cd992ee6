package app.picker;

import android.content.Context;

import app.widget.ChoiceDialog2;

/**
 * Picks the app's theme (night mode) among the names given; the listener gets the position.
 */
public class ThemePickerDialog extends ChoiceDialog2 {

    public ThemePickerDialog(Context context, CharSequence[] themeNames, int checkedItem) {
        super(context, themeNames, checkedItem);
    }

    public void setTitleRes(int titleId) {
        setTitle(titleId);
    }

    public void showDialog() {
        show();
    }
}
