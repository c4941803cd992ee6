/*
 * Runs reservation reads and writes for ReservationActivity on AsyncTask's thread pool, each
 * wrapped in a ProgressTask. Save and update first fetch the table's reservations and skip the
 * write when another reservation falls within the configured number of minutes. The outcome goes
 * back as an isPass flag in the reply map, together with the last reservation time compared. A
 * second set of public names forwards to the primary methods, and the inner tasks reach the
 * activity and ReservationService through the static accessors.
 */
package app.presenter;

import android.os.AsyncTask;
import android.text.TextUtils;

import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.controller.ReservationService;
import app.pos.helper.AppPreferences;
import app.pos.helper.ToastUtils;
import app.format.DateDiffUtil;
import app.helper.PosSettings;

import com.dormevo.pos.bean.Reservation;
import com.dormevo.restpos.ReservationActivity;
import com.dormevo.restpos.st.R;

import java.util.List;
import java.util.Map;

public class ReservationPresenter extends BasePresenter<ReservationActivity> {

    private final ReservationActivity activity;
    /**
     * Built once from the activity and shared by every reservation task.
     */
    private final ReservationService dataManager;

    public ReservationPresenter(ReservationActivity activity) {
        super(activity);
        this.activity = activity;
        this.dataManager = new ReservationService(activity);
    }

