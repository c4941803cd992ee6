package app.locale;

import android.content.ContentResolver;
import android.content.Context;
import android.content.UriPermission;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.log.ErrorLogger;
import com.dormevo.restpos.POSApp;

/**
 * Export folders picked with the storage access framework (tree URIs such as
 * "content://com.android.externalstorage.documents/tree/primary%3ADownload") or given as plain
 * paths: whether the app may write there, and copying files of the cache into them.
 */
public final class FileUtils2 {

    private FileUtils2() {
    }

    /** True when the app holds a persisted write grant for the tree URI, or the folder is writable. */
    public static boolean canWrite(String folder) {
        if (folder == null || folder.isEmpty()) {
            return false;
        }
        if (!folder.startsWith("content://")) {
            return new File(folder).canWrite();
        }
        Uri uri = Uri.parse(folder);
        for (UriPermission p : POSApp.getInstance().getContentResolver().getPersistedUriPermissions()) {
            if (p.getUri().equals(uri) && p.isWritePermission()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isFolderAccessible(String folder) {
        return canWrite(folder);
    }

    /** The document URI of the folder a tree URI names. */
    static Uri folderDocument(Uri treeUri) {
        return DocumentsContract.buildDocumentUriUsingTree(treeUri, DocumentsContract.getTreeDocumentId(treeUri));
    }

    /**
     * Copies the local file into the folder under the given name, replacing a file of that name.
     * A plain path as folder takes a plain file copy.
     */
    public static void copyFile(Context context, Uri folder, String name, String localPath) throws IOException {
        if (!"content".equals(folder.getScheme())) {
            FileUtils.copyFile(localPath, new File(folder.getPath(), name).getPath());
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        Uri parent = folderDocument(folder);
        Uri existing = findChild(resolver, folder, name);
        if (existing != null) {
            DocumentsContract.deleteDocument(resolver, existing);
        }
        String ext = name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.') + 1);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        Uri target = DocumentsContract.createDocument(resolver, parent, mime == null ? "application/octet-stream" : mime, name);
        if (target == null) {
            throw new IOException("Cannot create " + name + " in " + folder);
        }
        try (OutputStream out = resolver.openOutputStream(target);
             FileInputStream in = new FileInputStream(localPath)) {
            if (out == null) {
                throw new IOException("Cannot write " + target);
            }
            FileUtils.copy(in, out);
        }
    }

    /** The document of that name directly in the tree's folder, or null. */
    static Uri findChild(ContentResolver resolver, Uri treeUri, String name) {
        for (String[] child : listChildren(resolver, treeUri)) {
            if (name.equals(child[1])) {
                return DocumentsContract.buildDocumentUriUsingTree(treeUri, child[0]);
            }
        }
        return null;
    }

    /** {documentId, displayName} of the documents directly in the tree's folder. */
    static List<String[]> listChildren(ContentResolver resolver, Uri treeUri) {
        List<String[]> children = new ArrayList<>();
        Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(treeUri,
                DocumentsContract.getTreeDocumentId(treeUri));
        try (Cursor c = resolver.query(childrenUri, new String[]{DocumentsContract.Document.COLUMN_DOCUMENT_ID,
                DocumentsContract.Document.COLUMN_DISPLAY_NAME}, null, null, null)) {
            while (c != null && c.moveToNext()) {
                children.add(new String[]{c.getString(0), c.getString(1)});
            }
        } catch (RuntimeException e) {
            ErrorLogger.log(e);
        }
        return children;
    }

    /**
     * Deletes the oldest files ending with the suffix in the tree's folder so that keep remain;
     * backup names start with their date, so name order is age order.
     */
    public static void deleteOldFiles(Context context, String treeUri, int keep, String suffix) {
        ContentResolver resolver = context.getContentResolver();
        Uri tree = Uri.parse(treeUri);
        List<String[]> backups = new ArrayList<>();
        for (String[] child : listChildren(resolver, tree)) {
            if (child[1] != null && child[1].endsWith(suffix)) {
                backups.add(child);
            }
        }
        Collections.sort(backups, (a, b) -> b[1].compareTo(a[1]));
        for (int i = Math.max(keep, 0); i < backups.size(); i++) {
            try {
                DocumentsContract.deleteDocument(resolver, DocumentsContract.buildDocumentUriUsingTree(tree, backups.get(i)[0]));
            } catch (IOException | RuntimeException e) {
                ErrorLogger.log(e);
            }
        }
    }
}
