/*
 * Loads every customer zip code through the session's DAO and keeps the latest list in a field,
 * which getZipcodes returns once the session's execute returns.
 */
package app.service;

import com.dormevo.pos.bean.CustomerZipcode;

import app.dao.CustomerZipcodeDao;
import app.dao.AsyncRunner;

import java.util.List;

/**
 * The delivery zip codes, for the customer form.
 */
public class ZipcodeService extends BaseService {

    private final CustomerZipcodeDao customerZipcodeDao = session.getCustomerZipcodeDao();
    private List<CustomerZipcode> zipcodes;

    public List<CustomerZipcode> getZipcodes() {
        session.execute(new AsyncRunner.Task() {
            @Override
            public void run() {
                zipcodes = customerZipcodeDao.findAll();
            }
        });
        // The field starts as null and holds whatever the task last stored.
        return zipcodes;
    }
}
