/*
 * Stores and reads printer settings, templates and their layout. Lookups use findList with a pair
 * of numbers, findById, findDetail or findDefault. The results come back either in a map with
 * "serviceStatus" "1" or, for the methods that return a plain value, through one of the fields set
 * inside the task. Both save methods insert when the id is 0 or less and update otherwise, inside
 * a transaction.
 */
package app.service;

import app.dao.AsyncRunner;
import app.dao.PrinterDao;
import app.dao.PrinterTemplateDao;
import com.dormevo.pos.bean.POSPrinterSetting;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * printerSettingDao is a PrinterDao taken from dbHelper.printerDao(), and every read and write
 * below goes through it.
 */
public class PrinterSettingService extends BaseService {

    private final PrinterDao printerSettingDao;
    private final PrinterTemplateDao printerTemplateDao;

    /**
     * These fields are written inside each lookup's task and then returned, so a later call of the
     * same getter replaces the earlier value for everyone holding this instance.
     */
    private List<POSPrinterSetting> printerSettingList;
    private POSPrinterSetting printerSettingById;
    private POSPrinterSetting printerSettingByType;
    /**
     * Shared by findPrinterSetting and findPrinterSettingByCode, so either call overwrites what
     * the other returned last.
     */
    private POSPrinterSetting currentPrinterSetting;
    private POSPrinterSetting defaultPrinterSetting;

    public PrinterSettingService() {
        printerSettingDao = dbHelper.printerDao();
        printerTemplateDao = dbHelper.printerTemplateDao();
    }

    public Map<String, Object> getAllPrinterSettings() {
        final Map<String, Object> map = new HashMap<>();
        dbHelper.run(new AsyncRunner.Task() {
            @Override
            public void run() {
                map.put("serviceStatus", "1");
                // Lists with 7 as the first argument and -1 as the second; getAllPrinterTemplates
                // uses 8 and getDefaultPrinterSettingMap 1, each with the same -1.
                map.put("serviceData", printerSettingDao.findList(7, -1));
            }
        });
        return map;
    }

    public List<POSPrinterSetting> getPrinterSettingList() {
        dbHelper.run(new AsyncRunner.Task() {
            @Override
            public void run() {
                // Unlike the map methods, this passes 2 as the first argument and 1 as the second.
                printerSettingList = printerSettingDao.findList(2, 1);
            }
        });
        return printerSettingList;
    }

    public POSPrinterSetting getPrinterSettingByIdValue(final int id) {
        dbHelper.run(new AsyncRunner.Task() {
            @Override
            public void run() {
                printerSettingById = printerSettingDao.findById(id);
            }
        });
        return printerSettingById;
    }

    public POSPrinterSetting getPrinterSettingByTypeValue(final int type) {
        dbHelper.run(new AsyncRunner.Task() {
            @Override
            public void run() {
                // The type value is handed to findById, the same call that
                // getPrinterSettingByIdValue makes with an id.
                printerSettingByType = printerSettingDao.findById(type);
            }
        });
        return printerSettingByType;
    }

    public Map<String, Object> getAllPrinterTemplates() {
        final Map<String, Object> map = new HashMap<>();
        dbHelper.run(new AsyncRunner.Task() {
            @Override
            public void run() {
                map.put("serviceStatus", "1");
                map.put("serviceData", printerSettingDao.findList(8, -1));
            }
        });
        return map;
    }

    public POSPrinterSetting findPrinterSetting(final int id) {
        dbHelper.run(new AsyncRunner.Task() {
            @Override
            public void run() {
                currentPrinterSetting = printerSettingDao.findById(id);
            }
        });
        return currentPrinterSetting;
    }

    public POSPrinterSetting findPrinterSettingByCode(final int code) {
        dbHelper.run(new AsyncRunner.Task() {
            @Override
            public void run() {
                currentPrinterSetting = printerSettingDao.findById(code);
            }
        });
        return currentPrinterSetting;
    }

    public Map<String, Object> getPrinterSettingDetail(final int id) {
        final Map<String, Object> map = new HashMap<>();
        dbHelper.run(new AsyncRunner.Task() {
            @Override
            public void run() {
                // findDetail is used here rather than findById; getInvoiceSeries returns the same
                // call's result.
                POSPrinterSetting printerSetting = printerSettingDao.findDetail(id);
                map.put("serviceStatus", "1");
                map.put("serviceData", printerSetting);
            }
        });
        return map;
    }

    /**
     * Touches no DAO: the given type string is put back unchanged as "serviceData".
     */
    public Map<String, Object> getPrinterSettingData(final String type) {
        final Map<String, Object> map = new HashMap<>();
        dbHelper.run(new AsyncRunner.Task() {
            @Override
            public void run() {
                map.put("serviceData", type);
                map.put("serviceStatus", "1");
            }
        });
        return map;
    }

