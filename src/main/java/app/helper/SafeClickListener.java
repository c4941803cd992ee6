package app.helper;

import android.os.SystemClock;
import android.view.View;

/** A click listener that lets through only one click per second (no double sends). */
public abstract class SafeClickListener implements View.OnClickListener {

    private static final long MIN_INTERVAL_MS = 1000;
    private long lastClickTime;

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_INTERVAL_MS) {
            return;
        }
        lastClickTime = now;
        onSafeClick();
    }

    public abstract void onSafeClick();
}
