package app.helper;

import javax.mail.MessagingException;

import app.format.EmailSender;

/** Sends a mail over the SMTP server of the mail settings (see EmailSender). */
public class MailSender {

    private final EmailSender sender;

    public MailSender(String host, int port, String user, String password) {
        sender = new EmailSender(host, port, user, password);
    }

    public void send(String subject, String body, String filePath, String from, String recipients)
            throws MessagingException {
        sender.send(subject, body, filePath, from, recipients);
    }
}