    public Map<String, Object> getPrinterSettingItems(final int id) {
        final Map<String, Object> map = new HashMap<>();
        dbHelper.run(new AsyncRunner.Task() {
            @Override
            public void run() {
                // The id serves as findList's first argument with -1 as the second, the same call
                // getOrderSeries makes with printType.
                List<POSPrinterSetting> printerSettings = printerSettingDao.findList(id, -1);
                map.put("serviceStatus", "1");
                map.put("serviceData", printerSettings);
            }
        });
        return map;
    }

    public Map<String, Object> getDefaultPrinterSettingMap() {
        final Map<String, Object> map = new HashMap<>();
        dbHelper.run(new AsyncRunner.Task() {
            @Override
            public void run() {
                List<POSPrinterSetting> printerSetting = printerSettingDao.findList(1, -1);
                map.put("serviceStatus", "1");
                map.put("serviceData", printerSetting);
            }
        });
        return map;
    }

    public POSPrinterSetting getDefaultPrinterSetting() {
        dbHelper.run(new AsyncRunner.Task() {
            @Override
            public void run() {
                // The result is cached in defaultPrinterSetting and returned, replacing any
                // earlier value.
                defaultPrinterSetting = printerSettingDao.findDefault();
            }
        });
        return defaultPrinterSetting;
    }

    public Map<String, Object> savePrinterSetting(final POSPrinterSetting printerSetting) {
        final Map<String, Object> map = new HashMap<>();
        dbHelper.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                // An id above 0 marks a stored setting to update; 0 or a negative id means a new
                // row. For example, id 4 is updated and id 0 is inserted.
                if (printerSetting.getId() > 0) {
                    printerSettingDao.update(printerSetting);
                } else {
                    printerSettingDao.insert(printerSetting);
                }
                map.put("serviceStatus", "1");
            }
        });
        return map;
    }

    public Map<String, Object> savePrinterTemplate(final POSPrinterSetting printerTemplate) {
        final Map<String, Object> map = new HashMap<>();
        dbHelper.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                // The whole printer is stored, its connection too, as savePrinterSetting does.
                if (printerTemplate.getId() > 0) {
                    printerSettingDao.update(printerTemplate);
                } else {
                    printerSettingDao.insert(printerTemplate);
                }
                map.put("serviceStatus", "1");
            }
        });
        return map;
    }

    public Map<String, Object> deletePrinterSetting(final int id) {
        final Map<String, Object> map = new HashMap<>();
        dbHelper.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                // Deletes by id inside a transaction and returns only the status.
                printerSettingDao.delete(id);
                map.put("serviceStatus", "1");
            }
        });
        return map;
    }

    /**
     * The logo and bottom image names change in one transaction, so neither is saved without the
     * other.
     */
    public Map<String, Object> updatePrinterSetting(final int id, final String type, final String name) {
        final Map<String, Object> map = new HashMap<>();
        dbHelper.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                // Both writes target the same id, type first and name second.
                printerSettingDao.updateType(id, type);
                printerSettingDao.updateName(id, name);
                map.put("serviceStatus", "1");
            }
        });
        return map;
    }

    /**
     * Changes only the image name chosen by isType (the logo, else the bottom image), and runs
     * without a transaction, unlike updatePrinterSetting.
     */
    public Map<String, Object> updatePrinterSettingType(final int id, final String value, final boolean isType) {
        final Map<String, Object> map = new HashMap<>();
        dbHelper.run(new AsyncRunner.Task() {
            @Override
            public void run() {
                // true sends value through updateType, false through updateName.
                if (isType) {
                    printerSettingDao.updateType(id, value);
                } else {
                    printerSettingDao.updateName(id, value);
                }
                map.put("serviceStatus", "1");
            }
        });
        return map;
    }

    /**
     * The printers of one print type, with their layout.
     */
    public Map<String, Object> getOrderSeries(final int printType) {
        final Map<String, Object> map = new HashMap<>();
        dbHelper.run(new AsyncRunner.Task() {
            @Override
            public void run() {
                map.put("serviceData", printerSettingDao.findList(printType, -1));
                map.put("serviceStatus", "1");
            }
        });
        return map;
    }

    /**
     * One printer with its layout.
     */
    public Map<String, Object> getInvoiceSeries(final int id) {
        final Map<String, Object> map = new HashMap<>();
        dbHelper.run(new AsyncRunner.Task() {
            @Override
            public void run() {
                map.put("serviceData", printerSettingDao.findDetail(id));
                map.put("serviceStatus", "1");
            }
        });
        return map;
    }
}
