/*
 * Passes table-area reads and changes straight to a table service built once in the constructor;
 * every method but getTableGroups hands back that service's reply map as it comes.
 */
package app.controller;

import android.content.Context;

import com.dormevo.pos.bean.TableGroup;

import java.util.List;
import java.util.Map;

/**
 * The table areas, kept in the local database.
 */
public class TableGroupService extends BaseController {

    /**
     * Fully qualified because app.controller has its own TableService class; this field is the
     * service-layer one.
     */
    private final app.service.TableService remoteTableService;

    public TableGroupService(Context context) {
        super(context);
        remoteTableService = new app.service.TableService();
    }

    public Map<String, Object> fetchTableGroups() {
        return remoteTableService.getTableGroups();
    }

    public Map<String, Object> add(TableGroup tableGroup) {
        return remoteTableService.addTableGroup(tableGroup);
    }

    public Map<String, Object> update(TableGroup tableGroup) {
        return remoteTableService.updateTableGroup(tableGroup);
    }

    public Map<String, Object> delete(TableGroup tableGroup) {
        // Only the group's id reaches the service.
        return remoteTableService.deleteTableGroup(tableGroup.getTableGroupId());
    }

    public Map<String, Object> deleteAll() {
        return remoteTableService.deleteAllTableGroups();
    }

    public List<TableGroup> getTableGroups() {
        return remoteTableService.getTableGroupList();
    }
}
