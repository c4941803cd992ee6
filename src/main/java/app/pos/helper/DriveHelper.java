/*
 * Uses one account's Google Drive, limited to the drive.file scope, to create folders, find
 * folders and files by name, upload a local file by creating or overwriting it, and delete files
 * older than a number of days. The constructor builds the shared Drive client that every other
 * method uses. Each listing follows nextPageToken until no pages remain. uploadFile calls
 * findFileId to choose between create and update. File queries match only non-trashed
 * application/octet-stream files, and uploads use that same MIME type, so files uploaded here are
 * the ones later found or deleted.
 */
package app.pos.helper;

import android.accounts.Account;
import android.content.Context;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.FileContent;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.io.IOException;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;

import app.log.DateUtil;

public class DriveHelper {
    private Drive drive;

    /**
     * The credential is bound to the given account before the client is built, so every request
     * runs as that account.
     */
    public DriveHelper(Context context, Account account) {
        GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(
                context, Collections.singleton(DriveScopes.DRIVE_FILE));
        credential.setSelectedAccount(account);

        drive = new Drive.Builder(
                AndroidHttp.newCompatibleTransport(),
                new GsonFactory(),
                credential)
                .setApplicationName(context.getPackageName())
                .build();
    }

    // Escapes a value placed inside a quoted Drive query string
    private static String escapeQuery(String value) {
        // Backslashes are doubled before quotes are escaped. Otherwise the backslash added in
        // front of each quote would be doubled too and stop escaping it. A null value stays null.
        return value == null ? null : value.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * Creates the folder at the Drive root, because no parent is set, and returns the new id.
     */
    public String createFolder(String folderName) throws IOException {
        File fileMetadata = new File();
        fileMetadata.setName(folderName);
        fileMetadata.setMimeType("application/vnd.google-apps.folder");

        File file = drive.files().create(fileMetadata)
                .setFields("")
                .execute();
        String folderId = file.getId();
        String log = "create folder id: " + file.getId();
        return folderId;
    }

    /**
     * Deletes files in the folder whose names end with the suffix and whose modified time is
     * strictly earlier than the current time minus the given days. For example, days = 7 keeps
     * anything modified in the last seven days.
     */
    public void deleteOldFiles(String folderId,int days,String suffix) throws IOException {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR, -days);
        long mill = cal.getTimeInMillis();
        String log = "===delete date:" + DateUtil.formatDateTime(mill);
        String pageToken = null;
        do {
            FileList result = drive.files().list()
                    .setQ("mimeType='application/octet-stream' and trashed=false and '" + escapeQuery(folderId) + "' in parents")
                    .setSpaces("drive")
                    .setFields("nextPageToken, files(id,name,modifiedTime)")
                    .setPageToken(pageToken)
                    .execute();
            // Only files with the suffix are considered, so other files in the same folder are
            // never deleted by this method.
            for (File file : result.getFiles()) {
                if (file.getName().endsWith(suffix)) {
                    String log2 = "===file date:" + DateUtil.formatDateTime(file.getModifiedTime().getValue())+", "+file.getName();
                    if(file.getModifiedTime().getValue()<mill){
                        String log3 = "===delete file:" + file.getName();
                        drive.files().delete(file.getId())
                                .execute();
                    }
                }
            }
            pageToken = result.getNextPageToken();
        } while (pageToken != null);

    }

    /**
     * Uploads the local file under fileName. If a matching file already exists in the folder, its
     * content is replaced and its id is kept, so repeated uploads do not create duplicates.
     */
    public void uploadFile(String localPath, String fileName, String folderId)
            throws IOException {
        String log = localPath + "," + fileName;
        java.io.File filePath = new java.io.File(localPath);
        FileContent mediaContent = new FileContent("application/octet-stream", filePath);
        File file = null;
        String id = findFileId(fileName, folderId);
        if (id == null) {
            //文件不存在，创建
            File fileMetadata = new File();
            fileMetadata.setName(fileName);
            // With a null folderId, no parent is set, so the new file is created at the Drive
            // root.
            if (folderId != null) {
                fileMetadata.setParents(Collections.singletonList(folderId));
            }
            file = drive.files().create(fileMetadata, mediaContent)
                    .execute();
        } else {
            //文件存在，直接覆盖
            file = drive.files().update(id, new File(), mediaContent).execute();
        }

        if (file == null) {
            throw new IOException("Null result when request file creation");
        }
        String log2 = "create/update file id:" + file.getId();
    }

    /**
     * Returns null when nothing matches. Every page is read, and the first file of each page that
     * has results replaces the earlier one, so with several matches the id comes from the last
     * non-empty page.
     */
    public String findFileId(String fileName, String folderId) throws IOException {
        String pageToken = null;
        String foundId = null;
        do {
            FileList result = drive.files().list()
                    .setQ("mimeType='application/octet-stream' and trashed=false and '" + escapeQuery(folderId) + "' in parents and name='" + escapeQuery(fileName) + "'")
                    .setSpaces("drive")
                    .setFields("nextPageToken, files(id,name)")
                    .setPageToken(pageToken)
                    .execute();
            Iterator<File> iterator = result.getFiles().iterator();
            if (iterator.hasNext()) {
                foundId = iterator.next().getId();
            }
            pageToken = result.getNextPageToken();
        } while (pageToken != null);
        String log = "found file id: " + foundId;
        return foundId;
    }

    /**
     * Searches folders by name across the whole Drive, not under any parent. Like findFileId, it
     * returns null if none is found and keeps the first hit of the last non-empty page.
     */
    public String findFolderId(String folderName) throws IOException {
        String pageToken = null;
        String foundId = null;
        do {
            FileList result = drive.files().list()
                    .setQ("mimeType='application/vnd.google-apps.folder' and trashed=false and name='" + escapeQuery(folderName) + "'")
                    .setSpaces("drive")
                    .setFields("nextPageToken, files(id,name)")
                    .setPageToken(pageToken)
                    .execute();
            Iterator<File> iterator = result.getFiles().iterator();
            if (iterator.hasNext()) {
                foundId = iterator.next().getId();
            }
            pageToken = result.getNextPageToken();
        } while (pageToken != null);
        String log = "found folder id: " + foundId;
        return foundId;
    }
}
