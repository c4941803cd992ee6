package app.controller;

import android.content.Context;

import app.service.CashCloseOutService;
import app.service.CashInOutService;

import com.dormevo.pos.bean.CashInOut;

import java.util.Map;

/**
 * Cash paid into or taken out of the drawer, kept in the local database.
 */
public class CashInOutDao extends BaseController {

    private final CashInOutService remoteCashInOutService;
    private final CashCloseOutService remoteCloseOutService;

    public CashInOutDao(Context context) {
        super(context);
        remoteCashInOutService = new CashInOutService();
        remoteCloseOutService = new CashCloseOutService();
    }

    /**
     * A new entry is added, one with an id is updated.
     */
    public Map<String, Object> save(CashInOut cashInOut) {
        if (cashInOut.getId() > 0) {
            return remoteCashInOutService.updateCashInOut(cashInOut);
        }
        return remoteCashInOutService.saveCashInOut(cashInOut);
    }

    /**
     * Saves an edited entry (CashInOutPresenter.deleteCashInOut, the edit dialog's save).
     */
    public Map<String, Object> delete(CashInOut cashInOut) {
        return remoteCashInOutService.updateCashInOut(cashInOut);
    }

    /**
     * Deletes the entry id of the drawer session closeOutId (CashInOutPresenter.loadByRange, the
     * edit dialog's delete).
     */
    public Map<String, Object> loadByRange(long id, long closeOutId) {
        return remoteCashInOutService.deleteCashInOut(id, closeOutId);
    }
}
