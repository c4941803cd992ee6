package app.pos.helper;

import android.view.View;
import android.widget.AdapterView;

/**
 * Throws away any click events that happen within a short amount of time of the previous click.
 */
public abstract class DebouncedItemClickListener implements AdapterView.OnItemClickListener {

    private static final long MIN_CLICK_INTERVAL = 700;
    private static long lastClickTime;

    private static boolean isRapidClick() {
        long currentClickTime = System.currentTimeMillis();
        boolean isRapidClick = (currentClickTime - lastClickTime) < MIN_CLICK_INTERVAL;
        lastClickTime = currentClickTime;
        return isRapidClick;
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        if (isRapidClick()) return;
        onDebouncedItemClick(position);
    }

    public abstract void onDebouncedItemClick(int position);
}
