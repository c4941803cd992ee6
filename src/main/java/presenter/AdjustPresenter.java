package presenter;

import com.dormevo.pos.bean.InventoryAdjust;

import java.util.List;

/**
 * The actions of the stock adjustment list screen.
 */
public interface AdjustPresenter {

    /**
     * The adjustments between the two dates, of one location when given.
     */
    void loadAdjusts(String startDate, String endDate, String location);

    void deleteAll(List<InventoryAdjust> adjusts);

    /**
     * Opens the lines of the adjustment.
     */
    void openAdjust(InventoryAdjust adjust);
}
