package app.log;

import android.graphics.Bitmap;

import app.util.ImageSaver;

/** Saves a rendered report as a PNG file. */
public final class BitmapSaver {

    private BitmapSaver() {
    }

    public static String save(Bitmap bitmap, String path) {
        return ImageSaver.save(bitmap, path);
    }
}
