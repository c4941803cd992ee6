/*
 * Handles reservations and the customers and tables they refer to, using the session's
 * ReservationDao, TableDao and CustomerDao. Saving, updating and the per-table delete run under
 * session.executeInTransaction, and the other calls run under session.execute. The save and update
 * paths also insert or update the reservation's customer, matched by telephone number. They then
 * return the whole reservation map, filtered by showPastOrder, from inside the same transaction.
 */
package app.service;

import app.dao.AsyncRunner;
import app.dao.CustomerDao;
import app.dao.ReservationDao;
import app.dao.TableDao;
import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Reservation;
import com.dormevo.pos.bean.Table;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is used to query reservation from database.
 */
public class ReservationService extends BaseService {

    private final ReservationDao reservationDao = session.getReservationDao();

    private final TableDao tableDao = session.getTableDao();

    private final CustomerDao customerDao = session.getCustomerDao();

    /**
     * The reservation row is inserted before the customer lookup, and both run in one transaction.
     */
    public Map<String, Object> saveReservation(final Reservation reservation, final boolean showPastOrder) {
        final Map<String, Object> map = new HashMap<String, Object>();
        session.executeInTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                reservationDao.insert(reservation);
                Customer customer = reservation.getCustomer();
                // Customers are matched by telephone only. reservation.getCustomer() must not be
                // null, since getTel is called on it directly.
                Customer cs = customerDao.findByTel(customer.getTel());
                // A match with id 0 or below counts as no match, and a new customer row is
                // inserted. Otherwise the incoming customer takes the stored id and overwrites
                // that row. Example: a stored customer with id 7 and the same tel gives the
                // reservation's customer id 7, then update runs.
                if (cs == null || cs.getId() <= 0) {
                    customerDao.insert(customer);
                } else {
                    customer.setId(cs.getId());
                    customerDao.update(customer);
                }
                // The full map is reread after the writes, so the caller gets every reservation
                // grouped into lists under string keys, not just the saved one.
                Map<String, List<Reservation>> reservationMap = reservationDao.getReservationMap(showPastOrder);
                map.put("serviceStatus", "1");
                map.put("serviceData", reservationMap);
            }
        });
        return map;
    }

    /**
     * Calls reservationDao.delete with tableId before rereading the map; both steps share one
     * transaction.
     */
    public Map<String, Object> getReservationsByTable(final int tableId, final boolean showPastOrder) {
        final Map<String, Object> map = new HashMap<String, Object>();
        session.executeInTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                reservationDao.delete(tableId);
                Map<String, List<Reservation>> reservationMap = reservationDao.getReservationMap(showPastOrder);
                map.put("serviceStatus", "1");
                map.put("serviceData", reservationMap);
            }
        });
        return map;
    }

    public Map<String, Object> getReservations(final boolean showPastOrder) {
        final Map<String, Object> map = new HashMap<String, Object>();
        session.execute(new AsyncRunner.Task() {
            @Override
            public void run() {
                Map<String, List<Reservation>> reservationMap = reservationDao.getReservationMap(showPastOrder);
                map.put("serviceStatus", "1");
                map.put("serviceData", reservationMap);
            }
        });
        return map;
    }

    public Map<String, Object> getReservationsByDay(final int day) {
        final Map<String, Object> map = new HashMap<String, Object>();
        session.execute(new AsyncRunner.Task() {
            @Override
            public void run() {
                map.put("serviceStatus", "1");
                map.put("serviceData", reservationDao.findByDay(day));
            }
        });
        return map;
    }

    public Map<String, Object> getCustomers() {
        final Map<String, Object> map = new HashMap<String, Object>();
        session.execute(new AsyncRunner.Task() {
            @Override
            public void run() {
                List<Customer> customerList = customerDao.findAll();
                map.put("serviceStatus", "1");
                map.put("serviceData", customerList);
            }
        });
        return map;
    }

    /**
     * Get the tables of an area.
     *
     * @return service status and table list data
     */
    public Map<String, Object> getTablesByArea(final String tableArea) {
        final Map<String, Object> map = new HashMap<String, Object>();
        session.execute(new AsyncRunner.Task() {
            @Override
            public void run() {
                List<Table> tableList = tableDao.findByArea(tableArea);
                map.put("serviceStatus", "1");
                map.put("serviceData", tableList);
            }
        });
        return map;
    }

    /**
     * Cancel uses execute, not a transaction, and returns only serviceStatus, so callers need
     * getReservations to see the change.
     */
    public Map<String, Object> cancelReservation(final int id) {
        final Map<String, Object> map = new HashMap<String, Object>();
        session.execute(new AsyncRunner.Task() {
            @Override
            public void run() {
                reservationDao.cancel(id);
                map.put("serviceStatus", "1");
            }
        });
        return map;
    }

    /**
     * Here the customer is saved before the reservation is updated, the reverse of
     * saveReservation's order.
     */
    public Map<String, Object> updateReservation(final Reservation reservation, final boolean showPastOrder) {
        final Map<String, Object> map = new HashMap<String, Object>();
        session.executeInTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                Customer customer = reservation.getCustomer();
                Customer cs = customerDao.findByTel(customer.getTel());
                // Any non-null match is reused, without the id check that saveReservation makes.
                if (cs != null) {
                    customer.setId(cs.getId());
                    customerDao.update(customer);
                } else {
                    customerDao.insert(customer);
                }
                reservationDao.update(reservation);
                Map<String, List<Reservation>> reservationMap = reservationDao.getReservationMap(showPastOrder);
                map.put("serviceStatus", "1");
                map.put("serviceData", reservationMap);
            }
        });
        return map;
    }
}
