/*
 * Static forwarders that pass a context, grid and column count to GridLayoutHelper.adjustColumns;
 * both public methods make the same call.
 */
package app.format;

import android.content.Context;
import android.widget.GridView;

import util.GridLayoutHelper;

/** The one-row category strip (see GridLayoutHelper). */
public final class GridColumnUtil {

    /**
     * Private, so the class is never instantiated.
     */
    private GridColumnUtil() {
    }

    public static void setColumns(Context context, GridView grid, int count) {
        GridLayoutHelper.adjustColumns(context, grid, count);
    }

    /**
     * Same call as setColumns.
     */
    public static void setGridColumns(Context context, GridView grid, int count) {
        GridLayoutHelper.adjustColumns(context, grid, count);
    }
}
