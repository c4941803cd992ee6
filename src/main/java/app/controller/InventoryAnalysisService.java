package app.controller;

import android.content.Context;
import android.text.TextUtils;

import com.dormevo.pos.bean.InventoryAnalysis;

import app.service.InventoryOperationService;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The stock analysis: the stock items with their location, category, cost and quantity, read from
 * the local database. The analysis screen narrows them to a category and a location (by name, an
 * empty name for all) and can leave out the items with no stock.
 */
public class InventoryAnalysisService extends BaseController {

    private final InventoryOperationService remoteOperationService;

    public InventoryAnalysisService(Context context) {
        super(context);
        remoteOperationService = new InventoryOperationService();
    }

    /**
     * @param category  category name, empty or null for all
     * @param location  location name, empty or null for all
     * @param showZero  false leaves out the items whose quantity is exactly 0
     */
    @SuppressWarnings("unchecked")
    public Map<String, Object> analyze(String category, String location, boolean showZero) {
        Map<String, Object> result = remoteOperationService.getStock();
        List<InventoryAnalysis> stock = (List<InventoryAnalysis>) result.get("serviceData");
        if (stock != null) {
            Iterator<InventoryAnalysis> it = stock.iterator();
            while (it.hasNext()) {
                InventoryAnalysis analysis = it.next();
                if ((!TextUtils.isEmpty(category) && !category.equals(analysis.getCategory()))
                        || (!TextUtils.isEmpty(location) && !location.equals(analysis.getLocation()))
                        || (!showZero && analysis.getQty() == 0)) {
                    it.remove();
                }
            }
        }
        return result;
    }
}
