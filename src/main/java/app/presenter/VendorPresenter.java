package app.presenter;

import com.dormevo.pos.bean.InventoryVendor;

import java.util.List;
import java.util.Set;

/**
 * The vendor actions of the simple vendor screen.
 */
public interface VendorPresenter {

    /**
     * Vendors with an id are updated, the others added.
     */
    void saveVendors(List<InventoryVendor> vendors);

    void deleteVendors(Set<Integer> vendorIds);
}
