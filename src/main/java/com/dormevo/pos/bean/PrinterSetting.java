/*
 * Holds the connection and command settings for a printer: names and addresses for each transport,
 * port, model, type, copy count, command strings, and beep, drawer and raster flags. The fields
 * are protected so that POSPrinterSetting can read and write them directly in its Parcel code. The
 * class has no logic of its own: each getter and setter returns or stores its field unchanged. It
 * has no clone or parcel support itself, so copying and parcelling of these fields happen in the
 * subclass.
 */
package com.dormevo.pos.bean;

/**
 * The connection and command part of a printer row (table rest_printer), as the
 * printer transports use it.
 */
public class PrinterSetting {

    /**
     * Any field added here must also be added to both POSPrinterSetting parcel methods at the same
     * position, or it is lost when a setting is parcelled.
     */
    protected String btName;
    /**
     * The command sequences are kept as Strings; this class does not encode or check them.
     */
    protected String commBeep;
    protected String commCut;
    protected String commDrawer;
    protected String commInitial;
    /**
     * Both flags default to false on a new instance.
     */
    protected boolean enableBeep;
    protected boolean enableDrawer;
    protected String hostingIp;
    protected int id;
    protected String ip;
    protected String model;
    /**
     * port and printNum are plain ints with no range check; zero and negative values are stored as
     * given.
     */
    protected int port;
    protected int printNum;
    protected String printerName;
    /**
     * printerType is a raw int code and printerTypeName a separate String; setting one does not
     * update the other.
     */
    protected int printerType;
    protected String printerTypeName;
    /**
     * Defaults to false; it is parcelled and cloned along with the rest by POSPrinterSetting.
     */
    protected boolean rasterImage;
    protected String serviceName;
    protected String usbName;

    public PrinterSetting() {
    }

    public String getBtName() {
        return btName;
    }

    public void setBtName(String btName) {
        this.btName = btName;
    }

    public String getCommBeep() {
        return commBeep;
    }

    public void setCommBeep(String commBeep) {
        this.commBeep = commBeep;
    }

    public String getCommCut() {
        return commCut;
    }

    public void setCommCut(String commCut) {
        this.commCut = commCut;
    }

    public String getCommDrawer() {
        return commDrawer;
    }

    public void setCommDrawer(String commDrawer) {
        this.commDrawer = commDrawer;
    }

    public String getCommInitial() {
        return commInitial;
    }

    public void setCommInitial(String commInitial) {
        this.commInitial = commInitial;
    }

    public boolean isEnableBeep() {
        return enableBeep;
    }

    public void setEnableBeep(boolean enableBeep) {
        this.enableBeep = enableBeep;
    }

    public boolean isEnableDrawer() {
        return enableDrawer;
    }

    public void setEnableDrawer(boolean enableDrawer) {
        this.enableDrawer = enableDrawer;
    }

    public String getHostingIp() {
        return hostingIp;
    }

    public void setHostingIp(String hostingIp) {
        this.hostingIp = hostingIp;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getPrintNum() {
        return printNum;
    }

    public void setPrintNum(int printNum) {
        this.printNum = printNum;
    }

    public String getPrinterName() {
        return printerName;
    }

    public void setPrinterName(String printerName) {
        this.printerName = printerName;
    }

    public int getPrinterType() {
        return printerType;
    }

    public void setPrinterType(int printerType) {
        this.printerType = printerType;
    }

    public String getPrinterTypeName() {
        return printerTypeName;
    }

    public void setPrinterTypeName(String printerTypeName) {
        this.printerTypeName = printerTypeName;
    }

    public boolean isRasterImage() {
        return rasterImage;
    }

    public void setRasterImage(boolean rasterImage) {
        this.rasterImage = rasterImage;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getUsbName() {
        return usbName;
    }

    public void setUsbName(String usbName) {
        this.usbName = usbName;
    }
}
