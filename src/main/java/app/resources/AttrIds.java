/*
 * Exposes one attribute resource id from the app's R class as a constant set once in a static
 * initializer.
 */
package app.resources;

import com.dormevo.restpos.st.R;

public final class AttrIds {

    public static final int attrId;

    static
    {
        attrId = R.attr.actionModePopupWindowStyle;
    }

}
