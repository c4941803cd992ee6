package com.dormevo.restpos;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dormevo.pos.bean.Reservation;
import com.dormevo.restpos.fragment.ReservationDetailFragment;
import com.dormevo.restpos.st.R;

import java.util.List;
import java.util.Map;

import app.log.DateFormatter;
import app.pos.helper.DateTimeUtils;
import app.presenter.ReservationPresenter;
import common.DateParseUtil;
import dialog.MessageDialog;

/**
 * The reservations of the home screen's menu: the list by day on the left and
 * ReservationDetailFragment on the right (in place of the list on one pane). The presenter and
 * the list are those of ReservationActivity; the results meant for its detail fragment go to
 * ReservationDetailFragment here.
 */
public class MgrReservationActivity extends ReservationActivity {

    private ReservationDetailFragment reservationDetail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // the restored form, which showFragments no longer replaces
            Fragment form = getSupportFragmentManager().findFragmentById(isTwoPane() ? R.id.rightFragment : R.id.leftFragment);
            if (form instanceof ReservationDetailFragment) {
                reservationDetail = (ReservationDetailFragment) form;
            }
        }
    }

    @Override
    protected void showFragments() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.leftFragment, listFragment);
        if (isTwoPane()) {
            reservationDetail = new ReservationDetailFragment();
            transaction.replace(R.id.rightFragment, reservationDetail);
        } else {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    @Override
    public void showReservationDetail(Reservation reservation) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        reservationDetail = new ReservationDetailFragment();
        Bundle data = new Bundle();
        data.putParcelable("reservation", reservation);
        reservationDetail.setArguments(data);
        transaction.replace(isTwoPane() ? R.id.rightFragment : R.id.leftFragment, reservationDetail);
        if (!isTwoPane()) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    public ReservationPresenter getReservationPresenter() {
        return presenter;
    }

    /**
     * The today and add actions belong to the list, so they stay only while the list is shown
     * next to the detail.
     */
    public boolean canManageReservations() {
        return isTwoPane();
    }

    /** Saved: a new reservation. */
    @Override
    public void filterByKeyword(Map<String, Object> result, String msg) {
        showSaveResult(result, msg);
    }

    /** Saved: a changed reservation. */
    @Override
    public void showSearchResult(Map<String, Object> result, String msg) {
        showSaveResult(result, msg);
    }

    /** Deleted: the reservations left. */
    @Override
    public void saveReservation(Map<String, Object> result) {
        showReservations((Map<String, List<Reservation>>) result.get("serviceData"));
    }

    /** The customers, for the name and phone suggestions. */
    @Override
    public void deleteReservation(Map<String, Object> result) {
        reservationDetail.loadCustomers(result);
    }

    /** The tables: to choose the reservation's table, or to seat the party at once. */
    @Override
    public void filterByStatus(Map<String, Object> result, int viewId) {
        if (viewId == R.id.btnTransferTable) {
            reservationDetail.transferTable(result);
        } else {
            reservationDetail.showTablePicker(result);
        }
    }

    /**
     * A save that passed the clash check shows the list again with an empty form (two panes) or
     * goes back to the list; a clash names the time around the other reservation of the table.
     */
    private void showSaveResult(Map<String, Object> result, String reservedTime) {
        Boolean isPass = (Boolean) result.get("isPass");
        if (isPass) {
            showReservations((Map<String, List<Reservation>>) result.get("serviceData"));
        } else {
            MessageDialog dialog = new MessageDialog(this);
            String datePattern = dataHelper.getDateFormat();
            String timePattern = dataHelper.getTimeFormat();
            String endTime = DateTimeUtils.addMinutes(reservedTime, dataHelper.getReservationTime());
            String startTime = DateTimeUtils.addMinutes(reservedTime, -dataHelper.getReservationTime());
            String today = DateParseUtil.today(resources, datePattern);
            dialog.setMessage(String.format(getString(R.string.errorMsgReservation),
                    DateFormatter.formatDateTime(endTime, today, timePattern),
                    DateFormatter.formatDateTime(startTime, today, timePattern)));
            dialog.show();
        }
    }

    private void showReservations(Map<String, List<Reservation>> reservations) {
        if (isTwoPane()) {
            showReservationsByDate(reservations);
            showReservationDetail(null);
        } else {
            onBackPressed();
        }
    }
}
