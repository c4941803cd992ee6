package app.service;

import app.dao.CustomerZipcodeDao;
import app.dao.AsyncRunner;
import com.dormevo.pos.bean.CustomerZipcode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is used to query customer zip code from database.
 */
public class CustomerZipcodeService extends BaseService {

    /**
     * CustomerZipcodeDao from the shared session; every method here goes through it.
     */
    private final CustomerZipcodeDao customerZipcodeDao = session.getCustomerZipcodeDao();

    /**
     * Save customer zip code into database.
     *
     * @param customerZipcode the customer zip code that will be save to database
     * @return serviceStatus=1 and saved customerZip code list
     */
    public Map<String, Object> saveCustomerZipcode(final CustomerZipcode customerZipcode) {
        // Reads the whole table back after the insert, so the caller gets the full list, not only
        // the saved row.
        final Map<String, Object> map = new HashMap<String, Object>();
        session.execute(new AsyncRunner.Task() {
            @Override
            public void run() {
                customerZipcodeDao.insert(customerZipcode);
                List<CustomerZipcode> customerZipcodeList = customerZipcodeDao.findAll();
                map.put("serviceStatus", "1");
                map.put("serviceData", customerZipcodeList);
            }
        });
        return map;
    }

    /**
     * Save customer zip codes into database.
     *
     * @param customerZipcodes the customer zip codes that will be saved to database
     * @return serviceStatus=1 and saved customerZip code list
     */
    public Map<String, Object> saveCustomerZipcodes(final List<CustomerZipcode> customerZipcodes) {
        final Map<String, Object> map = new HashMap<String, Object>();
        // insertAll and the read-back run in execute, not executeInTransaction as in
        // clearCustomerZipcodes.
        session.execute(new AsyncRunner.Task() {
            @Override
            public void run() {
                customerZipcodeDao.insertAll(customerZipcodes);
                List<CustomerZipcode> customerZipcodeList = customerZipcodeDao.findAll();
                map.put("serviceStatus", "1");
                map.put("serviceData", customerZipcodeList);
            }
        });
        return map;
    }

    /**
     * Delete customer zip codes from database.
     *
     * @param id customer zip code id that will be deleted from database.
     * @return serviceStatus=1 and remaining customerZip code list
     */
    public Map<String, Object> deleteCustomerZipcode(final int id) {
        final Map<String, Object> map = new HashMap<String, Object>();
        session.execute(new AsyncRunner.Task() {
            @Override
            public void run() {
                // The list returned is read after the delete.
                customerZipcodeDao.delete(id);
                List<CustomerZipcode> customerZipcodeList = customerZipcodeDao.findAll();
                map.put("serviceStatus", "1");
                map.put("serviceData", customerZipcodeList);
            }
        });
        return map;
    }

    /**
     * clear customer zip codes from database.
     *
     * @return serviceStatus=1
     */
    public Map<String, Object> clearCustomerZipcodes() {
        final Map<String, Object> map = new HashMap<String, Object>();
        // The only method here wrapped in a transaction. It sets only the status, with no
        // serviceData.
        session.executeInTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                customerZipcodeDao.deleteAll();
                map.put("serviceStatus", "1");
            }
        });
        return map;
    }

    /**
     * get all customer zip codes that saved in database.
     *
     * @return serviceStatus=1 and all customerZip code list.
     */
    public Map<String, Object> getCustomerZipcodes() {
        final Map<String, Object> map = new HashMap<String, Object>();
        session.execute(new AsyncRunner.Task() {
            @Override
            public void run() {
                List<CustomerZipcode> customerZipcodeList = customerZipcodeDao.findAll();
                map.put("serviceStatus", "1");
                map.put("serviceData", customerZipcodeList);
            }
        });
        return map;
    }

    /**
     * update a customer zip code that saved to database.
     *
     * @param customerZipcode the customer zip code that will be saved to database
     * @return serviceStatus=1 and all customerZip code list
     */
    public Map<String, Object> updateCustomerZipcode(final CustomerZipcode customerZipcode) {
        final Map<String, Object> map = new HashMap<String, Object>();
        session.execute(new AsyncRunner.Task() {
            @Override
            public void run() {
                // Returns the full list, not only the updated row.
                customerZipcodeDao.update(customerZipcode);
                List<CustomerZipcode> customerZipcodeList = customerZipcodeDao.findAll();
                map.put("serviceStatus", "1");
                map.put("serviceData", customerZipcodeList);
            }
        });
        return map;
    }

}
