/*
 * Draws the drawable stretched over a new ARGB bitmap of the requested size and wraps that bitmap
 * with the app's resources.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.dormevo.restpos.POSApp;

/** Scales a drawable (a printer logo) to a size in pixels. */
public final class DrawableUtil {

    private DrawableUtil() {
    }

    public static Drawable resize(Drawable drawable, int width, int height) {
        // Sizes below 1 become 1, since Bitmap.createBitmap rejects zero or negative sizes;
        // resize(d, 0, 48) gives a 1 by 48 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return new BitmapDrawable(POSApp.getInstance().getResources(), bitmap);
    }
}
