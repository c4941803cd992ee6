package app.helper;

import javax.mail.MessagingException;

import app.format.EmailSender;
import app.format.NumberParser;

/** Sends a mail over the SMTP server of the mail settings (see EmailSender). */
public class MailSender {

    private final EmailSender sender;

    public MailSender(String host, int port, String user, String password) {
        sender = new EmailSender(host, port, user, password);
    }

    /** The port as the mail settings keep it, as text. */
    public MailSender(String host, String port, String user, String password) {
        this(host, NumberParser.parseInt(port), user, password);
    }

    public void send(String subject, String body, String filePath, String from, String recipients)
            throws MessagingException {
        sender.send(subject, body, filePath, from, recipients);
    }
}
