package app.controller;

import android.content.Context;

import app.service.CashCloseOutService;

import com.dormevo.pos.bean.CashCloseOut;

import java.util.Map;

/**
 * Cash drawer sessions (close-outs), kept in the local database. The (drawerId, type) getters all
 * answer the drawer's open session, with the cash in/out entries of that type (0 for all).
 */
public class CashCloseOutDao extends BaseController {

    private final CashCloseOutService remoteCloseOutService;

    public CashCloseOutDao(Context context) {
        super(context);
        remoteCloseOutService = new CashCloseOutService();
    }

    public Map<String, Object> getCloseOut(int drawerId, int type) {
        return remoteCloseOutService.getCurrentCloseOut(drawerId, type);
    }

    public Map<String, Object> getCashCloseOut(int drawerId, int type) {
        return remoteCloseOutService.getCurrentCloseOut(drawerId, type);
    }

    public Map<String, Object> loadCloseOut(int drawerId, int type) {
        return remoteCloseOutService.getCurrentCloseOut(drawerId, type);
    }

    public Map<String, Object> loadCloseOuts(int drawerId, int type) {
        return remoteCloseOutService.getCurrentCloseOut(drawerId, type);
    }

    /**
     * Deletes the close-out with its entries (CashInOutPresenter.loadCloseOut, the detail's
     * delete).
     */
    public Map<String, Object> loadById(long closeOutId) {
        return remoteCloseOutService.deleteCloseOut(closeOutId);
    }

    /**
     * The sessions started between the two date times.
     */
    public Map<String, Object> loadList(String start, String end) {
        return remoteCloseOutService.getCloseOuts(start, end);
    }

    /**
     * Deletes the sessions started between the two date times, with their entries
     * (CashInOutPresenter.submit, the history's delete all).
     */
    public Map<String, Object> submit(String start, String end) {
        return remoteCloseOutService.deleteCloseOuts(start, end);
    }

    /**
     * Cash in/out of the session and cash sales between start and end; the drawer id, type and
     * flag of the screen do not narrow the sums.
     */
    public Map<String, Object> querySummary(String start, String end, long closeOutId, int drawerId, boolean flag) {
        return remoteCloseOutService.getCashSummary(start, end, closeOutId);
    }

    public Map<String, Object> save(CashCloseOut closeOut) {
        return remoteCloseOutService.saveCloseOut(closeOut);
    }

    public Map<String, Object> saveCloseOut(CashCloseOut closeOut) {
        return remoteCloseOutService.saveCloseOut(closeOut);
    }
}
