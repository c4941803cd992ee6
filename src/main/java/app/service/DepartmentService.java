/*
 * Department service in which every method runs its DAO work as an asyncRunner task: runWrite for
 * insert, delete, clear and update, and runRead for listing. The result map is filled inside the
 * task with status "1" and, except in clearDepartments, the full department list reloaded with
 * findAll after the change, then returned to the caller. No method checks its input or reports any
 * status other than "1".
 */
package app.service;

import app.dao.AsyncRunner;
import app.dao.DepartmentDao;
import com.dormevo.pos.bean.Department;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DepartmentService extends BaseService {
	private final DepartmentDao departmentManager;

	public DepartmentService() {
		departmentManager = asyncRunner.getDepartmentDao();
	}

	/**
	 * add department.
	 * @param department department object
	 * @return instruction, department list
	 */
	public Map<String, Object> addDepartment(final Department department) {
		final Map<String, Object> result = new HashMap<>();
		asyncRunner.runWrite(new AsyncRunner.Task() {
			@Override
			public void run() {
				departmentManager.insert(department);
				List<Department> departments = departmentManager.findAll();
				result.put("serviceStatus", "1");
				result.put("serviceData", departments);
			}
		});
		return result;
	}

	/**
	 * delete department.
	 * @param id department id
	 * @return instruction, department list
	 */
	public Map<String, Object> deleteDepartment(final int id) {
		final Map<String, Object> result = new HashMap<>();
		asyncRunner.runWrite(new AsyncRunner.Task() {
			@Override
			public void run() {
				// Deletes by id with no usage check, unlike category deletion; the list is
				// reloaded afterwards so the caller sees the remaining departments.
				departmentManager.delete(id);
				List<Department> departments = departmentManager.findAll();
				result.put("serviceStatus", "1");
				result.put("serviceData", departments);
			}
		});
		return result;
	}

	/**
	 * clear department list.
	 * @return instruction
	 */
	public Map<String, Object> clearDepartments() {
		final Map<String, Object> result = new HashMap<>();
		asyncRunner.runWrite(new AsyncRunner.Task() {
			@Override
			public void run() {
				departmentManager.deleteAll();
				// Only the status is set; callers get no "serviceData" after a clear.
				result.put("serviceStatus", "1");
			}
		});
		return result;
	}

	/**
	 * get department list.
	 * @return instruction, department list
	 */
	public Map<String, Object> getDepartments() {
		final Map<String, Object> result = new HashMap<>();
		asyncRunner.runRead(new AsyncRunner.Task() {
			@Override
			public void run() {
				List<Department> departments = departmentManager.findAll();
				result.put("serviceStatus", "1");
				result.put("serviceData", departments);
			}
		});
		return result;
	}

	/**
	 * update department.
	 * @param department department object
	 * @return instruction, department list
	 */
	public Map<String, Object> updateDepartment(final Department department) {
		final Map<String, Object> result = new HashMap<>();
		asyncRunner.runWrite(new AsyncRunner.Task() {
			@Override
			public void run() {
				// update and findAll run in the same write task, so the list is read after the
				// update has been applied.
				departmentManager.update(department);
				List<Department> departments = departmentManager.findAll();
				result.put("serviceStatus", "1");
				result.put("serviceData", departments);
			}
		});
		return result;
	}

}
