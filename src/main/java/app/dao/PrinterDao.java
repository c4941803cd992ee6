/*
 * Keeps printer settings in rest_printer and their layout switches in rest_printer_layout, merging
 * both into one POSPrinterSetting. Every finder builds beans from rest_printer rows through query
 * and readPOSPrinterSetting, then readLayout overlays the switches stored under that printer id.
 * Insert, update and updateTemplate end in writeLayout, which replaces all of the printer's layout
 * rows from LAYOUT_KEYS, while updateName and updateType change one column and leave the layout
 * alone. setSwitch and getSwitch are the only link between a layout key and a bean property, so a
 * new switch needs a key in LAYOUT_KEYS and a case in both.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.POSPrinterSetting;

import java.util.ArrayList;
import java.util.List;

/**
 * Printers (rest_printer) and their receipt layout switches (rest_printer_layout, one
 * displayKey/displayValue row per switch). printType: 1 receipt, 2 kitchen, 3 report, 7 order,
 * 8 take-out, 9 wristband. A printer that is not found reads as an empty setting with id 0, which
 * callers take as "no printer stored".
 */
public class PrinterDao extends BaseDao {

    /**
     * Layout keys as PosDefaults writes them; the bean names some switches differently.
     */
    private static final String[] LAYOUT_KEYS = {"displayBarcode", "displayBothName", "displayCustomer", "displayCustomerDetail",
            "displayCustomerName", "displayGuestNumber", "displayInvoiceNumber", "displayItemQty", "displayItemZeroPrice",
            "displayKitchenAmount", "displayKitchenNote", "displayOrderNumber", "displayOrderPrice", "displayOrderTime",
            "displayPrintSeparate", "displayQtyBeforeItem", "displaySequenceOrder", "displaySinglePrice", "displayStaffName",
            "displayTableName", "displayTaxNumber", "displayTipGuide", "displayTotalQty"};

    public PrinterDao(SQLiteDatabase db) {
        super(db);
    }

    /**
     * The printer with its layout switches.
     */
    public POSPrinterSetting findById(int id) {
        // The id is bound as an argument; only the first row found is used below.
        List<POSPrinterSetting> list = query("select * from rest_printer where id=?", new String[]{String.valueOf(id)});
        // No row gives a fresh bean with no layout read, so its switches keep whatever the bean
        // starts with.
        if (list.isEmpty()) {
            return new POSPrinterSetting();
        }
        // Layout rows are applied after the column values, so for a switch held both as a
        // rest_printer column and as a layout row, such as displayTableName, the layout row wins;
        // with no layout row the column value stays.
        readLayout(list.get(0));
        return list.get(0);
    }

    /**
     * Same result as findById, including the empty bean for an unknown id.
     */
    public POSPrinterSetting findDetail(int id) {
        return findById(id);
    }

    /**
     * The printers of one print type with their layout switches; enable 1 or 0 keeps only enabled
     * or disabled ones, any other value all of them.
     */
    public List<POSPrinterSetting> findList(int printType, int enable) {
        String sql = "select * from rest_printer where printType=?";
        // Only 0 or 1 is pasted into the SQL text, so no other value reaches it; ifnull makes a
        // null enable count as 0, so enable 0 also returns printers whose enable was never set.
        // For example findList(2, -1) returns every kitchen printer and findList(2, 1) only the
        // enabled ones.
        if (enable == 0 || enable == 1) {
            sql += " and ifnull(enable,0)=" + enable;
        }
        List<POSPrinterSetting> list = query(sql + " order by id", new String[]{String.valueOf(printType)});
        // Each printer costs one more query, for its layout rows.
        for (POSPrinterSetting printer : list) {
            readLayout(printer);
        }
        return list;
    }

    /**
     * The first enabled receipt printer, kept as the fallback printer.
     */
    public POSPrinterSetting findDefault() {
        // Unlike findList this compares enable=1 directly, so a null enable never qualifies; with
        // several enabled receipt printers the lowest id wins.
        List<POSPrinterSetting> list = query("select * from rest_printer where printType=1 and enable=1 order by id limit 1", null);
        if (list.isEmpty()) {
            // With no enabled receipt printer the empty bean comes back rather than null, so
            // callers test its id.
            return new POSPrinterSetting();
        }
        readLayout(list.get(0));
        return list.get(0);
    }

