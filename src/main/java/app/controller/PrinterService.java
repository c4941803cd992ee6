/*
 * Handles printer settings and printer logo images. Most lookups go straight to the app.service
 * PrinterSettingService, and the methods with a mode check use the app.server client in cloud
 * mode. For logos in cloud mode the image travels as a Base64 string: uploads read, shrink and
 * encode a file, and downloads decode the string and save it to a path. After a successful cloud
 * delete or upload, the settings record is also updated through PrinterSettingService. Success
 * means serviceStatus equals "1".
 */
package app.controller;

import android.content.Context;

import app.settings.AppSettings;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Base64;

import app.service.PrinterSettingService;
import app.util.DrawableUtil;
import app.log.ErrorLogger;
import app.locale.FileUtils;
import app.util.ImageSaver;

import com.dormevo.pos.bean.POSPrinterSetting;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class PrinterService extends BaseController {

    private final app.server.PrinterService localService;
    private final PrinterSettingService remoteService;

    public PrinterService(Context context) {
        super(context);
        localService = new app.server.PrinterService(context);
        remoteService = new PrinterSettingService();
    }

    public Map<String, Object> clearLogo(int printerId, String logoName, String bottomImageName) {
        if (AppSettings.isCloudMode()) {
            Map<String, Object> result = localService.deleteLogo(printerId);
            // A missing or different status counts as failure, and then the setting is not
            // updated. The cloud result is returned either way.
            if ("1".equals((String) result.get("serviceStatus"))) {
                // The return value of this update is not used; the caller only sees the cloud
                // result.
                remoteService.updatePrinterSetting(printerId, logoName, bottomImageName);
            }
            return result;
        }
        return remoteService.updatePrinterSetting(printerId, logoName, bottomImageName);
    }

    public Map<String, Object> downloadPrinterLogo(POSPrinterSetting printerSetting, String logoPath, boolean isBitmap){
        if (AppSettings.isCloudMode()) {
            Map<String, Object> resultMap = localService.downloadLogo(printerSetting.getId(), isBitmap);
            if ("1".equals((String) resultMap.get("serviceStatus"))) {
                String fileDate = (String) resultMap.get("serviceData");
                // An empty or missing serviceData leaves the map as the cloud client returned it.
                if(!TextUtils.isEmpty(fileDate)){
                    try {
                        byte[] bytes = Base64.decode(fileDate, Base64.DEFAULT);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        ImageSaver.saveBitmap(bitmap, logoPath);
                        // On success serviceData is swapped from the Base64 text to the saved file
                        // path, so callers read a path, not image data. If decoding or saving
                        // throws, the exception is logged and serviceData keeps the Base64 text.
                        resultMap.put("serviceData", logoPath);
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                }

            }
            return resultMap;
        }
        // Outside cloud mode printerSetting and isBitmap are not used; only logoPath is passed.
        return remoteService.getPrinterSettingData(logoPath);
    }

    /**
     * This lookup and the ones below without a mode check always read from PrinterSettingService.
     */
    public List<POSPrinterSetting> getPrinterSettings() {
        return remoteService.getPrinterSettingList();
    }

    public POSPrinterSetting findPrinterSettingById(int id) {
        return remoteService.getPrinterSettingByIdValue(id);
    }

    public POSPrinterSetting findPrinterSettingByType(int type) {
        return remoteService.getPrinterSettingByTypeValue(type);
    }

    public POSPrinterSetting findPrinterSettingByPort(int port) {
        return remoteService.findPrinterSetting(port);
    }

    public POSPrinterSetting findPrinterSettingByName(int name) {
        return remoteService.findPrinterSettingByCode(name);
    }

    public Map<String, Object> getPrinterSummary() {
        return remoteService.getAllPrinterSettings();
    }

    public Map<String, Object> getPrinterStatusSummary() {
        return remoteService.getAllPrinterTemplates();
    }

    public Map<String, Object> getPrinterDetails(int printerSettingId) {
        if (AppSettings.isCloudMode()) {
            return localService.fetchPrinterById(printerSettingId);
        }
        return remoteService.getPrinterSettingDetail(printerSettingId);
    }

    public Map<String, Object> getPrinterConfigs() {
        return remoteService.getDefaultPrinterSettingMap();
    }

    public POSPrinterSetting getDefaultPrinterSetting() {
        return remoteService.getDefaultPrinterSetting();
    }

    public Map<String, Object> savePrinterSetting(POSPrinterSetting printerSetting) {
        if (AppSettings.isCloudMode()) {
            return localService.updateInsertLayout(printerSetting);
        }
        return remoteService.savePrinterSetting(printerSetting);
    }

    /**
     * Returns null when reading or re-encoding the file throws IOException in cloud mode. Outside
     * cloud mode no image bytes are sent; only the image's file name is stored.
     */
    public Map<String, Object> uploadPrinterLogo(int printerSettingId, String filePath, String action, boolean isBitmap){
        // In this branch any exception, not only IOException, is logged, and the method then falls
        // through to return null.
        if (AppSettings.isCloudMode()) {
            try {
                byte[] bytes = FileUtils.readBytes(filePath);
                // shrink the image by 5% per step until it fits into 65535 bytes
                if (bytes.length > 65535){
                    Drawable drawable = Drawable.createFromPath(filePath);
                    int width = drawable.getIntrinsicWidth();
                    int height = drawable.getIntrinsicHeight() ;
                    do {
                        // Each pass scales the previous, already truncated size, so the shrink
                        // compounds: 1000x600 becomes 950x570, then 902x541, and so on until the
                        // re-encoded bytes fit.
                        width = (int) (width * 0.95);
                        height = (int) (height * 0.95);
                        Bitmap bitmap = ((BitmapDrawable) DrawableUtil.resize(drawable, width, height)).getBitmap();
                        bytes = ImageSaver.toBytes(bitmap, false);
                    } while (bytes.length > 65535);
                }
                // Base64.DEFAULT adds line breaks and makes the data about a third longer, so the
                // string sent is larger than the byte count checked above.
                String fileStr = Base64.encodeToString(bytes, Base64.DEFAULT);
                Map<String, Object> resultMap = localService.uploadLogo(printerSettingId, fileStr, action, isBitmap);
                if ("1".equals((String) resultMap.get("serviceStatus"))) {
                    // The settings record is updated only after the cloud upload reports "1", and
                    // the result of that update is not returned.
                    remoteService.updatePrinterSettingType(printerSettingId, action, isBitmap);
                }
                return resultMap;
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }else {
            return remoteService.updatePrinterSettingType(printerSettingId, action, isBitmap);
        }
        // Reached only after an exception in the cloud branch.
        return null;
    }

    /**
     * Cloud mode calls updateInsertSetting; the other mode calls savePrinterTemplate.
     */
    public Map<String, Object> savePrinterTemplate(POSPrinterSetting printerSetting) {
        if (AppSettings.isCloudMode()) {
            return localService.updateInsertSetting(printerSetting);
        }
        return remoteService.savePrinterTemplate(printerSetting);
    }
}
