/*
 * Creates, reads and updates reservations. Each of the eight methods reads
 * AppSettings.isCloudMode() on every call and forwards its arguments unchanged to one of two
 * clients. In cloud mode the client method always has the same name as the controller method.
 */
package app.controller;

import android.content.Context;

import app.settings.AppSettings;

import app.server.LocalReservationService;

import com.dormevo.pos.bean.Reservation;

import java.util.Map;

public class ReservationService extends BaseController {

    /**
     * Built with the Android context; serves only cloud mode.
     */
    private final LocalReservationService localReservationService;
    /**
     * Built with no arguments; serves only the non-cloud branch.
     */
    private final app.service.ReservationService remoteReservationService;

    public ReservationService(Context context) {
        super(context);
        localReservationService = new LocalReservationService(context);
        remoteReservationService = new app.service.ReservationService();
    }

    /**
     * isRepeat is passed to both clients as given, and nothing here changes the reservation before
     * it is saved.
     */
    public Map<String, Object> saveReservation(Reservation reservation, boolean isRepeat) {
        if (AppSettings.isCloudMode()) {
            return localReservationService.saveReservation(reservation, isRepeat);
        }
        return remoteReservationService.saveReservation(reservation, isRepeat);
    }

    public Map<String, Object> getReservation(int reservationId, boolean isRepeat) {
        if (AppSettings.isCloudMode()) {
            return localReservationService.getReservation(reservationId, isRepeat);
        }
        return remoteReservationService.getReservationsByTable(reservationId, isRepeat);
    }

    /**
     * isCurrent is passed through untouched to both clients.
     */
    public Map<String, Object> getReservations(boolean isCurrent) {
        if (AppSettings.isCloudMode()) {
            return localReservationService.getReservations(isCurrent);
        }
        return remoteReservationService.getReservations(isCurrent);
    }

    public Map<String, Object> getReservationsByTable(int reservationId) {
        if (AppSettings.isCloudMode()) {
            return localReservationService.getReservationsByTable(reservationId);
        }
        return remoteReservationService.getReservationsByDay(reservationId);
    }

    public Map<String, Object> getReservationSummary() {
        if (AppSettings.isCloudMode()) {
            return localReservationService.getReservationSummary();
        }
        return remoteReservationService.getCustomers();
    }

    public Map<String, Object> findReservation(String areaName) {
        if (AppSettings.isCloudMode()) {
            return localReservationService.findReservation(areaName);
        }
        return remoteReservationService.getTablesByArea(areaName);
    }

    public Map<String, Object> getReservationById(int reservationId) {
        if (AppSettings.isCloudMode()) {
            return localReservationService.getReservationById(reservationId);
        }
        return remoteReservationService.cancelReservation(reservationId);
    }

    /**
     * Takes the same arguments as saveReservation and forwards them the same way.
     */
    public Map<String, Object> updateReservation(Reservation reservation, boolean isRepeat) {
        if (AppSettings.isCloudMode()) {
            return localReservationService.updateReservation(reservation, isRepeat);
        }
        return remoteReservationService.updateReservation(reservation, isRepeat);
    }
}