    /**
     * Row reader shared by the finders: runs the SQL with its bound args, which are null when the
     * SQL has no placeholders, and closes the cursor after the last row.
     */
    private List<POSPrinterSetting> query(String sql, String[] args) {
        List<POSPrinterSetting> list = new ArrayList<>();
        Cursor c = db.rawQuery(sql, args);
        while (c.moveToNext()) {
            list.add(readPOSPrinterSetting(c));
        }
        c.close();
        return list;
    }

    /**
     * Passes every layout row stored for the printer's id to setSwitch; keys with no row leave the
     * bean as it is.
     */
    private void readLayout(POSPrinterSetting printer) {
        Cursor c = db.rawQuery("select displayKey, displayValue from rest_printer_layout where printerId=?",
                new String[]{String.valueOf(printer.getId())});
        while (c.moveToNext()) {
            // Only a stored value of exactly 1 turns a switch on; any other integer turns it off.
            setSwitch(printer, c.getString(0), c.getInt(1) == 1);
        }
        c.close();
    }

    /**
     * Replaces the printer's layout with one row per entry of LAYOUT_KEYS, 23 rows, each value
     * taken from the bean through getSwitch.
     */
    private void writeLayout(POSPrinterSetting printer) {
        // Old rows go first so a rewrite never leaves two rows for one key, which readLayout would
        // apply in whatever order the query returns them.
        db.delete("rest_printer_layout", "printerId=?", new String[]{String.valueOf(printer.getId())});
        for (String key : LAYOUT_KEYS) {
            ContentValues v = new ContentValues();
            v.put("printerId", printer.getId());
            v.put("displayKey", key);
            // readLayout takes only 1 as on, so this relies on toInt giving 1 for true.
            v.put("displayValue", toInt(getSwitch(printer, key)));
            db.insert("rest_printer_layout", null, v);
        }
    }

    /**
     * Maps a layout key onto the bean property it drives; several keys name the property
     * differently, for example displaySequenceOrder sets the sequence flag. Keys with no case fall
     * to the default and change nothing.
     */
    private static void setSwitch(POSPrinterSetting p, String key, boolean on) {
        switch (key) {
            case "displayBarcode": p.setDisplayBarCode(on); break;
            case "displayBothName": p.setDisplayBothNames(on); break;
            case "displayCustomer": p.setDisplayCustomer(on); break;
            case "displayCustomerDetail": p.setDisplayCustomerDetail(on); break;
            case "displayCustomerName": p.setDisplayCustomerName(on); break;
            case "displayGuestNumber": p.setDisplayGuestNumber(on); break;
            case "displayInvoiceNumber": p.setDisplayInvoiceNumber(on); break;
            case "displayItemQty": p.setDisplayItemQty(on); break;
            case "displayItemZeroPrice": p.setDisplayItemZeroPrice(on); break;
            case "displayKitchenAmount": p.setDisplayKitchenAmount(on); break;
            case "displayKitchenNote": p.setDisplayKitchenNote(on); break;
            case "displayOrderNumber": p.setDisplayOrderNumber(on); break;
            case "displayOrderPrice": p.setDisplayOrderPrice(on); break;
            case "displayOrderTime": p.setDisplayOrderTime(on); break;
            // This key drives the same property as the printSeparate column, so the layout row
            // overrides that column on read.
            case "displayPrintSeparate": p.setPrintSeparate(on); break;
            case "displayQtyBeforeItem": p.setDisplayQtyBeforeItem(on); break;
            case "displaySequenceOrder": p.setDisplaySequence(on); break;
            case "displaySinglePrice": p.setDisplaySinglePrice(on); break;
            case "displayStaffName": p.setDisplayStaffName(on); break;
            case "displayTableName": p.setDisplayTableName(on); break;
            case "displayTaxNumber": p.setDisplayTaxNumber(on); break;
            // Shares enableTipGuide with the column of that name; readLayout runs later, so its
            // value is the one kept.
            case "displayTipGuide": p.setEnableTipGuide(on); break;
            case "displayTotalQty": p.setDisplayTotalQty(on); break;
            default: break;
        }
    }

