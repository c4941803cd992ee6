/*
 * Updates the store-info record through the company DAO inside an asyncRunner write task and
 * replies with status "1" only.
 */
package app.service;

import app.dao.AsyncRunner;
import app.dao.CompanyDao;
import com.dormevo.pos.bean.Company;

import java.util.HashMap;
import java.util.Map;

public class CompanyService2 extends BaseService {
	
	private final CompanyDao companyManager;

	public CompanyService2() {
		// The DAO is taken from the shared asyncRunner once, at construction.
		companyManager = asyncRunner.getCompanyDao();
	}
	
	/**
	 * update store-info.
	 * @param company store info object
	 * @return instruction
	 */
	public Map<String, Object> updateCompany(final Company company) {
		final Map<String, Object> result = new HashMap<>();
		asyncRunner.runWrite(new AsyncRunner.Task() {
			@Override
			public void run() {
				companyManager.update(company);
				result.put("serviceStatus", "1");
			}
		});
		return result;
	}
}
