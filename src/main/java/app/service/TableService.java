package app.service;

import app.dao.AsyncRunner;
import app.dao.TableDao;
import app.dao.TableGroupDao;

import com.dormevo.pos.bean.Table;
import com.dormevo.pos.bean.TableGroup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tables and table areas. Writes run in a transaction; a table with an open order is not deleted
 * and gets status "25" (in use).
 */
public class TableService extends BaseService {

    private final TableDao tableDao;
    private final TableGroupDao tableGroupDao;
    private List<TableGroup> tableGroups;

    public TableService() {
        tableDao = runner.getTableDao();
        tableGroupDao = runner.getTableGroupDao();
    }

    public Map<String, Object> addTable(final Table table) {
        final Map<String, Object> result = new HashMap<>();
        runner.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                tableDao.insert(table);
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    public Map<String, Object> addTables(final List<Table> tables) {
        final Map<String, Object> result = new HashMap<>();
        runner.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                for (Table table : tables) {
                    tableDao.insert(table);
                }
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    public Map<String, Object> updateTable(final Table table) {
        final Map<String, Object> result = new HashMap<>();
        runner.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                tableDao.update(table);
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    public Map<String, Object> deleteTable(final long tableId) {
        final Map<String, Object> result = new HashMap<>();
        runner.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                if (tableDao.hasOrders(tableId)) {
                    result.put("serviceStatus", "25");
                } else {
                    tableDao.delete(tableId);
                    result.put("serviceStatus", "1");
                }
            }
        });
        return result;
    }

    public Map<String, Object> updateTableSequences(final Map<String, Integer> sequences) {
        final Map<String, Object> result = new HashMap<>();
        runner.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                tableDao.updateSequences(sequences);
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    public Map<String, Object> getTableGroups() {
        final Map<String, Object> result = new HashMap<>();
        runner.run(new AsyncRunner.Task() {
            @Override
            public void run() {
                result.put("serviceData", tableGroupDao.findAll());
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    public List<TableGroup> getTableGroupList() {
        runner.run(new AsyncRunner.Task() {
            @Override
            public void run() {
                tableGroups = tableGroupDao.findAll();
            }
        });
        return tableGroups;
    }
}
