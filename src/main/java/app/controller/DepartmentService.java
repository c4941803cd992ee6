/*
 * Passes each department call straight to app.service.DepartmentService, with no server-mode
 * branch, and returns its reply map as is. The Context goes only to BaseController.
 */
package app.controller;

import android.content.Context;

import com.dormevo.pos.bean.Department;

import java.util.Map;

/**
 * Departments are kept in the local database; every call replies with the department list.
 */
public class DepartmentService extends BaseController {

    private final app.service.DepartmentService remoteDepartmentService;

    public DepartmentService(Context context) {
        super(context);
        remoteDepartmentService = new app.service.DepartmentService();
    }

    public Map<String, Object> getDepartments() {
        return remoteDepartmentService.getDepartments();
    }

    /**
     * saveDepartment forwards to addDepartment; edits go through updateDepartment instead.
     */
    public Map<String, Object> saveDepartment(Department department) {
        return remoteDepartmentService.addDepartment(department);
    }

    public Map<String, Object> updateDepartment(Department department) {
        return remoteDepartmentService.updateDepartment(department);
    }

    public Map<String, Object> deleteDepartment(int departmentId) {
        return remoteDepartmentService.deleteDepartment(departmentId);
    }

    /**
     * Forwards to clearDepartments with no argument, unlike deleteDepartment, which takes a single
     * id.
     */
    public Map<String, Object> deleteAllDepartments() {
        return remoteDepartmentService.clearDepartments();
    }
}
