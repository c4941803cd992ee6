package mail;

import android.content.Context;

import app.format.EmailSender;

/**
 * Mail from the order screens' menu.
 */
public class IntentHelper {

    /**
     * Opens the mail app with a new message.
     */
    public static void sendEmail(Context context) {
        EmailSender.sendEmail(context);
    }
}
