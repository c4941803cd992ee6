package app.controller;

import android.content.Context;

import app.server.LocalCompany;
import app.service.CompanyService2;

import com.dormevo.pos.bean.Company;

import java.util.Map;

public class CompanyController extends BaseController {
    private final LocalCompany localCompany;
    private final CompanyService2 remoteCompany;

    public CompanyController(Context context) {
        super(context);
        localCompany = new LocalCompany(context);
        remoteCompany = new CompanyService2();
    }

    /**
     * Both branches call updateCompany; only the backend differs with the mode.
     */
    public Map<String, Object> saveCompany(Company company) {
        if (AppConfig.isServerMode()) {
            return localCompany.updateCompany(company);
        } else {
            return remoteCompany.updateCompany(company);
        }
    }
}
