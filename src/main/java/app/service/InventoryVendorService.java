/*
 * Adds, removes, updates and lists inventory vendors through one InventoryVendorDao. Every method
 * runs its DAO calls with runner.execute, never executeInTransaction. Each write re-reads the
 * whole vendor list, so serviceData shows the stored vendors after the change.
 */
package app.service;

import app.dao.AsyncRunner;
import app.dao.InventoryVendorDao;

import com.dormevo.pos.bean.InventoryVendor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class InventoryVendorService extends BaseService {
    private final InventoryVendorDao vendorDao;

    public InventoryVendorService() {
        vendorDao = runner.getInventoryVendorDao();
    }

    /**
     * The write and the re-read are two separate DAO calls in a task that is not a transaction.
     * The returned list reflects the state after addVendor.
     */
    public Map<String, Object> saveVendor(final InventoryVendor vendor) {
        final Map<String, Object> result = new HashMap<>();
        runner.execute(new AsyncRunner.Task() {
            @Override
            public void run() {

                vendorDao.addVendor(vendor);
                result.put("serviceStatus", "1");
                result.put("serviceData", vendorDao.getVendors());
            }
        });
        return result;
    }

    /**
     * Only the vendor's id is used, and a null vendor fails at getId before anything is deleted.
     */
    public Map<String, Object> deleteVendor(final InventoryVendor vendor) {
        final Map<String, Object> result = new HashMap<>();
        runner.execute(new AsyncRunner.Task() {
            @Override
            public void run() {
                vendorDao.deleteVendor(vendor.getId());
                result.put("serviceStatus", "1");
                result.put("serviceData", vendorDao.getVendors());
            }
        });
        return result;
    }

    /**
     * The ArrayList from the DAO is stored as serviceData as is.
     */
    public Map<String, Object> getVendors() {
        final Map<String, Object> result = new HashMap<>();
        runner.execute(new AsyncRunner.Task() {
            @Override
            public void run() {
                ArrayList<InventoryVendor> vendorList = vendorDao.getVendors();
                result.put("serviceStatus", "1");
                result.put("serviceData", vendorList);
            }
        });
        return result;
    }

    /**
     * Follows the same shape as saveVendor: the update, then the refreshed list.
     */
    public Map<String, Object> updateVendor(final InventoryVendor vendor) {
        final Map<String, Object> result = new HashMap<>();
        runner.execute(new AsyncRunner.Task() {
            @Override
            public void run() {
                vendorDao.updateVendor(vendor);
                result.put("serviceStatus", "1");
                result.put("serviceData", vendorDao.getVendors());
            }
        });
        return result;
    }
}