    /**
     * isShowAll becomes the flag passed to getReservations, and the reply goes to
     * showReservationList.
     */
    public void loadReservationList(boolean isShowAll) {
        new ProgressTask(new ReservationListTask(isShowAll),activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * The summary reply is passed to activity.deleteReservation through
     * ReservationLoadTask.onSuccess.
     */
    public void loadReservations() {
        new ProgressTask(new ReservationLoadTask(),activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * ReservationByIdTask overrides only request(), so the reply is handled by ResponseHandler's
     * own onSuccess.
     */
    public void loadReservationById(int reservationId) {
        new ProgressTask(new ReservationByIdTask(reservationId),activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * The clash check and the save run together in one background task, so the check and the write
     * happen in that order on the same thread.
     */
    public void saveReservation(Reservation reservation, AppPreferences settings) {
        new ProgressTask(new ReservationSaveWithCheckTask(reservation, settings),activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void updateReservation(Reservation reservation, AppPreferences settings) {
        new ProgressTask(new ReservationUpdateWithCheckTask(reservation, settings),activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * The task calls getReservation with the id and the activity's isTodayOnly flag, and passes
     * the reply to activity.saveReservation.
     */
    public void deleteReservation(Reservation reservation) {
        new ProgressTask(new ReservationDeleteTask(reservation),activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * tableId is not sent to the server: the task queries with findReservation(null) and only
     * hands tableId back to filterByStatus.
     */
    public void loadTableReservations(int tableId) {
        new ProgressTask(new ReservationTableTask(tableId),activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /*
     * The names the fragments use. The settings they pass are the fragment's PosSettings; the
     * clash interval is the same preference (prefReservationTime), read through this presenter's
     * own preferences.
     */

    public void saveReservation(Reservation reservation, PosSettings settings) {
        saveReservation(reservation, prefs);
    }

    public void updateReservation(Reservation reservation, PosSettings settings) {
        updateReservation(reservation, prefs);
    }

    /**
     * create and update forward to the same check-and-write tasks as saveReservation and
     * updateReservation.
     */
    public void create(Reservation reservation, PosSettings settings) {
        saveReservation(reservation, prefs);
    }

    public void update(Reservation reservation, PosSettings settings) {
        updateReservation(reservation, prefs);
    }

    public void delete(Reservation reservation) {
        deleteReservation(reservation);
    }

    public void loadReservations(boolean isShowAll) {
        loadReservationList(isShowAll);
    }

    /** The customers, for the name and phone suggestions. */
    public void loadData() {
        loadReservations();
    }

    /** The tables, to choose the reservation's table. */
    public void loadTables() {
        // The button id R.id.btnChooseTable is passed in the tableId slot and reaches
        // filterByStatus unchanged.
        loadTableReservations(R.id.btnChooseTable);
    }

    /** The tables, to seat the party at one at once. */
    public void chooseTransferTable() {
        // Same task as loadTables, with R.id.btnTransferTable in the tableId slot.
        loadTableReservations(R.id.btnTransferTable);
    }

    /** The party was seated: the reservation is closed. */
    public void onTableTransferred(int reservationId) {
        // Reloads the reservation by its id once the table transfer is done.
        loadReservationById(reservationId);
    }

    private class ReservationListTask extends ResponseHandler {
        private final boolean flag;

        public ReservationListTask(boolean flag) {
            super(activityOf(ReservationPresenter.this));
            this.flag = flag;
        }

        @Override
        public Map<String, Object> request() {
            return dataManagerOf(ReservationPresenter.this).getReservations(flag);
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            activityOf(ReservationPresenter.this).showReservationList(result);
        }
    }

    static ReservationActivity activityOf(ReservationPresenter ReservationPresenter) {
        return ReservationPresenter.activity;
    }

    static ReservationService dataManagerOf(ReservationPresenter ReservationPresenter) {
        return ReservationPresenter.dataManager;
    }

    private class ReservationLoadTask extends ResponseHandler {

        public ReservationLoadTask() {
            super(activityOf(ReservationPresenter.this));
        }

        @Override
        public Map<String, Object> request() {
            return dataManagerOf(ReservationPresenter.this).getReservationSummary();
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            activityOf(ReservationPresenter.this).deleteReservation(result);
        }
    }

    private class ReservationByIdTask extends ResponseHandler {
        private final int reservationId;

        public ReservationByIdTask(int reservationId) {
            super(activityOf(ReservationPresenter.this));
            this.reservationId = reservationId;
        }

        @Override
        public Map<String, Object> request() {
            return dataManagerOf(ReservationPresenter.this).getReservationById(reservationId);
        }
    }

    /**
     * matchedDateTime is written in request() on the background thread and read later in
     * onSuccess. It holds the last time compared: the clashing one if the loop broke, otherwise
     * the final one checked, or null if nothing was compared.
     */
    private class ReservationSaveWithCheckTask extends ResponseHandler {
        private final Reservation reservation;
        private final AppPreferences settings;
        private String matchedDateTime;

        public ReservationSaveWithCheckTask(Reservation reservation, AppPreferences settings) {
            super(activityOf(ReservationPresenter.this));
            this.reservation = reservation;
            this.settings = settings;
        }

        @Override
        public Map<String, Object> request() {
            boolean isPass = true;
            // Date and time are joined with one space, and the stored reservations below are built
            // the same way, so diffMinutes gets two strings in matching format.
            String reservationDateTime = reservation.getReservedDate() + " " + reservation.getReservedTime();

            Map<String, Object> result = dataManagerOf(ReservationPresenter.this).getReservationsByTable(reservation.getTableId());
            // If the table lookup does not return "1", the clash check is skipped and the save
            // goes ahead.
            if ("1".equals((String) result.get("serviceStatus"))) {
                List<Reservation> reservations = (List<Reservation>) result.get("serviceData");

                // A reservation with no table (id 0 and an empty name) cannot clash, so it is
                // saved without checking.
                if (reservation.getTableId() == 0 && TextUtils.isEmpty(reservation.getTableName())) {

                    isPass = true;
                } else {

                    for (Reservation item : reservations) {
                        matchedDateTime = item.getReservedDate() + " " + item.getReservedTime();

                        // A clash means the absolute difference is at most the interval in
                        // minutes. Example: with an interval of 120 and a new booking at 19:00, an
                        // existing 17:30 gives 90, a clash; an existing 21:30 gives 150, no clash.
                        if (Math.abs(DateDiffUtil.diffMinutes(reservationDateTime, matchedDateTime)) <= settings.getReservationInterval()) {
                            isPass = false;
                            break;
                        } else {
                            isPass = true;
                        }
                    }
                }
            } else {
                isPass = true;
            }

            // On a clash, result is still the table lookup map, so the caller gets that reply with
            // isPass false and nothing is saved.
            if (isPass) {
                result = dataManagerOf(ReservationPresenter.this).saveReservation(reservation, activityOf(ReservationPresenter.this).isTodayOnly());
            }
            // This put needs the map returned by the manager to be mutable.
            result.put("isPass", isPass);

            return result;
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            ToastUtils.showToast(R.string.msgSuccess);
            // The success toast is shown whatever isPass holds; filterByKeyword then gets the map
            // and the last compared time.
            activityOf(ReservationPresenter.this).filterByKeyword(result, matchedDateTime);
        }
    }

    /**
     * Same check as the save task, except the reservation being edited is skipped by id, so its
     * own stored time cannot count as a clash.
     */
    private class ReservationUpdateWithCheckTask extends ResponseHandler {
        private final Reservation reservation;
        private final AppPreferences settings;
        private String matchedDateTime;

        public ReservationUpdateWithCheckTask(Reservation reservation, AppPreferences settings) {
            super(activityOf(ReservationPresenter.this));
            this.reservation = reservation;
            this.settings = settings;
        }

        @Override
        public Map<String, Object> request() {
            boolean isPass = true;
            String reservationDateTime = reservation.getReservedDate() + " " + reservation.getReservedTime();

            Map<String, Object> result = dataManagerOf(ReservationPresenter.this).getReservationsByTable(reservation.getTableId());
            if ("1".equals((String) result.get("serviceStatus"))) {
                List<Reservation> reservations = (List<Reservation>) result.get("serviceData");

                if (reservation.getTableId() == 0 && TextUtils.isEmpty(reservation.getTableName())) {
                    isPass = true;
                } else {
                    for (Reservation r : reservations) {
                        // matchedDateTime is set before the id check, so it can end up holding the
                        // edited reservation's own time when that one comes last.
                        matchedDateTime = r.getReservedDate() + " " + r.getReservedTime();
                        if (r.getId() != reservation.getId()) {
                            if (Math.abs(DateDiffUtil.diffMinutes(reservationDateTime, matchedDateTime)) <= settings
                                    .getReservationInterval()) {
                                isPass = false;
                                break;
                            } else {
                                isPass = true;
                            }
                        }
                    }
                }
            } else {
                isPass = true;
            }

            if (isPass) {
                result = dataManagerOf(ReservationPresenter.this).updateReservation(reservation, activityOf(ReservationPresenter.this).isTodayOnly());
            }
            result.put("isPass", isPass);
            return result;
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            ToastUtils.showToast(R.string.msgSuccess);
            // The result map and the compared time go to showSearchResult.
            activityOf(ReservationPresenter.this).showSearchResult(result, matchedDateTime);
        }
    }

    private class ReservationDeleteTask extends ResponseHandler {
        private final Reservation reservation;

        public ReservationDeleteTask(Reservation reservation) {
            super(activityOf(ReservationPresenter.this));
            this.reservation = reservation;
        }

        @Override
        public Map<String, Object> request() {
            return dataManagerOf(ReservationPresenter.this).getReservation(reservation.getId(), activityOf(ReservationPresenter.this).isTodayOnly());
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            activityOf(ReservationPresenter.this).saveReservation(result);
        }
    }

    private class ReservationTableTask extends ResponseHandler {
        private final int tableId;

        public ReservationTableTask(int tableId) {
            super(activityOf(ReservationPresenter.this));
            this.tableId = tableId;
        }

        @Override
        public Map<String, Object> request() {
            return dataManagerOf(ReservationPresenter.this).findReservation(null);
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            activityOf(ReservationPresenter.this).filterByStatus(result, tableId);
        }
    }
}