    /**
     * Inverse of setSwitch, key for key; writeLayout passes only keys from LAYOUT_KEYS, each of
     * which has a case, so the false default is not reached from there.
     */
    private static boolean getSwitch(POSPrinterSetting p, String key) {
        switch (key) {
            case "displayBarcode": return p.isDisplayBarCode();
            case "displayBothName": return p.isDisplayBothNames();
            case "displayCustomer": return p.isDisplayCustomer();
            case "displayCustomerDetail": return p.isDisplayCustomerDetail();
            case "displayCustomerName": return p.isDisplayCustomerName();
            case "displayGuestNumber": return p.isDisplayGuestNumber();
            case "displayInvoiceNumber": return p.isDisplayInvoiceNumber();
            case "displayItemQty": return p.isDisplayItemQty();
            case "displayItemZeroPrice": return p.isDisplayItemZeroPrice();
            case "displayKitchenAmount": return p.isDisplayKitchenAmount();
            case "displayKitchenNote": return p.isDisplayKitchenNote();
            case "displayOrderNumber": return p.isDisplayOrderNumber();
            case "displayOrderPrice": return p.isDisplayOrderPrice();
            case "displayOrderTime": return p.isDisplayOrderTime();
            case "displayPrintSeparate": return p.isPrintSeparate();
            case "displayQtyBeforeItem": return p.isDisplayQtyBeforeItem();
            case "displaySequenceOrder": return p.isDisplaySequence();
            case "displaySinglePrice": return p.isDisplaySinglePrice();
            case "displayStaffName": return p.isDisplayStaffName();
            case "displayTableName": return p.isDisplayTableName();
            case "displayTaxNumber": return p.isDisplayTaxNumber();
            case "displayTipGuide": return p.isEnableTipGuide();
            case "displayTotalQty": return p.isDisplayTotalQty();
            default: return false;
        }
    }

    /**
     * Adds the printer with its layout; the new id is set on it.
     */
    public void insert(POSPrinterSetting printer) {
        // values leaves id out, so SQLite assigns it; the returned rowid is narrowed to int for
        // the bean.
        long id = db.insert("rest_printer", null, values(printer));
        printer.setId((int) id);
        // The layout is written only after setId because its rows are keyed on the new id.
        writeLayout(printer);
    }

    public void update(POSPrinterSetting printer) {
        // Every column from values is overwritten, connection fields and display columns included.
        db.update("rest_printer", values(printer), "id=?", new String[]{String.valueOf(printer.getId())});
        // The layout is rewritten in full, so the bean must carry every switch, not just the
        // edited ones.
        writeLayout(printer);
    }

    /**
     * Writes the receipt template part of the printer: texts, images, font, margins, paper,
     * language and layout switches, leaving its connection as it is.
     */
    public void updateTemplate(POSPrinterSetting printer) {
        // Connection fields, print type, enable and the display columns are left out and keep
        // their stored values.
        ContentValues v = new ContentValues();
        v.put("header", printer.getHeader());
        v.put("footer", printer.getFooter());
        v.put("logoName", printer.getLogoName());
        v.put("bottomImageName", printer.getBottomImageName());
        v.put("fontSize", printer.getFontSize());
        v.put("marginTop", printer.getMarginTop());
        v.put("marginBottom", printer.getMarginBottom());
        v.put("marginLeft", printer.getMarginLeft());
        v.put("marginRight", printer.getMarginRight());
        v.put("paperWidth", printer.getPaperWidth());
        v.put("paperHeight", printer.getPaperHeight());
        v.put("lang", printer.getLang());
        db.update("rest_printer", v, "id=?", new String[]{String.valueOf(printer.getId())});
        // All 23 layout rows are replaced from the bean, so a bean read through findById keeps the
        // switches it did not edit.
        writeLayout(printer);
    }

    /**
     * Sets the file name of the printer's bottom image.
     */
    public void updateName(int id, String name) {
        // Only bottomImageName changes; layout rows and every other column stay as stored.
        ContentValues v = new ContentValues();
        v.put("bottomImageName", name);
        db.update("rest_printer", v, "id=?", new String[]{String.valueOf(id)});
    }

    /**
     * Sets the file name of the printer's logo.
     */
    public void updateType(int id, String printType) {
        // The printType argument is stored in the logoName column only; the print type column and
        // layout rows stay as they are.
        ContentValues v = new ContentValues();
        v.put("logoName", printType);
        db.update("rest_printer", v, "id=?", new String[]{String.valueOf(id)});
    }

