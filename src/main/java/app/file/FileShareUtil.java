/*
 * Static helpers that forward to FileUtils2: each of the three copy methods passes its four
 * arguments unchanged to FileUtils2.copyFile, and each of the three folder checks returns
 * FileUtils2.canWrite for the folder string.
 */
package app.file;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;

import app.locale.FileUtils2;

/** Copies exports from the cache into the export folder the user picked (see FileUtils2). */
public final class FileShareUtil {

    private FileShareUtil() {
    }

    /**
     * Any IOException thrown by FileUtils2.copyFile reaches the caller as is; nothing is caught
     * here.
     */
    public static void copyToFolder(Context context, Uri folder, String name, String localPath) throws IOException {
        FileUtils2.copyFile(context, folder, name, localPath);
    }

    public static void saveToExportDir(Context context, Uri folder, String name, String localPath) throws IOException {
        FileUtils2.copyFile(context, folder, name, localPath);
    }

    public static void shareFile(Context context, Uri folder, String name, String localPath) throws IOException {
        FileUtils2.copyFile(context, folder, name, localPath);
    }

    /**
     * hasFolderAccess, isFolderAccessible and isFolderValid all return the same
     * FileUtils2.canWrite result, so they never disagree.
     */
    public static boolean hasFolderAccess(String folder) {
        return FileUtils2.canWrite(folder);
    }

    public static boolean isFolderAccessible(String folder) {
        return FileUtils2.canWrite(folder);
    }

    public static boolean isFolderValid(String folder) {
        return FileUtils2.canWrite(folder);
    }
}
