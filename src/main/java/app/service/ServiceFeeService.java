/*
 * Manages service fees and keeps the company's per-channel fee selection consistent with them.
 * Add, update and delete each run in a transaction and return the fresh fee list. Deleting also
 * clears any of the four channel selections that pointed at the removed fee. getServiceFees
 * returns the bare list through the serviceFees field.
 */
package app.service;

import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.ServiceFee;

import app.dao.AsyncRunner;
import app.dao.CompanyDao;
import app.dao.ServiceFeeDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceFeeService extends BaseService {
    private final ServiceFeeDao serviceFeeDao = ServiceFactory.serviceFeeDao();
    private final CompanyDao companyDao = ServiceFactory.companyDao();
    /**
     * Set only by getServiceFees. The other methods use a local list of the same name and never
     * touch this field.
     */
    private List<ServiceFee> serviceFees;

    public Map<String, Object> addServiceFee(ServiceFee serviceFee) {
        Map<String, Object> result = new HashMap<>();
        runner.executeTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                serviceFeeDao.insert(serviceFee);
                List<ServiceFee> serviceFees = serviceFeeDao.findAll();
                result.put("serviceStatus", "1");
                result.put("serviceData", serviceFees);
            }
        });
        return result;
    }

    public Map<String, Object> deleteServiceFee(int id) {
        Map<String, Object> result = new HashMap<>();
        runner.executeTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                serviceFeeDao.delete(id);
                // A deleted fee must not stay selected on the company, so each of the four
                // channels that points at this id is turned off and its id cleared.
                Company company = companyDao.find();
                if (id == company.getServiceFeeIdDineIn()) {
                    company.setIncludeServiceFeeDineIn(false);
                    company.setServiceFeeIdDineIn(0);
                    // The type passed to updateSetting picks the channel: 0 dine-in, 1 take-out, 2
                    // delivery, 3 bar tab, matching the fields changed just above.
                    companyDao.updateSetting(company, 0);
                }
                if (id == company.getServiceFeeIdTakeOut()) {
                    company.setIncludeServiceFeeTakeOut(false);
                    company.setServiceFeeIdTakeOut(0);
                    companyDao.updateSetting(company, 1);
                }
                // Deleting fee 5 when dine-in and delivery both use it switches off those two and
                // makes two updateSetting calls, with types 0 and 2. Take-out and bar tab are
                // untouched.
                if (id == company.getServiceFeeIdDelivery()) {
                    company.setIncludeServiceFeeDelivery(false);
                    company.setServiceFeeIdDelivery(0);
                    companyDao.updateSetting(company, 2);
                }
                if (id == company.getServiceFeeIdBarTab()) {
                    company.setIncludeServiceFeeBarTab(false);
                    company.setServiceFeeIdBarTab(0);
                    companyDao.updateSetting(company, 3);
                }
                // The list is read after both the delete and the company updates, inside the same
                // transaction.
                List<ServiceFee> serviceFees = serviceFeeDao.findAll();
                result.put("serviceStatus", "1");
                result.put("serviceData", serviceFees);
            }
        });
        return result;
    }

    public Map<String, Object> listServiceFees() {
        Map<String, Object> result = new HashMap<>();
        runner.execute(new AsyncRunner.Task() {
            @Override
            public void run() {
                List<ServiceFee> serviceFees = serviceFeeDao.findAll();
                result.put("serviceStatus", "1");
                result.put("serviceData", serviceFees);
            }
        });
        return result;
    }

    public List<ServiceFee> getServiceFees() {
        runner.execute(new AsyncRunner.Task() {
            @Override
            public void run() {
                serviceFees = serviceFeeDao.findAll();
            }
        });
        return serviceFees;
    }

    public Map<String, Object> updateServiceFee(ServiceFee serviceFee) {
        Map<String, Object> result = new HashMap<>();
        runner.executeTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                serviceFeeDao.update(serviceFee);
                // Read after update, so serviceData shows the edited fee.
                List<ServiceFee> serviceFees = serviceFeeDao.findAll();
                result.put("serviceStatus", "1");
                result.put("serviceData", serviceFees);
            }
        });
        return result;
    }
}
