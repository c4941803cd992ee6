package app.helper;

import android.accounts.Account;
import android.content.Context;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.FileContent;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * A utility for performing read/write operations on Drive files via the REST API.
 */
public class DriveHelper {

    /**
     * Google Drive service.
     */
    private final Drive drive;

    /**
     * Creates an instance of {@link DriveHelper}.
     *
     * @param context the context.
     * @param account the account of user.
     */
    public DriveHelper(Context context, Account account) {
        // The drive.file scope only gives access to files this app created or opened, so the
        // searches below never return other Drive files.
        Set<String> scopes = Collections.singleton("https://www.googleapis.com/auth/drive.file");

        GoogleAccountCredential credential = GoogleAccountCredential
                .usingOAuth2(context, scopes);
        // Requests are authorized as this account. The credential fetches the OAuth token when a
        // request runs, not here.
        credential.setSelectedAccount(account);
        drive = new Drive.Builder(
                AndroidHttp.newCompatibleTransport(),
                new GsonFactory(),
                credential)
                .setApplicationName(context.getPackageName())
                .build();
    }

    /**
     * Escapes a value for use inside a quoted Drive query string.
     */
    private static String escapeQueryValue(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are escaped before quotes, so the backslash added for a quote is not doubled
        // again. For example, O'Brien becomes O\'Brien.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * Find the file ID by searching a file name
     *
     * @param fileName file name
     * @param folderId parent folder id
     */
    private String findFileId(String fileName, String folderId) throws IOException {
        String fileId = null;
        String pageToken = null;
        // Every page is read. When names repeat, the id kept is the first match on the last page
        // that had a match.
        do {
            FileList fileList = drive.files().list()
                    .setQ("mimeType='application/octet-stream' and trashed=false and '"
                            + escapeQueryValue(folderId == null ? "root" : folderId) + "' in parents and name='"
                            + escapeQueryValue(fileName) + "'")
                    .setSpaces("drive")
                    .setFields("nextPageToken, files(id,name)")
                    .setPageToken(pageToken)
                    .execute();
            // take the first match of each page
            Iterator<File> iterator = fileList.getFiles().iterator();
            if (iterator.hasNext()) {
                fileId = iterator.next().getId();
            }
            // A null token means this was the final page, which ends the loop.
            pageToken = fileList.getNextPageToken();
        } while (pageToken != null);
        return fileId;
    }

    /**
     * Create a folder
     *
     * @param folderName folder name
     * @return folder id
     */
    public String createFolder(String folderName) throws IOException {
        File fileMetadata = new File();
        fileMetadata.setName(folderName);
        // No parent is set, so the folder is created in the Drive root.
        fileMetadata.setMimeType("application/vnd.google-apps.folder");

        File file = drive.files().create(fileMetadata)
                .setFields("id")
                .execute();
        return file.getId();
    }

    /**
     * Delete the files in a folder whose name ends with the given suffix and that were
     * last modified more than the given number of days ago.
     */
    public void deleteOldFiles(String folderId, int maxKeepDays, String fileNameSuffix) throws IOException {
        // The cutoff is now minus maxKeepDays. With 7 on the 10th at noon, files modified before
        // the 3rd at noon are deleted. Zero deletes anything modified before now.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, -maxKeepDays);
        long maxKeepDate = calendar.getTimeInMillis();
        String fileId;
        String pageToken = null;
        do {
            // The query filters only by folder and mime type. The suffix and age are checked here
            // on the client.
            FileList fileList = drive.files().list()
                    .setQ("mimeType='application/octet-stream' and trashed=false and '"
                            + escapeQueryValue(folderId) + "' in parents")
                    .setSpaces("drive")
                    .setFields("nextPageToken, files(id,name,modifiedTime)")
                    .setPageToken(pageToken)
                    .execute();

            for (File file : fileList.getFiles()) {
                if (file.getName().endsWith(fileNameSuffix)) {
                    // modifiedTime is present only because the fields string above requests it.
                    if (file.getModifiedTime().getValue() < maxKeepDate) {
                        fileId = file.getId();
                        // delete files
                        drive.files().delete(fileId).execute();
                    }

                }
            }
            pageToken = fileList.getNextPageToken();
        } while (pageToken != null);
    }

    /**
     * Keep only the newest keepCount files in a folder whose name ends with the given suffix
     * (newest by modified time) and delete the others.
     */
    public void deleteOldBackups(String folderId, int keepCount, String fileNameSuffix) throws IOException {
        List<File> backups = new ArrayList<>();
        String pageToken = null;
        do {
            FileList fileList = drive.files().list()
                    .setQ("mimeType='application/octet-stream' and trashed=false and '"
                            + escapeQueryValue(folderId) + "' in parents")
                    .setSpaces("drive")
                    .setFields("nextPageToken, files(id,name,modifiedTime)")
                    .setPageToken(pageToken)
                    .execute();
            for (File file : fileList.getFiles()) {
                if (file.getName().endsWith(fileNameSuffix)) {
                    backups.add(file);
                }
            }
            pageToken = fileList.getNextPageToken();
        } while (pageToken != null);
        Collections.sort(backups, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.getModifiedTime().getValue(), a.getModifiedTime().getValue());
            }
        });
        for (int i = Math.max(keepCount, 0); i < backups.size(); i++) {
            drive.files().delete(backups.get(i).getId()).execute();
        }
    }

    /**
     * Create or update a file on Drive with the content of a local file
     *
     * @param filePath path of the local file
     * @param content  name of the file on Drive
     * @param folderId parent folder id
     */
    public void uploadFile(String filePath, String content, String folderId) throws IOException {
        java.io.File file = new java.io.File(filePath);
        // This mime type must stay equal to the one in the findFileId query. Otherwise existing
        // files are not found and duplicates get created.
        FileContent mediaContent = new FileContent("application/octet-stream", file);
        // search the file exist or not
        String fileId = findFileId(content, folderId);

        File result;
        if (fileId == null) {
            File metadata = new File()
                    .setName(content);
            if (folderId != null) {
                metadata.setParents(Collections.singletonList(folderId));
            }
            result = drive.files().create(metadata, mediaContent).execute();
        } else {
            // Empty metadata changes only the content. The name and parents stay as they were.
            result = drive.files().update(fileId, new File(), mediaContent).execute();
        }

        if (result == null) {
            throw new IOException("Null result when request file creation");
        }
    }

    /**
     * Find the folder ID by searching a folder name
     *
     * @param folderName folder name
     * @return folder ID or null if it's not found
     */
    public String findFolderId(String folderName) throws IOException {
        // This searches folders by name anywhere the app can see, not under a given parent.
        String folderId = null;
        String pageToken = null;
        do {
            FileList fileList = drive.files().list()
                    .setQ("mimeType='application/vnd.google-apps.folder' and trashed=false " +
                            "and name='" + escapeQueryValue(folderName) + "'")
                    .setSpaces("drive")
                    .setFields("nextPageToken, files(id,name)")
                    .setPageToken(pageToken)
                    .execute();
            // take the first match of each page
            Iterator<File> iterator = fileList.getFiles().iterator();
            // As in findFileId, each page can overwrite the id, so the last page with a match
            // wins.
            if (iterator.hasNext()) {
                folderId = iterator.next().getId();
            }
            pageToken = fileList.getNextPageToken();
        } while (pageToken != null);
        return folderId;
    }
}
