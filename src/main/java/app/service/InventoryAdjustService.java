/*
 * Saves inventory adjustments together with their line items and the per-item analysis figures,
 * and queries adjustment analyses by date range. saveInventoryAdjust runs in one write task. It
 * inserts the adjustment header, uses the id returned by that insert to tie each line item to it,
 * and updates each item's analysis cost and quantity. The reply then carries the analysis list
 * from findAll.
 */
package app.service;

import app.dao.AsyncRunner;
import app.dao.InventoryAdjustDao;
import app.dao.InventoryAnalysisDao;
import app.dao.InventoryOperationItemDao;
import com.dormevo.pos.bean.InventoryAdjust;
import com.dormevo.pos.bean.InventoryAnalysis;
import com.dormevo.pos.bean.InventoryOperationItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InventoryAdjustService extends BaseService {
	
	private final InventoryAdjustDao inventoryAdjustManager;
	private final InventoryOperationItemDao inventoryTransactionManager;
	private final InventoryAnalysisDao inventoryAnalysisManager;
	
	public InventoryAdjustService() {
		inventoryAdjustManager = asyncRunner.getInventoryAdjustDao();
		inventoryTransactionManager = asyncRunner.getInventoryOperationItemDao();
		inventoryAnalysisManager = asyncRunner.getInventoryAnalysisDao();
	}
	
	/**
	 * save inventory adjust and update inventory analysis.
	 * @param inventoryAdjust inventory adjust object
	 * @param inventoryAdjustItems inventory adjust items
	 * @return instruction, inventory analysis list
	 */
	public Map<String, Object> saveInventoryAdjust(final InventoryAdjust inventoryAdjust, final List<InventoryOperationItem> inventoryAdjustItems) {
		final Map<String, Object> result = new HashMap<>();
		asyncRunner.runWrite(new AsyncRunner.Task() {
			@Override
			public void run() {
				// The header must be inserted first, because its returned id is passed with every
				// line item below.
				String id = inventoryAdjustManager.insert(inventoryAdjust);
				for (InventoryOperationItem t : inventoryAdjustItems) {
					// Each item is recorded with its own amount, the fixed value 2 and the
					// "inventory_adjust" label, alongside the adjustment id.
					inventoryTransactionManager.insert(t, id, t.getAmount(), 2,
							"inventory_adjust");
					InventoryAnalysis inventoryAnalysis = t.getAnalysis();
					// The cost and quantity come from the analysis object carried on the item and
					// are keyed by the item id; an empty item list leaves all analyses untouched.
					inventoryAnalysisManager.update(inventoryAnalysis.getCost(),
							inventoryAnalysis.getQty(), t.getItemId());
				}
				result.put("serviceStatus", "1");
				result.put("serviceData", inventoryAnalysisManager.findAll(""));
			}
		});
		return result;
	}

	/**
	 * delete inventory adjust.
	 * @param inventoryAdjusts inventory adjust list
	 * @return instruction
	 */
	public Map<String, Object> deleteInventoryAdjusts(final List<InventoryAdjust> inventoryAdjusts) {
		final Map<String, Object> result = new HashMap<>();
		asyncRunner.runWrite(new AsyncRunner.Task() {
			@Override
			public void run() {
				inventoryAdjustManager.delete(inventoryAdjusts);
				result.put("serviceStatus", "1");
			}
		});
		return result;
	}

	/**
	 * get inventory adjust list by date.
	 * @param startDate start date
	 * @param endDate end date
	 * @return instruction, inventory adjust list
	 */
	public Map<String, Object> getInventoryAnalyses(final String startDate, final String endDate, final String search) {
		final Map<String, Object> result = new HashMap<>();
		asyncRunner.runRead(new AsyncRunner.Task() {
			@Override
			public void run() {
				result.put("serviceStatus", "1");
				// The three strings are passed unchanged to findAnalyses; no parsing or range
				// check happens here.
				result.put("serviceData",
						inventoryAdjustManager.findAnalyses(startDate, endDate, search));
			}
		});
		return result;
	}
}