    public void delete(int id) {
        // Layout rows are removed first, by printerId, so none stay behind keyed on the deleted
        // id.
        db.delete("rest_printer_layout", "printerId=?", new String[]{String.valueOf(id)});
        db.delete("rest_printer", "id=?", new String[]{String.valueOf(id)});
    }
    /**
     * Maps one rest_printer row onto a new bean by column name, so the cursor may hold columns in
     * any order; switches with no column, such as displayCustomerDetail, stay as the bean starts
     * until readLayout runs.
     */
    static POSPrinterSetting readPOSPrinterSetting(Cursor c) {
        POSPrinterSetting posPrinterSetting = new POSPrinterSetting();
        posPrinterSetting.setId(getInt(c, "id"));
        posPrinterSetting.setPrinterName(getString(c, "printerName"));
        posPrinterSetting.setIp(getString(c, "ip"));
        posPrinterSetting.setPort(getInt(c, "port"));
        posPrinterSetting.setHostingIp(getString(c, "hostingIp"));
        posPrinterSetting.setServiceName(getString(c, "serviceName"));
        posPrinterSetting.setBtName(getString(c, "btName"));
        posPrinterSetting.setUsbName(getString(c, "usbName"));
        posPrinterSetting.setModel(getString(c, "model"));
        posPrinterSetting.setConnType(getInt(c, "connType"));
        posPrinterSetting.setPrintType(getInt(c, "printType"));
        posPrinterSetting.setPaperWidth(getInt(c, "paperWidth"));
        posPrinterSetting.setPaperHeight(getInt(c, "paperHeight"));
        posPrinterSetting.setCommInitial(getString(c, "commInitial"));
        posPrinterSetting.setCommCut(getString(c, "commCut"));
        posPrinterSetting.setCommDrawer(getString(c, "commDrawer"));
        posPrinterSetting.setCommBeep(getString(c, "commBeep"));
        posPrinterSetting.setPrintNum(getInt(c, "printNum"));
        posPrinterSetting.setDisplayTableName(getBoolean(c, "displayTableName"));
        posPrinterSetting.setDisplayStaffName(getBoolean(c, "displayStaffName"));
        posPrinterSetting.setDisplayOrderNumber(getBoolean(c, "displayOrderNumber"));
        posPrinterSetting.setDisplayInvoiceNumber(getBoolean(c, "displayInvoiceNumber"));
        posPrinterSetting.setDisplayOrderTime(getBoolean(c, "displayOrderTime"));
        posPrinterSetting.setDisplayTaxNumber(getBoolean(c, "displayTaxNumber"));
        posPrinterSetting.setEnable(getBoolean(c, "enable"));
        posPrinterSetting.setEnableTipGuide(getBoolean(c, "enableTipGuide"));
        // The column displayBarCode and the layout key displayBarcode differ in case but set the
        // same property.
        posPrinterSetting.setDisplayBarCode(getBoolean(c, "displayBarCode"));
        posPrinterSetting.setEnableBeep(getBoolean(c, "enableBeep"));
        posPrinterSetting.setEnableDrawer(getBoolean(c, "enableDrawer"));
        // The column is isRasterImage while the setter is setRasterImage; values writes the same
        // column name back.
        posPrinterSetting.setRasterImage(getBoolean(c, "isRasterImage"));
        posPrinterSetting.setLabelFormat(getBoolean(c, "labelFormat"));
        posPrinterSetting.setPrintSeparate(getBoolean(c, "printSeparate"));
        posPrinterSetting.setDisplayGuestNumber(getBoolean(c, "displayGuestNumber"));
        posPrinterSetting.setDisplayBothNames(getBoolean(c, "displayBothNames"));
        // The displayCustomerInfo column feeds the displayCustomer property, which layout key
        // displayCustomer also sets.
        posPrinterSetting.setDisplayCustomer(getBoolean(c, "displayCustomerInfo"));
        posPrinterSetting.setDisplayItemZeroPrice(getBoolean(c, "displayItemZeroPrice"));
        posPrinterSetting.setLogoName(getString(c, "logoName"));
        posPrinterSetting.setHeader(getString(c, "header"));
        posPrinterSetting.setFooter(getString(c, "footer"));
        posPrinterSetting.setFontSize(getInt(c, "fontSize"));
        posPrinterSetting.setMarginTop(getInt(c, "marginTop"));
        posPrinterSetting.setMarginBottom(getInt(c, "marginBottom"));
        posPrinterSetting.setMarginLeft(getInt(c, "marginLeft"));
        posPrinterSetting.setMarginRight(getInt(c, "marginRight"));
        posPrinterSetting.setPrinterType(getInt(c, "printerType"));
        posPrinterSetting.setLang(getString(c, "lang"));
        posPrinterSetting.setBottomImageName(getString(c, "bottomImageName"));
        return posPrinterSetting;
    }

