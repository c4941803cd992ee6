/*
 * Forwards eight reservation actions to the POS server through the inherited call, each a fixed
 * action path with named parameters and a reply type. The add, delete, fetch and update actions
 * take showPastOrder and decode their reply as a map from a string key to a list of Reservation.
 * The fetchByDay, fetchCustomers and fetchTables actions decode plain lists, and cancel passes
 * null as the type. The action path, not the method name, gives what each call does on the server.
 */
package app.server;

import android.content.Context;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Reservation;
import com.dormevo.pos.bean.Table;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * Server-mode twin of app.service.ReservationService: the same operations, run by the POS server at
 * serverUrl + "reservationService/<op>.action".
 * The names are the ones ReservationService (controller) pairs with the local operations.
 */
public class LocalReservationService extends BaseService {

    private static final Type CUSTOMER_LIST = new TypeToken<List<Customer>>() {
    }.getType();
    private static final Type MAP_STRING_LIST_RESERVATION = new TypeToken<Map<String, List<Reservation>>>() {
    }.getType();
    private static final Type RESERVATION_LIST = new TypeToken<List<Reservation>>() {
    }.getType();
    private static final Type TABLE_LIST = new TypeToken<List<Table>>() {
    }.getType();

    public LocalReservationService(Context context) {
        super(context);
    }

    public Map<String, Object> saveReservation(Reservation reservation, boolean showPastOrder) {
        return call("reservationService/add.action", params("reservation", reservation, "showPastOrder", showPastOrder), MAP_STRING_LIST_RESERVATION);
    }

    public Map<String, Object> getReservation(int id, boolean showPastOrder) {
        // getReservation sends its id to the delete action and decodes the reply as the same keyed
        // map that the fetch returns.
        return call("reservationService/delete.action", params("id", id, "showPastOrder", showPastOrder), MAP_STRING_LIST_RESERVATION);
    }

    public Map<String, Object> getReservations(boolean showPastOrder) {
        return call("reservationService/fetch.action", params("showPastOrder", showPastOrder), MAP_STRING_LIST_RESERVATION);
    }

    public Map<String, Object> getReservationsByTable(int day) {
        return call("reservationService/fetchByDay.action", params("day", day), RESERVATION_LIST);
    }

    public Map<String, Object> getReservationSummary() {
        return call("reservationService/fetchCustomers.action", null, CUSTOMER_LIST);
    }

    public Map<String, Object> findReservation(String tableArea) {
        return call("reservationService/fetchTables.action", params("tableArea", tableArea), TABLE_LIST);
    }

    public Map<String, Object> getReservationById(int id) {
        // getReservationById sends its id to the cancel action and decodes no reply data.
        return call("reservationService/cancel.action", params("id", id), null);
    }

    public Map<String, Object> updateReservation(Reservation reservation, boolean showPastOrder) {
        return call("reservationService/update.action", params("reservation", reservation, "showPastOrder", showPastOrder), MAP_STRING_LIST_RESERVATION);
    }
}
