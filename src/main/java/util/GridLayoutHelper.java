package util;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.GridView;

/**
 * The category strip: a one-row GridView (inside a horizontal scroll view) with one column per
 * category, each 100dp wide.
 */
public final class GridLayoutHelper {

    private static final int COLUMN_WIDTH_DP = 100;

    private GridLayoutHelper() {
    }

    public static void adjustColumns(Context context, GridView grid, int count) {
        int columnWidth = (int) (COLUMN_WIDTH_DP * context.getResources().getDisplayMetrics().density);
        int columns = Math.max(count, 1);
        ViewGroup.LayoutParams params = grid.getLayoutParams();
        if (params != null) {
            params.width = columns * columnWidth;
            grid.setLayoutParams(params);
        }
        grid.setColumnWidth(columnWidth);
        grid.setStretchMode(GridView.NO_STRETCH);
        grid.setNumColumns(columns);
    }

    public static void resize(Context context, GridView grid, int count) {
        adjustColumns(context, grid, count);
    }

    public static void setColumns(Context context, GridView grid, int count) {
        adjustColumns(context, grid, count);
    }

    public static void setupGrid(Context context, GridView grid, int count) {
        adjustColumns(context, grid, count);
    }
}
