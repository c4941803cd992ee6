package storage;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;

import app.locale.FileUtils2;

/** Database backups into a folder picked with the storage access framework. */
public final class DocumentUtil {

    private DocumentUtil() {
    }

    public static void copyToTree(Context context, Uri treeUri, String name, String localPath) throws IOException {
        FileUtils2.copyFile(context, treeUri, name, localPath);
    }

    /** Keeps the newest keepCount backups whose names end with the suffix. */
    public static void deleteOldBackups(Context context, String treeUri, int keepCount, String suffix) {
        FileUtils2.deleteOldFiles(context, treeUri, keepCount, suffix);
    }
}
