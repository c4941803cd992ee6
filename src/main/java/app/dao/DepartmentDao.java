/*
 * Lists, adds, renames and deletes departments in rest_department, whose only saved column besides
 * id is name. findAll sorts the rows by name, ignoring case. insert writes the generated row id
 * back onto the bean, so later update or delete calls, which key on id, reach that row.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.Department;

import java.util.ArrayList;
import java.util.List;

/**
 * Departments (rest_department).
 */
public class DepartmentDao extends BaseDao {

    public DepartmentDao(SQLiteDatabase db) {
        super(db);
    }

    public List<Department> findAll() {
        List<Department> list = new ArrayList<>();
        // collate nocase puts "bar" before "Kitchen"; a plain sort would place capitals first and
        // reverse them.
        Cursor c = db.rawQuery("select * from rest_department order by name collate nocase", null);
        while (c.moveToNext()) {
            list.add(readDepartment(c));
        }
        c.close();
        return list;
    }

    public void insert(Department department) {
        long id = db.insert("rest_department", null, values(department));
        // The long row id from db.insert is cast to the bean's int id.
        department.setId((int) id);
    }

    public void update(Department department) {
        db.update("rest_department", values(department), "id=?", new String[]{String.valueOf(department.getId())});
    }

    public void delete(int id) {
        db.delete("rest_department", "id=?", new String[]{String.valueOf(id)});
    }

    public void deleteAll() {
        // Clears the whole table with no filter.
        db.delete("rest_department", null, null);
    }
    static Department readDepartment(Cursor c) {
        Department department = new Department();
        department.setId(getInt(c, "id"));
        department.setName(getString(c, "name"));
        return department;
    }

    static ContentValues values(Department department) {
        ContentValues v = new ContentValues();
        v.put("name", department.getName());
        return v;
    }
}
