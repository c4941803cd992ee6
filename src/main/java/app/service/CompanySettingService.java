/*
 * Wraps the settings store and the company record in calls that each run one DAO task through the
 * inherited runner. Methods that return a map fill it inside the task with "serviceStatus" "1"
 * and, where there is data, "serviceData". getSettings and isItemEnabled instead pass their value
 * out through an instance field that the task writes, so calls on one instance share that field.
 * saveSetting is the only method here that uses executeTransaction.
 */
package app.service;

import com.dormevo.pos.bean.Company;

import app.dao.AsyncRunner;
import app.dao.PrinterDao;
import app.dao.CompanyDao;
import app.dao.ItemDao;
import app.dao.SettingDao;
import app.dao.UserDao;

import java.util.HashMap;
import java.util.Map;

/**
 * 公司设置服务
 */
public class CompanySettingService extends BaseService {
    /**
     * itemDao is used only by isItemEnabled.
     */
    private final CompanyDao companyDao = ServiceFactory.companyDao();
    private final PrinterDao printerDao = ServiceFactory.printerDao();
    private final ItemDao itemDao = ServiceFactory.itemDao();
    private final UserDao userDao = ServiceFactory.userDao();
    private final SettingDao settingDao = ServiceFactory.settingDao();
    /**
     * Written by the getSettings task and returned by that method. It holds whatever the most
     * recent call loaded.
     */
    private Map<String, String> settings;
    /**
     * Holds the last flag read by isItemEnabled and is shared by every call on this instance.
     */
    private boolean enabled;

    public Map<String, Object> resetSettings() {
        Map<String, Object> result = new HashMap<>();
        runner.execute(new AsyncRunner.Task() {
            @Override
            public void run() {
                settingDao.reset();
                // The status is put only after reset, so an exception thrown by reset leaves the
                // map without a status entry.
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    public Map<String, String> getSettings() {
        runner.execute(new AsyncRunner.Task() {
            @Override
            public void run() {
                // The field is replaced by the map that getAll returns, not merged with the
                // earlier one.
                settings = settingDao.getAll();
            }
        });
        return settings;
    }

    /**
     * Returns the flag itemDao reports for this id, passed through the enabled field.
     */
    public boolean isItemEnabled(int id) {
        runner.execute(new AsyncRunner.Task() {
            @Override
            public void run() {
                enabled = itemDao.isEnabled(id);
            }
        });
        return enabled;
    }

    public Map<String, Object> saveSetting(String key, String value) {
        Map<String, Object> result = new HashMap<>();
        runner.executeTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                // Only keys the DAO already knows are written. Saving an unknown key leaves the
                // store unchanged, yet the status below is still "1".
                if (settingDao.exists(key)) {
                    settingDao.save(key, value);
                }
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    /**
     * 根据类型更新公司基本设置（dine-in / take-out / delivery / bar-tab）
     */
    public Map<String, Object> updateCompanySetting(Company company, int type) {
        Map<String, Object> result = new HashMap<>();
        runner.execute(new AsyncRunner.Task() {
            @Override
            public void run() {
                // type selects which channel's settings the DAO writes. ServiceFeeService passes 0
                // to 3 for dine-in, take-out, delivery and bar tab.
                companyDao.updateSetting(company, type);
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    /**
     * 保存完整的公司信息（update）
     */
    public Map<String, Object> saveCompany(Company company) {
        Map<String, Object> result = new HashMap<>();
        runner.execute(new AsyncRunner.Task() {
            @Override
            public void run() {
                // The whole Company is written through update, unlike updateCompanySetting, which
                // writes by type.
                companyDao.update(company);
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }
}
