/*
 * Reads, inserts and updates the company record through the CompanyDao obtained from asyncRunner.
 * Save and update return a map whose "serviceStatus" is put as "1" once the DAO call returns.
 * getCompany has no map: its task stores the found record in the company field, and the method
 * then returns that field.
 */
package app.service;

import app.dao.AsyncRunner;
import app.dao.CompanyDao;

import com.dormevo.pos.bean.Company;

import java.util.HashMap;
import java.util.Map;

public class CompanyService extends BaseService {

    private final CompanyDao companyManager;
    /**
     * Written by the task in getCompany and read right after it; it keeps the last loaded company
     * across calls on this instance.
     */
    private Company company;

    public CompanyService() {
        this.companyManager = asyncRunner.getCompanyDao();
    }


    /**
     * save company.
     */
    public Map<String, Object> saveCompany(final Company companyData) {
        final Map<String, Object> result = new HashMap<>();
        asyncRunner.run(new AsyncRunner.Task() {
            @Override
            public void execute() {
                companyManager.insert(companyData);
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

    /**
     * load the company.
     */
    public Company getCompany() {
        asyncRunner.run(new AsyncRunner.Task() {
            @Override
            public void execute() {
                company = companyManager.find();
            }
        });
        return company;
    }


    /**
     * update the company.
     */
    public Map<String, Object> updateCompany(final Company companyData) {
        final Map<String, Object> result = new HashMap<>();
        asyncRunner.run(new AsyncRunner.Task() {
            @Override
            public void execute() {
                companyManager.update(companyData);
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }


}
