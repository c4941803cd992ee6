/*
 * Reads and writes reservations in rest_reservation through the db handle held by BaseDao. Both
 * listing methods build SQL that keeps only booked rows and pass it to the private query. query
 * maps each row with readReservation and attaches a customer found by phone through CustomerDao.
 * insert and update take their column map from values; insert also sets status and copies the new
 * row id back onto the bean. cancel changes status instead of removing the row, so a cancelled
 * reservation leaves every list but stays in the table until delete.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Reservation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Table reservations (rest_reservation). status is 0 while booked and 1 once cancelled; cancelled
 * reservations are not listed.
 */
public class ReservationDao extends BaseDao {

    public ReservationDao(SQLiteDatabase db) {
        super(db);
    }

    /**
     * Booked reservations grouped by reserved date, in date and time order. Past dates are left out
     * unless showPast is set.
     */
    public Map<String, List<Reservation>> getReservationMap(boolean showPast) {
        // ifnull treats a row with no status as booked, so rows written without a status are still
        // listed.
        String sql = "select * from rest_reservation where ifnull(status,0)=0";
        if (!showPast) {
            // This compares text, so it holds only while reservedDate uses the same year-month-day
            // form that SQLite's date() returns; >= keeps today's reservations.
            sql += " and reservedDate>=date('now','localtime')";
        }
        // LinkedHashMap keeps keys in the order they are first met, which is date order from the
        // SQL sort. For example, rows dated A, A, B give keys A then B, holding two entries and
        // one entry.
        Map<String, List<Reservation>> map = new LinkedHashMap<>();
        for (Reservation reservation : query(sql + " order by reservedDate, reservedTime", null)) {
            List<Reservation> day = map.get(reservation.getReservedDate());
            if (day == null) {
                day = new ArrayList<>();
                map.put(reservation.getReservedDate(), day);
            }
            day.add(reservation);
        }
        return map;
    }

    /**
     * Booked reservations of one table from today on. Every caller passes a table id (the clash
     * check of ReservationPresenter, the table screens' check before seating).
     */
    public List<Reservation> findByDay(int tableId) {
        // This is the booked, not-past filter of getReservationMap without showPast, narrowed to
        // one table, and it spans today and every later date.
        return query("select * from rest_reservation where ifnull(status,0)=0 and tableId=? and reservedDate>=date('now','localtime')"
                + " order by reservedDate, reservedTime", new String[]{String.valueOf(tableId)});
    }

    /**
     * The customer is the stored one with the reservation's phone number, else one made from the
     * reservation's name, phone and email.
     */
    private List<Reservation> query(String sql, String[] args) {
        List<Reservation> list = new ArrayList<>();
        // One CustomerDao is built per call and reused for every row, so each of n rows costs one
        // more lookup query.
        CustomerDao customerDao = new CustomerDao(db);
        Cursor c = db.rawQuery(sql, args);
        while (c.moveToNext()) {
            Reservation reservation = readReservation(c);
            Customer customer = customerDao.findByTel(reservation.getPhone());
            // With no stored match, a Customer is built from the reservation's own fields; it is
            // not written to the database here.
            if (customer == null) {
                customer = new Customer();
                customer.setName(reservation.getName());
                customer.setTel(reservation.getPhone());
                customer.setEmail(reservation.getEmail());
            }
            reservation.setCustomer(customer);
            list.add(reservation);
        }
        c.close();
        return list;
    }

    public void insert(Reservation reservation) {
        ContentValues v = values(reservation);
        // status is set only here because values leaves it out, so update never changes it and a
        // cancelled row stays cancelled.
        v.put("status", 0);
        long id = db.insert("rest_reservation", null, v);
        // db.insert returns -1 on failure, and that becomes the bean's id after the narrowing to
        // int.
        reservation.setId((int) id);
    }

    public void update(Reservation reservation) {
        // An id that matches no row updates nothing, and no error is raised.
        db.update("rest_reservation", values(reservation), "id=?", new String[]{String.valueOf(reservation.getId())});
    }

    public void cancel(int id) {
        ContentValues v = new ContentValues();
        v.put("status", 1);
        db.update("rest_reservation", v, "id=?", new String[]{String.valueOf(id)});
    }

    public void delete(int id) {
        db.delete("rest_reservation", "id=?", new String[]{String.valueOf(id)});
    }
    /**
     * Columns are read by name, so column order in select * does not matter; status is not read.
     */
    static Reservation readReservation(Cursor c) {
        Reservation reservation = new Reservation();
        reservation.setId(getInt(c, "id"));
        reservation.setName(getString(c, "name"));
        reservation.setPhone(getString(c, "phone"));
        reservation.setEmail(getString(c, "email"));
        reservation.setNotes(getString(c, "notes"));
        reservation.setGuestNumber(getInt(c, "guestNumber"));
        reservation.setTableId(getInt(c, "tableId"));
        reservation.setTableName(getString(c, "tableName"));
        reservation.setReservedDate(getString(c, "reservedDate"));
        reservation.setReservedTime(getString(c, "reservedTime"));
        return reservation;
    }

    /**
     * id and status are left out so the same map serves insert, where the database assigns the id,
     * and update.
     */
    static ContentValues values(Reservation reservation) {
        ContentValues v = new ContentValues();
        v.put("name", reservation.getName());
        v.put("phone", reservation.getPhone());
        v.put("email", reservation.getEmail());
        v.put("notes", reservation.getNotes());
        v.put("guestNumber", reservation.getGuestNumber());
        v.put("tableId", reservation.getTableId());
        v.put("tableName", reservation.getTableName());
        v.put("reservedDate", reservation.getReservedDate());
        v.put("reservedTime", reservation.getReservedTime());
        return v;
    }
}
