package app.pos.helper;

import android.view.View;

/**
 * Throws away any click events that happen within a short amount of time of the previous click.
 */
public abstract class DebouncedClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_INTERVAL = 700;
    private static long lastClickTime;

    private static boolean isRapidClick() {
        long currentClickTime = System.currentTimeMillis();
        boolean isRapidClick = (currentClickTime - lastClickTime) < MIN_CLICK_INTERVAL;
        lastClickTime = currentClickTime;
        return isRapidClick;
    }

    @Override
    public void onClick(View v) {
        if (isRapidClick()) return;
        onDebouncedClick();
    }

    public abstract void onDebouncedClick();
}
