package app.server;

import android.content.Context;

import com.dormevo.pos.bean.Company;

import java.util.Map;

/**
 * Server-mode twin of app.service.CompanyService: the same operations, run by the POS server at
 * serverUrl + "companyService/<op>.action".
 */
public class LocalCompany extends BaseService {

    public LocalCompany(Context context) {
        super(context);
    }

    public Map<String, Object> updateCompany(Company company) {
        return call("companyService/update.action", params("company", company), null);
    }

    public Map<String, Object> deleteCompany(Company company) {
        return call("companyService/delete.action", params("company", company), null);
    }
}
