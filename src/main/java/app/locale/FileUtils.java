package app.locale;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.Locale;

/**
 * Files of the app: logos and receipt images in the files folder, database copies and exports in
 * the cache folder, and folders picked through the storage access framework (stored as
 * "content://..." tree URIs, shown to the user as a readable path).
 */
public final class FileUtils {

    private FileUtils() {
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean fileExists(String path) {
        return path != null && new File(path).isFile();
    }

    public static boolean delete(String path) {
        return path != null && new File(path).delete();
    }

    public static boolean deleteFile(String path) {
        return delete(path);
    }

    /** Makes the parent folders of the path and removes a file already there. */
    public static void prepareFile(String path) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("Cannot create folder " + parent);
        }
        if (file.isFile() && !file.delete()) {
            throw new IOException("Cannot delete " + file);
        }
    }

    public static void copyFile(String from, String to) throws IOException {
        copy(new FileInputStream(from), to);
    }

    /** Copies the stream and closes both ends. */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            out.flush();
        } finally {
            try {
                in.close();
            } finally {
                out.close();
            }
        }
    }

    /** Copies the stream to the file at path and closes the stream. */
    public static void copy(InputStream in, String path) throws IOException {
        OutputStream out;
        try {
            out = new FileOutputStream(path);
        } catch (IOException e) {
            in.close();
            throw e;
        }
        copy(in, out);
    }

    /** Copies a raw resource (such as a bundled database) to the path. */
    public static void copyRawFile(Context context, int resId, String to) throws IOException {
        File target = new File(to);
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        copy(context.getResources().openRawResource(resId), to);
    }

    /** The whole file; the callers report a file that cannot be read (IOException). */
    public static byte[] readBytes(String path) throws IOException {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    public static String getLocalPath(Context context, String name) {
        return new File(context.getFilesDir(), name).getAbsolutePath();
    }

    /** The extension (lower case, without the dot) of the document's name, or "". */
    public static String getExtension(Context context, Uri uri) {
        String name = null;
        if ("content".equals(uri.getScheme())) {
            try (Cursor c = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME},
                    null, null, null)) {
                if (c != null && c.moveToFirst()) {
                    name = c.getString(0);
                }
            } catch (RuntimeException ignored) {
                // fall back to the path
            }
        }
        if (name == null) {
            name = uri.getLastPathSegment();
        }
        if (name == null) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
    }

    /**
     * A folder or file as the user knows it: a tree/document URI such as
     * "content://com.android.externalstorage.documents/tree/primary%3ADownload" shows as
     * "/Download"; plain paths are returned as they are.
     */
    public static String getDisplayPath(String path) {
        if (path == null) {
            return "";
        }
        String s = path;
        try {
            s = URLDecoder.decode(path.replace("+", "%2B"), "UTF-8");
        } catch (Exception ignored) {
            // keep as it is
        }
        if (!s.startsWith("content://")) {
            return s;
        }
        int i = Math.max(s.lastIndexOf("/tree/"), s.lastIndexOf("/document/"));
        if (i >= 0) {
            s = s.substring(s.indexOf('/', i + 1) + 1);
        }
        int colon = s.indexOf(':');
        if (colon >= 0) {
            s = s.substring(colon + 1);
        }
        return s.startsWith("/") ? s : "/" + s;
    }

    public static String getDisplayName(String path) {
        return getDisplayPath(path);
    }

    public static String toDisplayPath(String path) {
        return getDisplayPath(path);
    }

    public static String displayPath(String path) {
        return getDisplayPath(path);
    }

    /** Replaces the characters a file name cannot hold (/ \ : * ? " < > |) with '_'. */
    public static String toSafeFileName(String name) {
        if (name == null) {
            return "";
        }
        return name.trim().replaceAll("[\\\\/:*?\"<>|\\x00-\\x1f]", "_");
    }

    public static String sanitizeFileName(String name) {
        return toSafeFileName(name);
    }

    /** The size of the file as "512 B", "12.3 KB" or "4.5 MB". */
    public static String getFileSizeText(String path) {
        long size = path == null ? 0 : new File(path).length();
        if (size < 1024) {
            return size + " B";
        }
        if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.1f KB", size / 1024.0);
        }
        return String.format(Locale.US, "%.1f MB", size / (1024.0 * 1024.0));
    }
}
