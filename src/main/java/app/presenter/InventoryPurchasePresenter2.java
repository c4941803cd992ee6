/*
 * Loads data for the simple inventory purchase screen and saves a purchase with its lines.
 * loadPurchaseData and its alias loadData fetch getInventoryData and give the list to setVendors.
 * savePurchase sends the operation header and item list to InventoryService and, on success, shows
 * the returned list as categories. Both run as ProgressTasks on AsyncTask's thread pool.
 */
package app.presenter;

import android.content.Context;
import android.os.AsyncTask;

import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.controller.InventoryService;

import com.dormevo.pos.bean.InventorySIOP;
import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.restpos.InventorySimplePurchaseActivity;
import com.dormevo.restpos.InventorySimpleVendorActivity;

import java.util.List;
import java.util.Map;

public class InventoryPurchasePresenter2 extends BasePresenter<InventorySimpleVendorActivity> {

    private final InventoryService service;
    private final InventorySimplePurchaseActivity activity;

    public InventoryPurchasePresenter2(InventorySimplePurchaseActivity activity) {
        super(activity);
        this.activity = activity;
        this.service = new InventoryService(activity);
    }

    public void loadPurchaseData() {
        new ProgressTask(new LoadPurchaseDataTask(activity), activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void loadData() {
        loadPurchaseData();
    }

    public void savePurchase(InventorySIOP siop, List<InventorySIOperationItem> items) {
        new ProgressTask(new SavePurchaseTask(siop, items), activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    private class SavePurchaseTask extends ResponseHandler {

        private final InventorySIOP siop;
        private final List<InventorySIOperationItem> items;

        public SavePurchaseTask(InventorySIOP siop,  List<InventorySIOperationItem> items) {
            super(activity);
            this.siop = siop;
            this.items = items;
        }

        @Override
        public Map<String, Object> request() {
            return service.savePurchase(siop, items);
        }

        @Override
        public void onSuccess(Map<String, Object> resultMap) {
            // The item lines go back to the activity only when inventory printing is on in prefs
            // and the configured printer is enabled; neither app nor prefs is declared in this
            // class.
            POSPrinterSetting posPrinterSetting= app.getPrinterSetting();
            if (prefs.isInventoryPrint() && posPrinterSetting.isEnable()) {
                activity.setOperationItems(items);
            }
            // This local items shadows the field from here on, so below this line the lines sent
            // above are reachable only as this.items.
            List items = (List) resultMap.get("serviceData");
            activity.setCategories(items);
        }
    }

    class LoadPurchaseDataTask extends ResponseHandler {

        /**
         * Takes its context as a parameter, though its only caller here passes the presenter's
         * activity.
         */
        public LoadPurchaseDataTask(Context context) {
            super(context);
        }

        @Override
        public Map<String, Object> request() {
            return service.getInventoryData();
        }

        @Override
        public void onSuccess(Map<String, Object> resultMap) {
            List items = (List) resultMap.get("serviceData");
            activity.setVendors(items);
        }
    }
}
