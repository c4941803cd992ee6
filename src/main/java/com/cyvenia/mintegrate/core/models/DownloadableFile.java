package com.cyvenia.mintegrate.core.models;

/**
 * One file offered by the terminal management service: its type, name, version, download path,
 * MAC and, once downloaded, its local path. The deserializer uses setType, setFileVersion and
 * setUrl; the install manager copies with setFileType, setVersion and setUrlPath.
 */
public class DownloadableFile {
    private String fileType;
    private String fileName;
    private String version;
    private String urlPath;
    private String mac;
    private String localPath;

    public String getFileType() {
        return fileType;
    }

    public String getFileName() {
        return fileName;
    }

    public String getVersion() {
        return version;
    }

    public String getUrlPath() {
        return urlPath;
    }

    public String getMac() {
        return mac;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setType(String fileType) {
        this.fileType = fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileVersion(String version) {
        this.version = version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setUrl(String urlPath) {
        this.urlPath = urlPath;
    }

    public void setUrlPath(String urlPath) {
        this.urlPath = urlPath;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
