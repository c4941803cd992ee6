package app.controller;

import android.content.Context;

import app.service.InventoryOperationService;

import java.util.Map;

/**
 * The stock analysis: every stock item with its location, category, cost and quantity, read from
 * the local database. The stock is a current balance, so the dates and the option of the screen
 * do not narrow it.
 */
public class InventoryAnalysisService extends BaseController {

    private final InventoryOperationService remoteOperationService;

    public InventoryAnalysisService(Context context) {
        super(context);
        remoteOperationService = new InventoryOperationService();
    }

    public Map<String, Object> analyze(String startDate, String endDate, boolean option) {
        return remoteOperationService.getStock();
    }
}
