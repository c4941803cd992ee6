/*
 * Mutable holder of a version string, an update message and a download link, stored as given.
 * Nothing here compares versions; comparing them as plain strings would put 1.10 before 1.9.
 */
package com.dormevo.pos.product.bean;

public class AppUpdate {

    private String downloadLink;
    private String updateMessage;
    private String version;

    public AppUpdate() {
    }

    public String getDownloadLink() {
        return downloadLink;
    }

    public void setDownloadLink(String downloadLink) {
        this.downloadLink = downloadLink;
    }

    public String getUpdateMessage() {
        return updateMessage;
    }

    public void setUpdateMessage(String updateMessage) {
        this.updateMessage = updateMessage;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
