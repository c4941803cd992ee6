/*
 * Fetches the item lines of one inventory document, choosing the backend by
 * AppConfig.isServerMode() on each call. Only lookup holds that branch. find, load and getReturn
 * all delegate to it with the same arguments, so a routing change belongs in lookup alone.
 */
package app.controller;

import android.content.Context;

import app.config.AppConfig;
import app.service.InventoryOperationService;

import java.util.Map;

/**
 * The lines of one inventory document by its id and operation type (0 purchase, 1 return,
 * 2 adjustment, 3 check): app.service.InventoryOperationService locally, app.server.InventoryService
 * in server mode.
 */
public class InventoryLookupService extends BaseController {

    /**
     * Both backends are created in the constructor, whatever the mode.
     */
    private final app.server.InventoryService localInventoryService;
    private final InventoryOperationService remoteOperationService;

    public InventoryLookupService(Context context) {
        super(context);
        localInventoryService = new app.server.InventoryService(context);
        remoteOperationService = new InventoryOperationService();
    }

    /**
     * operationType passes through unchecked; lookup(42, 1), for example, asks the chosen backend
     * for the lines of return 42.
     */
    public Map<String, Object> lookup(long operationId, int operationType) {
        if (AppConfig.isServerMode()) {
            return localInventoryService.fetchOperationItems(operationId, operationType);
        }
        return remoteOperationService.getOperationItems(operationId, operationType);
    }

    public Map<String, Object> find(long operationId, int operationType) {
        return lookup(operationId, operationType);
    }

    public Map<String, Object> load(long operationId, int operationType) {
        return lookup(operationId, operationType);
    }

    /**
     * Despite its name, getReturn serves any operation type, not only returns.
     */
    public Map<String, Object> getReturn(long operationId, int operationType) {
        return lookup(operationId, operationType);
    }
}
