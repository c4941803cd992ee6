package app.controller;

import android.content.Context;

import com.dormevo.pos.bean.Table;

import java.util.List;
import java.util.Map;

/**
 * The table manager's tables, kept in the local database. A delete of a table with an open order
 * answers "25".
 */
public class TableService extends BaseController {

    private final app.service.TableService remoteTableService;

    public TableService(Context context) {
        super(context);
        remoteTableService = new app.service.TableService();
    }

    public Map<String, Object> add(Table table) {
        return remoteTableService.addTable(table);
    }

    /**
     * The tables of an import, in one transaction.
     */
    public Map<String, Object> addAll(List<Table> tables) {
        return remoteTableService.addTables(tables);
    }

    public Map<String, Object> update(Table table) {
        return remoteTableService.updateTable(table);
    }

    public Map<String, Object> delete(long tableId) {
        return remoteTableService.deleteTable(tableId);
    }

    public Map<String, Object> deleteById(int tableId) {
        return remoteTableService.deleteTable(tableId);
    }

    public Map<String, Object> getTables(long tableGroupId) {
        return remoteTableService.getTables(tableGroupId);
    }

    public Map<String, Object> updateSequence(Map<String, Integer> sequences) {
        return remoteTableService.updateTableSequences(sequences);
    }
}
