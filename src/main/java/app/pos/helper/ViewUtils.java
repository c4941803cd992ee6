/*
 * Provides helpers for running code after a view is laid out and for aligning the first text in
 * each flexbox line.
 */
package app.pos.helper;

import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.google.android.flexbox.FlexLine;
import com.google.android.flexbox.FlexboxLayout;

public class ViewUtils {

    public interface LayoutCallback {
        void onReady();
    }

    /**
     * The listener removes itself after calling back, so the callback runs once, on the first
     * global layout after registration.
     */
    public static void runAfterLayout(View view, LayoutCallback callback) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                callback.onReady();
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    /**
     * Casts the first item of every flex line to TextView and aligns its text to the start,
     * centred vertically. Each line must therefore begin with a TextView.
     */
    public static void alignFlexTextsStart(FlexboxLayout layout) {
        for (FlexLine line : layout.getFlexLines()) {
            TextView tv = (TextView) layout.getFlexItemAt(line.getFirstIndex());
            tv.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        }
    }
}
