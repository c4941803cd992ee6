/*
 * Loads and saves meal courses in rest_course, mapping the bean's minute to the minutes column.
 * findAll returns the rows in id order, and findAllAsMap indexes that same list by id for lookups.
 * insertAll saves a whole edited list in one pass with insert-or-replace and writes each resulting
 * id back onto its bean.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.Course;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Courses (rest_course); the bean's minute is the minutes column.
 */
public class CourseDao extends BaseDao {

    public CourseDao(SQLiteDatabase db) {
        super(db);
    }

    public List<Course> findAll() {
        List<Course> list = new ArrayList<>();
        Cursor c = db.rawQuery("select * from rest_course order by id", null);
        while (c.moveToNext()) {
            list.add(readCourse(c));
        }
        c.close();
        return list;
    }

    /**
     * Courses keyed by id.
     */
    public Map<Integer, Course> findAllAsMap() {
        // The map is built from a fresh findAll each time, so it reflects the table at the moment
        // of the call.
        Map<Integer, Course> map = new HashMap<>();
        for (Course course : findAll()) {
            map.put(course.getId(), course);
        }
        return map;
    }

    /**
     * Saves the edited course list: a course with an id replaces that row, one without is added.
     */
    public void insertAll(List<Course> courses) {
        for (Course course : courses) {
            ContentValues v = values(course);
            // A positive id is written explicitly so that CONFLICT_REPLACE overwrites that course.
            // Rows missing from the list are not deleted; for example, ids 1, 2 and 0 replace rows
            // 1 and 2 and add one new row.
            if (course.getId() > 0) {
                v.put("id", course.getId());
            }
            long id = db.insertWithOnConflict("rest_course", null, v, SQLiteDatabase.CONFLICT_REPLACE);
            // The returned long row id is narrowed to the bean's int id.
            course.setId((int) id);
        }
    }
    static Course readCourse(Cursor c) {
        Course course = new Course();
        course.setId(getInt(c, "id"));
        course.setName(getString(c, "name"));
        course.setMinute(getInt(c, "minutes"));
        return course;
    }

    static ContentValues values(Course course) {
        ContentValues v = new ContentValues();
        v.put("name", course.getName());
        v.put("minutes", course.getMinute());
        return v;
    }
}
