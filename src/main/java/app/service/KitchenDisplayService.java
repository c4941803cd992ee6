/*
 * Reads and writes kitchen displays through the session's KitchenDisplayDao. Each call wraps its
 * DAO work in a task passed to session.execute and reports back through a result map or a cached
 * field.
 */
package app.service;

import app.dao.AsyncRunner;
import app.dao.KitchenDisplayDao;
import com.dormevo.pos.bean.KitchenDisplay;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KitchenDisplayService extends BaseService {

    private final KitchenDisplayDao kitchenDisplayDao = session.getKitchenDisplayDao();

    private List<KitchenDisplay> kitchenDisplays;

    public Map<String, Object> getKitchenDisplays() {
        final Map<String, Object> map = new HashMap<String, Object>();
        session.execute(new AsyncRunner.Task() {
            @Override
            public void run() {
                List<KitchenDisplay> kitchenDisplays = kitchenDisplayDao.findAll();
                map.put("serviceData", kitchenDisplays);
                map.put("serviceStatus", "1");
            }
        });
        return map;
    }

    /**
     * Unlike getKitchenDisplays, the list goes into the kitchenDisplays field and that field is
     * returned. A caller gets what the task stored, or the prior value if the task has not run.
     */
    public List<KitchenDisplay> fetchKitchenDisplays() {
        session.execute(new AsyncRunner.Task() {
            @Override
            public void run() {
                kitchenDisplays = kitchenDisplayDao.findAll();
            }
        });
        return kitchenDisplays;
    }

    /**
     * Saving goes through update rather than insert and returns only serviceStatus.
     */
    public Map<String, Object> saveKitchenDisplay(final KitchenDisplay kitchenDisplay) {
        final Map<String, Object> map = new HashMap<String, Object>();
        session.execute(new AsyncRunner.Task() {
            @Override
            public void run() {
                kitchenDisplayDao.update(kitchenDisplay);
                map.put("serviceStatus", "1");
            }
        });
        return map;
    }
}
