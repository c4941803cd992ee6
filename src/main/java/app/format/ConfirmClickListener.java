package app.format;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that lets through only one click per second, so that a double tap on a
 * button does not run its action twice. Subclasses override the one action method they use.
 */
public abstract class ConfirmClickListener implements View.OnClickListener {

    private static final long MIN_INTERVAL_MS = 1000;

    private final Object owner;
    private long lastClickTime;

    /** @param owner the screen (its Resources or Context) the listener belongs to */
    protected ConfirmClickListener(Object owner) {
        this.owner = owner;
    }

    protected Object getOwner() {
        return owner;
    }

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_INTERVAL_MS) {
            return;
        }
        lastClickTime = now;
        onConfirm();
        onSafeClick();
        onConfirmClick();
        onClick();
        onClickAction();
        onClicked();
        onConfirmed();
        onConfirmedClick();
        onSingleClick();
        onViewClick();
    }

    protected void onConfirm() {
    }

    protected void onSafeClick() {
    }

    protected void onConfirmClick() {
    }

    protected void onClick() {
    }

    protected void onClickAction() {
    }

    protected void onClicked() {
    }

    protected void onConfirmed() {
    }

    protected void onConfirmedClick() {
    }

    protected void onSingleClick() {
    }

    protected void onViewClick() {
    }
}
