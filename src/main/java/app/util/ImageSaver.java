package app.util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import app.log.ErrorLogger;

/** Writes rendered receipts, reports and logos to PNG files or bytes. */
public final class ImageSaver {

    private ImageSaver() {
    }

    /** Saves the bitmap as PNG at path; returns the path, or null when it could not be written. */
    public static String save(Bitmap bitmap, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                return null;
            }
            return path;
        } catch (IOException e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    /**
     * Saves the picture a camera app returned (the bitmap in the result's "data" extra) as JPEG at
     * path; returns the path, or null when there is no picture or it could not be written.
     */
    public static String save(Intent result, String path) {
        Bundle extras = result == null ? null : result.getExtras();
        Object picture = extras == null ? null : extras.get("data");
        if (!(picture instanceof Bitmap)) {
            return null;
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            return ((Bitmap) picture).compress(Bitmap.CompressFormat.JPEG, 95, out) ? path : null;
        } catch (IOException e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    public static String saveBitmap(Bitmap bitmap, String path) {
        return save(bitmap, path);
    }

    /** The bitmap as JPEG (quality 90) or PNG bytes. */
    public static byte[] toBytes(Bitmap bitmap, boolean jpeg) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(jpeg ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, jpeg ? 90 : 100, out);
        return out.toByteArray();
    }
}
