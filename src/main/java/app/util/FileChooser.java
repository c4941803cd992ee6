package app.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Hands files, folders, links and places to other apps. Request codes of the pickers: 201 a
 * file to import, 202 a folder to export to, 203 a database backup to restore.
 */
public final class FileChooser {

    public static final int REQUEST_PICK_FILE = 201;
    public static final int REQUEST_PICK_FOLDER = 202;
    public static final int REQUEST_RESTORE = 203;

    private FileChooser() {
    }

    private static void start(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private static void startForResult(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private static Intent openDocument(String mimeType, String folderUri) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mimeType);
        if (folderUri != null && folderUri.startsWith("content://")) {
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, Uri.parse(folderUri));
        }
        return intent;
    }

    /** Opens a file of the app (an APK installs) with the app that handles its type. */
    public static void openFile(Context context, File file) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        String type = file.getName().endsWith(".apk") ? "application/vnd.android.package-archive"
                : context.getContentResolver().getType(uri);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type == null ? "*/*" : type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        start(context, intent);
    }

    /** Opens a folder (a tree URI or a path) in the files app. */
    public static void openFile(Context context, String folder) {
        if (folder == null || folder.isEmpty()) {
            return;
        }
        if (!folder.startsWith("content://")) {
            openFile(context, new File(folder));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(folder), DocumentsContract.Document.MIME_TYPE_DIR);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(context, intent);
    }

    public static void open(Context context, String folder) {
        openFile(context, folder);
    }

    /** Lets the user pick a file to import; the result comes back as 201. */
    public static void pickFile(Activity activity, String folderUri) {
        startForResult(activity, openDocument("*/*", folderUri), REQUEST_PICK_FILE);
    }

    public static void chooseFile(Activity activity, String folderUri) {
        pickFile(activity, folderUri);
    }

    /** Lets the user pick a database backup; the result comes back as 203. */
    public static void restoreFile(Activity activity, String backupFolder) {
        startForResult(activity, openDocument("*/*", backupFolder), REQUEST_RESTORE);
    }

    /** Lets the user pick the export folder; the result comes back as 202. */
    public static void pickFolder(Activity activity, String folderUri) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        if (folderUri != null && folderUri.startsWith("content://")) {
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, Uri.parse(folderUri));
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        startForResult(activity, intent, REQUEST_PICK_FOLDER);
    }

    public static void selectFolder(Activity activity, String folderUri) {
        pickFolder(activity, folderUri);
    }

    /** Shows an address in the maps app. */
    public static void openMap(Context context, String address) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address))));
    }

    /** The app's page in the store. */
    public static void openWebsite(Context context) {
        start(context, new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + context.getPackageName())));
    }

    /** Store page of a barcode scanner app. */
    public static void downloadBarcodeScanner(Context context) {
        start(context, new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=com.google.zxing.client.android")));
    }

    /** Shares a link to the app's store page. */
    public static void shareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        start(context, Intent.createChooser(intent, null));
    }
}
