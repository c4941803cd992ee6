/*
 * Manages tables and table groups for the table setup screens, returning result maps with
 * "serviceStatus" and sometimes "serviceData". Writes run through runner.runInTransaction and
 * reads through runner.run. Group writes return the full group list, read after the change in the
 * same task, while table writes return only a status. Deletes first ask the DAO whether orders
 * exist and refuse with "25" when they do. getTableGroupList instead stores the groups in a field
 * and returns the list itself.
 */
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
    /**
     * Written only by the getTableGroupList task. It is null until that task has run, and it keeps
     * the last list read between calls.
     */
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
                // All tables are inserted in one transaction. Status is put after the last insert
                // returns, and an empty list still gives "1".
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
                // The orders check runs first, in the same transaction. A table with orders keeps
                // its row and gets "25".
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

    /**
     * The tables of one table group, in their order.
     */
    public Map<String, Object> getTables(final long tableGroupId) {
        final Map<String, Object> result = new HashMap<>();
        runner.run(new AsyncRunner.Task() {
            @Override
            public void run() {
                // Only the group id varies between calls; the second argument is always 0 here.
                result.put("serviceData", tableDao.findTables(tableGroupId, 0));
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    public Map<String, Object> addTableGroup(final TableGroup tableGroup) {
        final Map<String, Object> result = new HashMap<>();
        runner.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                // The full group list is read after the insert in the same transaction, so the
                // caller gets the new group without a second call.
                tableGroupDao.insert(tableGroup);
                result.put("serviceData", tableGroupDao.findAll());
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    public Map<String, Object> updateTableGroup(final TableGroup tableGroup) {
        final Map<String, Object> result = new HashMap<>();
        runner.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                tableGroupDao.update(tableGroup);
                result.put("serviceData", tableGroupDao.findAll());
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    /**
     * Deletes the table group with its tables; a group with an open order at one of its tables is
     * kept and gets status "25" (in use).
     */
    public Map<String, Object> deleteTableGroup(final long tableGroupId) {
        final Map<String, Object> result = new HashMap<>();
        runner.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                // On refusal no "serviceData" is put, so the result carries no list.
                if (tableGroupDao.hasOrders(tableGroupId)) {
                    result.put("serviceStatus", "25");
                } else {
                    tableGroupDao.delete(tableGroupId);
                    result.put("serviceData", tableGroupDao.findAll());
                    result.put("serviceStatus", "1");
                }
            }
        });
        return result;
    }

    /**
     * Deletes every table group with its tables, unless a table has an open order (status "25").
     */
    public Map<String, Object> deleteAllTableGroups() {
        final Map<String, Object> result = new HashMap<>();
        runner.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                // Two passes: every group is checked before any is deleted, so one group with
                // orders leaves all groups in place. Example: with groups A, B and C and orders at
                // B, the check stops at B with "25" and nothing is deleted.
                List<TableGroup> groups = tableGroupDao.findAll();
                for (TableGroup group : groups) {
                    if (tableGroupDao.hasOrders(group.getTableGroupId())) {
                        result.put("serviceStatus", "25");
                        return;
                    }
                }
                for (TableGroup group : groups) {
                    tableGroupDao.delete(group.getTableGroupId());
                }
                // With no groups at all, both loops are skipped and the result is "1" with
                // whatever list findAll returns.
                result.put("serviceData", tableGroupDao.findAll());
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    public List<TableGroup> getTableGroupList() {
        // The list comes back through the tableGroups field rather than a result map, so the
        // method returns whatever that field holds once runner.run returns.
        runner.run(new AsyncRunner.Task() {
            @Override
            public void run() {
                tableGroups = tableGroupDao.findAll();
            }
        });
        return tableGroups;
    }
}
