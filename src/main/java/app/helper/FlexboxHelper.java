package app.helper;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.flexbox.JustifyContent;

/** Header rows of the record lists: cells wrap onto new lines when the screen is narrow. */
public final class FlexboxHelper {

    private FlexboxHelper() {
    }

    public static void adjustColumns(FlexboxLayout layout) {
        layout.setFlexWrap(FlexWrap.WRAP);
        layout.setJustifyContent(JustifyContent.FLEX_START);
        layout.setAlignItems(AlignItems.CENTER);
    }

    public static void adjustLayout(FlexboxLayout layout) {
        adjustColumns(layout);
    }

    public static void setupLayout(FlexboxLayout layout) {
        adjustColumns(layout);
    }
}
