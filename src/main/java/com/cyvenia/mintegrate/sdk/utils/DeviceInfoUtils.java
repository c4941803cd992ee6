package com.cyvenia.mintegrate.sdk.utils;

import com.cyvenia.mintegrate.chipandpin.driver.response.MIURAGetDeviceInfoResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Reader identity helpers and the stored per-reader configuration signatures.
 */
public final class DeviceInfoUtils {

    private DeviceInfoUtils() {
    }

    /**
     * Serial number as stored and compared: trimmed, upper case, without blanks. "" for null.
     */
    public static String normalizeSerial(String serial) {
        if (serial == null) {
            return "";
        }
        return serial.trim().replaceAll("\\s+", "").toUpperCase(Locale.US);
    }

    /**
     * Serial number as reported to the servers: the normalised serial with a dash after the
     * three-digit prefix when the reader sent it without one ("019101234" gives "019-101234").
     */
    public static String formatSerialNumber(String serial) {
        String s = normalizeSerial(serial);
        if (s.length() > 3 && s.indexOf('-') < 0 && s.matches("\\d+")) {
            return s.substring(0, 3) + "-" + s.substring(3);
        }
        return s;
    }

    /**
     * A reader is usable when it reported a serial number and an MPI (payment application)
     * version; with requireContactless it must also report its contactless module.
     */
    public static boolean isCompatible(MIURAGetDeviceInfoResponse response, boolean requireContactless) {
        if (response == null) {
            return false;
        }
        if (response.getDeviceSerialNumber() == null || response.getDeviceSerialNumber().isEmpty()) {
            return false;
        }
        if (response.getMPIVersion() == null || response.getMPIVersion().isEmpty()) {
            return false;
        }
        return !requireContactless || response.getDeviceInfo().containsKey("contactless");
    }

    /**
     * Replaces the entry of the given reader with one holding the configuration checksum and the
     * current time, keeping the entries of other readers.
     */
    public static JSONArray addSignedEntry(JSONArray entries, int crc, String serial) throws JSONException {
        JSONArray out = new JSONArray();
        if (entries != null) {
            for (int i = 0; i < entries.length(); i++) {
                JSONObject o = entries.getJSONObject(i);
                if (!(o.has("serialnumber") && o.getString("serialnumber").equals(serial))) {
                    out.put(o);
                }
            }
        }
        JSONObject entry = new JSONObject();
        entry.put("serialnumber", serial);
        entry.put("signature", String.valueOf(crc));
        entry.put("date", String.valueOf(System.currentTimeMillis()));
        out.put(entry);
        return out;
    }
}
