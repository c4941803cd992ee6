/*
 * Keeps one list of advanced-inventory fields, categories or locations, depending on the table the
 * service was built with. Reads use run; each change runs in a transaction together with the
 * read-back of the list, so the reply shows the list as it stands after the change. A delete is
 * checked against use first and leaves the list untouched when the entry is in use.
 */
package app.service;

import app.dao.AsyncRunner;
import app.dao.InventoryFieldDao;

import com.dormevo.pos.bean.Field;

import java.util.HashMap;
import java.util.Map;

/**
 * Categories or storage locations of the advanced inventory (one service per list). Every reply
 * carries the list as it stands; an entry still used by a stock item is not deleted and gets
 * status "23".
 */
public class InventoryFieldService extends BaseService {

    /**
     * Bound to one table at construction; every method of this instance reads and writes only that
     * table.
     */
    private final InventoryFieldDao fieldDao;

    /**
     * table is InventoryFieldDao.CATEGORY or InventoryFieldDao.LOCATION.
     */
    public InventoryFieldService(String table) {
        fieldDao = new InventoryFieldDao(runner.getDatabase(), table);
    }

    public Map<String, Object> getFields() {
        final Map<String, Object> result = new HashMap<>();
        runner.run(new AsyncRunner.Task() {
            @Override
            public void run() {
                result.put("serviceData", fieldDao.findAll());
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    public Map<String, Object> addField(final Field field) {
        final Map<String, Object> result = new HashMap<>();
        runner.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                fieldDao.insert(field);
                result.put("serviceData", fieldDao.findAll());
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    public Map<String, Object> updateField(final Field field) {
        final Map<String, Object> result = new HashMap<>();
        runner.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                fieldDao.update(field);
                result.put("serviceData", fieldDao.findAll());
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    public Map<String, Object> deleteField(final Field field) {
        final Map<String, Object> result = new HashMap<>();
        runner.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                // An entry still in use is left in place. The list is returned in both branches,
                // and only the status, "23" against "1", tells the caller whether the delete
                // happened.
                if (fieldDao.isUsed(field.getId())) {
                    result.put("serviceData", fieldDao.findAll());
                    result.put("serviceStatus", "23");
                } else {
                    fieldDao.delete(field.getId());
                    result.put("serviceData", fieldDao.findAll());
                    result.put("serviceStatus", "1");
                }
            }
        });
        return result;
    }
}
