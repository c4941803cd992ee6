/*
 * Holds mail settings: an enable flag, an SMTP server and port, a user and password, and
 * recipients. Each value is stored as given, with no parsing or checks.
 */
package com.dormevo.pos.bean;

public class MailServer {

    private boolean enable;
    private String password;
    /**
     * All recipients sit in one String, and nothing here splits it into separate addresses.
     */
    private String recipients;
    /**
     * The port is a String, so a value such as "587" has to be parsed by whoever opens the
     * connection.
     */
    private String smtpPort;
    private String smtpServer;
    private String user;

    public MailServer() {
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getRecipients() {
        return recipients;
    }

    public void setRecipients(String recipients) {
        this.recipients = recipients;
    }

    public String getSmtpPort() {
        return smtpPort;
    }

    public void setSmtpPort(String smtpPort) {
        this.smtpPort = smtpPort;
    }

    public String getSmtpServer() {
        return smtpServer;
    }

    public void setSmtpServer(String smtpServer) {
        this.smtpServer = smtpServer;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }
}
