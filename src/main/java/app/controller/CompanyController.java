/*
 * Saves and deletes the company record, locally when AppConfig.isServerMode() is true and remotely
 * otherwise. Remote mode uses two services: updates go to app.service.CompanyService, and deletion
 * goes to CustomerAppMenuService, which receives only the company's id.
 */
package app.controller;

import android.content.Context;

import app.config.AppConfig;

import app.server.LocalCompany;
import app.service.CustomerAppMenuService;

import com.dormevo.pos.bean.Company;

import java.util.Map;

public class CompanyController extends BaseController {
    private final LocalCompany localCompany;
    private final app.service.CompanyService remoteCompany;
    /**
     * Used only by deleteCompany in remote mode; it is built with the Context, while the other
     * remote service takes none.
     */
    private final CustomerAppMenuService remoteCompanyData;

    public CompanyController(Context context) {
        super(context);
        localCompany = new LocalCompany(context);
        remoteCompany = new app.service.CompanyService();
        remoteCompanyData = new CustomerAppMenuService(context);
    }

    public Map<String, Object> saveCompany(Company company) {
        if (AppConfig.isServerMode()) {
            return localCompany.updateCompany(company);
        } else {
            return remoteCompany.updateCompany(company);
        }
    }

    /**
     * Removes the company record; the caller logs out afterwards.
     */
    public Map<String, Object> deleteCompany(Company company) {
        if (AppConfig.isServerMode()) {
            return localCompany.deleteCompany(company);
        } else {
            // Only the id is sent here, so company must not be null in remote mode or getId()
            // throws a NullPointerException; the local store gets the whole object.
            return remoteCompanyData.deleteCompany(company.getId());
        }
    }
}