    /**
     * Builds every rest_printer column but id, mirroring readPOSPrinterSetting column for column,
     * so a column added to one must be added to the other.
     */
    static ContentValues values(POSPrinterSetting posPrinterSetting) {
        ContentValues v = new ContentValues();
        v.put("printerName", posPrinterSetting.getPrinterName());
        v.put("ip", posPrinterSetting.getIp());
        v.put("port", posPrinterSetting.getPort());
        v.put("hostingIp", posPrinterSetting.getHostingIp());
        v.put("serviceName", posPrinterSetting.getServiceName());
        v.put("btName", posPrinterSetting.getBtName());
        v.put("usbName", posPrinterSetting.getUsbName());
        v.put("model", posPrinterSetting.getModel());
        v.put("connType", posPrinterSetting.getConnType());
        v.put("printType", posPrinterSetting.getPrintType());
        v.put("paperWidth", posPrinterSetting.getPaperWidth());
        v.put("paperHeight", posPrinterSetting.getPaperHeight());
        v.put("commInitial", posPrinterSetting.getCommInitial());
        v.put("commCut", posPrinterSetting.getCommCut());
        v.put("commDrawer", posPrinterSetting.getCommDrawer());
        v.put("commBeep", posPrinterSetting.getCommBeep());
        v.put("printNum", posPrinterSetting.getPrintNum());
        // These switch columns are written alongside the layout rows on insert and update;
        // updateTemplate rewrites only the layout rows, and those are what reads apply last.
        v.put("displayTableName", toInt(posPrinterSetting.isDisplayTableName()));
        v.put("displayStaffName", toInt(posPrinterSetting.isDisplayStaffName()));
        v.put("displayOrderNumber", toInt(posPrinterSetting.isDisplayOrderNumber()));
        v.put("displayInvoiceNumber", toInt(posPrinterSetting.isDisplayInvoiceNumber()));
        v.put("displayOrderTime", toInt(posPrinterSetting.isDisplayOrderTime()));
        v.put("displayTaxNumber", toInt(posPrinterSetting.isDisplayTaxNumber()));
        v.put("enable", toInt(posPrinterSetting.isEnable()));
        v.put("enableTipGuide", toInt(posPrinterSetting.isEnableTipGuide()));
        v.put("displayBarCode", toInt(posPrinterSetting.isDisplayBarCode()));
        v.put("enableBeep", toInt(posPrinterSetting.isEnableBeep()));
        v.put("enableDrawer", toInt(posPrinterSetting.isEnableDrawer()));
        v.put("isRasterImage", toInt(posPrinterSetting.isRasterImage()));
        v.put("labelFormat", toInt(posPrinterSetting.isLabelFormat()));
        v.put("printSeparate", toInt(posPrinterSetting.isPrintSeparate()));
        v.put("displayGuestNumber", toInt(posPrinterSetting.isDisplayGuestNumber()));
        v.put("displayBothNames", toInt(posPrinterSetting.isDisplayBothNames()));
        v.put("displayCustomerInfo", toInt(posPrinterSetting.isDisplayCustomer()));
        v.put("displayItemZeroPrice", toInt(posPrinterSetting.isDisplayItemZeroPrice()));
        v.put("logoName", posPrinterSetting.getLogoName());
        v.put("header", posPrinterSetting.getHeader());
        v.put("footer", posPrinterSetting.getFooter());
        v.put("fontSize", posPrinterSetting.getFontSize());
        v.put("marginTop", posPrinterSetting.getMarginTop());
        v.put("marginBottom", posPrinterSetting.getMarginBottom());
        v.put("marginLeft", posPrinterSetting.getMarginLeft());
        v.put("marginRight", posPrinterSetting.getMarginRight());
        // printerType is stored apart from printType and read back into its own setter.
        v.put("printerType", posPrinterSetting.getPrinterType());
        v.put("lang", posPrinterSetting.getLang());
        v.put("bottomImageName", posPrinterSetting.getBottomImageName());
        return v;
    }
}
