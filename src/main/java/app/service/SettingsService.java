/*
 * Saves and loads settings addressed by a type and a key through ServiceSettingDao. Saving runs in
 * a transaction task and returns only the status "1". Loading uses run and places the result under
 * "serviceData".
 */
package app.service;

import app.dao.AsyncRunner;
import app.dao.ServiceSettingDao;

import java.util.HashMap;
import java.util.Map;

public class SettingsService extends BaseService {

    private final ServiceSettingDao settingsDao;

    public SettingsService() {
        settingsDao = runner.serviceSettingDao();
    }

    /**
     * The type, key and value go unchanged to the DAO's update in one transaction task.
     */
    public Map<String, Object> saveSettings(final String type, final String key, final String value) {
        final Map<String, Object> result = new HashMap<String, Object>();

        runner.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void execute() {
                settingsDao.update(type, key, value);
                result.put("serviceStatus", "1");
            }
        });

        return result;
    }

    /**
     * The default value is handed to find along with the type and key. serviceData is whatever
     * find returns.
     */
    public Map<String, Object> loadSettings(final String type, final String key, final String defaultValue) {
        final Map<String, Object> result = new HashMap<String, Object>();

        runner.run(new AsyncRunner.Task() {
            @Override
            public void execute() {
                result.put("serviceData", settingsDao.find(type, key, defaultValue));
                result.put("serviceStatus", "1");
            }
        });

        return result;
    }
}
