package app.controller;

import android.content.Context;

import com.dormevo.pos.bean.Company;

/**
 * The company the app runs for, read from the local database.
 */
public class CompanyService extends BaseController {

    private final app.service.CompanyService remoteCompanyService;

    public CompanyService(Context context) {
        super(context);
        remoteCompanyService = new app.service.CompanyService();
    }

    public Company getCompany() {
        return remoteCompanyService.getCompany();
    }
}
