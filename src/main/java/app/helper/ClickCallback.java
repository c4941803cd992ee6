package app.helper;

import android.view.View;

/** A click listener whose action does not need the clicked view. */
public abstract class ClickCallback implements View.OnClickListener {

    @Override
    public final void onClick(View v) {
        onClick();
    }

    public abstract void onClick();
}
