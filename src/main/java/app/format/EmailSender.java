package app.format;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Date;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Mail: sending reports over the SMTP server set up in the mail settings (JavaMail), and handing
 * mail, files, links and places to other apps through intents. Files of the app are shared
 * through the FileProvider authority {@code <package>.fileprovider}. Request codes of the pickers:
 * 201 a file to import, 202 a folder to export to, 300 an image.
 */
public class EmailSender {

    public static final int REQUEST_PICK_FILE = 201;
    public static final int REQUEST_PICK_FOLDER = 202;
    public static final int REQUEST_PICK_IMAGE = 300;

    private final String host;
    private final int port;
    private final String user;
    private final String password;

    public EmailSender(String host, int port, String user, String password) {
        this.host = host;
        this.port = port;
        this.user = user;
        this.password = password;
    }

    /** The port as the mail settings keep it, as text. */
    public EmailSender(String host, String port, String user, String password) {
        this(host, NumberParser.parseInt(port), user, password);
    }

    /**
     * Sends a mail over SMTP (STARTTLS when the server offers it; SSL on port 465).
     *
     * @param filePath attachment, or null
     * @param recipients addresses separated by ',' or ';'
     */
    public void send(String subject, String body, String filePath, String from, String recipients)
            throws MessagingException {
        Properties props = new Properties();
        props.put("mail.smtp.host", host);
        props.put("mail.smtp.port", String.valueOf(port));
        props.put("mail.smtp.auth", String.valueOf(user != null && !user.isEmpty()));
        props.put("mail.smtp.starttls.enable", "true");
        props.put("mail.smtp.connectiontimeout", "30000");
        props.put("mail.smtp.timeout", "30000");
        if (port == 465) {
            props.put("mail.smtp.ssl.enable", "true");
        }
        Session session = Session.getInstance(props, new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(user, password);
            }
        });
        MimeMessage message = new MimeMessage(session);
        message.setFrom(new InternetAddress(from == null || from.isEmpty() ? user : from));
        message.setRecipients(Message.RecipientType.TO,
                InternetAddress.parse(recipients == null ? "" : recipients.replace(';', ','), false));
        message.setSubject(subject, "UTF-8");
        message.setSentDate(new Date());
        Multipart multipart = new MimeMultipart();
        MimeBodyPart text = new MimeBodyPart();
        text.setText(body == null ? "" : body, "UTF-8");
        multipart.addBodyPart(text);
        if (filePath != null) {
            MimeBodyPart attachment = new MimeBodyPart();
            try {
                attachment.attachFile(filePath);
            } catch (java.io.IOException e) {
                throw new MessagingException("Cannot attach " + filePath, e);
            }
            multipart.addBodyPart(attachment);
        }
        message.setContent(multipart);
        Transport.send(message);
    }

    /** A content URI other apps can read for a file of this app. */
    static Uri shareUri(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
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

    /** Opens the mail app with an empty message. */
    public static void sendEmail(Context context) {
        sendEmail(context, "");
    }

    /** Opens the mail app with a message of that subject. */
    public static void sendEmail(Context context, String subject) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        start(context, Intent.createChooser(intent, subject));
    }

    /** Opens the mail app to write to support, the company address of the settings. */
    public static void sendSupport(Context context) {
        sendEmail(context);
    }

    /** Mails a file of the app with the mail app. */
    public static void sendFile(Context context, String mimeType, String to, String subject, String path) {
        File file = new File(path);
        if (!file.exists()) {
            Toast.makeText(context, file.getName(), Toast.LENGTH_LONG).show();
            return;
        }
        sendUri(context, mimeType, to, subject, shareUri(context, file));
    }

    /** Mails a document with the mail app. */
    public static void sendUri(Context context, String mimeType, String to, String subject, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType);
        if (to != null && !to.isEmpty()) {
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(context, Intent.createChooser(intent, subject));
    }

    /** Lets the user pick a CSV (or any) file to import; the result comes back as 201. */
    public static void pickFile(Activity activity, String folderUri) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"text/csv", "text/comma-separated-values",
                "text/plain", "application/vnd.ms-excel", "application/octet-stream"});
        if (folderUri != null && folderUri.startsWith("content://")) {
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, Uri.parse(folderUri));
        }
        startForResult(activity, intent, REQUEST_PICK_FILE);
    }

    public static void chooseFile(Activity activity, String folderUri) {
        pickFile(activity, folderUri);
    }

    /** Lets the user pick the folder exports go to; the result comes back as 202. */
    public static void chooseFolder(Activity activity, String folderUri) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        if (folderUri != null && folderUri.startsWith("content://")) {
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, Uri.parse(folderUri));
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        startForResult(activity, intent, REQUEST_PICK_FOLDER);
    }

    public static void selectFolder(Activity activity, String folderUri) {
        chooseFolder(activity, folderUri);
    }

    /** Lets the user pick an image; the result comes back as 300. */
    public static void pickImage(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startForResult(activity, intent, REQUEST_PICK_IMAGE);
    }

    /** Opens the downloads app. */
    public static void openDownload(Context context) {
        start(context, new Intent(android.app.DownloadManager.ACTION_VIEW_DOWNLOADS)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void openLink(Context context, String url) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** Shows an address in the maps app. */
    public static void openMap(Context context, String address) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address))));
    }
}
