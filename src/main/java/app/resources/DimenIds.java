/*
 * Copies three text-size dimension resource ids from the app's R class into public constants,
 * assigned once when the class loads.
 */
package app.resources;

import com.dormevo.restpos.st.R;

public final class DimenIds {

    public static final int dimenSmall;
    public static final int dimenMedium;
    public static final int dimenLarge;

    static
    {
        dimenSmall = R.dimen.text_size_small;
        dimenMedium = R.dimen.text_size_medium;
        dimenLarge = R.dimen.text_size_large;
    }

}
