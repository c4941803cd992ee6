/*
 * Reads and writes one setting on the POS server, addressed by type and key. The read also sends a
 * defaultValue and decodes the reply as a String; the write sends the new value and passes null as
 * the reply type.
 */
package app.server;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Server-mode twin of app.service.SettingsService: the same operations, run by the POS server at
 * serverUrl + "settingsService/<op>.action".
 */
public class LocalReport extends BaseService {

    private static final Type STRING = new TypeToken<String>() {
    }.getType();

    public LocalReport(Context context) {
        super(context);
    }

    public Map<String, Object> loadSettings(String type, String key, String defaultValue) {
        return call("settingsService/fetch.action", params("type", type, "key", key, "defaultValue", defaultValue), STRING);
    }

    public Map<String, Object> saveSettings(String type, String key, String value) {
        return call("settingsService/save.action", params("type", type, "key", key, "value", value), null);
    }
}
