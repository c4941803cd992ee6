/*
 * Lists, maps and bulk-inserts courses through the CourseDao from asyncRunner. listCourses and
 * saveCourses report through a result map keyed "serviceStatus" and "serviceData". getCourseMap
 * instead leaves the DAO's map in the courseMap field and returns it.
 */
package app.service;

import android.content.Context;

import app.dao.AsyncRunner;
import app.dao.CourseDao;

import com.dormevo.pos.bean.Course;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseService extends BaseService {

    final CourseDao courseManager;

    public CourseService() {
        this.courseManager = asyncRunner.getCourseDao();
    }

    public CourseService(Context context) {
        this();
    }

  
    /**
     * Load course list.
     */
    public Map<String, Object> listCourses() {
        final Map<String, Object> result = new HashMap<>();
        asyncRunner.run(new AsyncRunner.Task() {
            @Override
            public void execute() {
                result.put("serviceStatus", "1");
                // The map holds the reference findAll() returns; no copy is made here.
                result.put("serviceData", courseManager.findAll());
            }
        });
        return result;
    }



    /**
     * Set by getCourseMap's task and shared by every call on this instance; it is package-private,
     * so other classes in app.service can read it too.
     */
    Map<Integer, Course> courseMap;

    /**
     * Load course map.
     */
    public Map<Integer, Course> getCourseMap() {
        asyncRunner.run(new AsyncRunner.Task() {
            @Override
            public void execute() {
                courseMap = courseManager.findAllAsMap();
            }
        });
        return courseMap;
    }



    /**
     * Save courses.
     */
    public Map<String, Object> saveCourses(final List<Course> courses) {
        final Map<String, Object> result = new HashMap<>();
        // The whole list goes to insertAll inside one runInTransaction task, unlike the reads,
        // which use run().
        asyncRunner.runInTransaction(new AsyncRunner.Task() {
            @Override
            public void execute() {
                courseManager.insertAll(courses);
                result.put("serviceStatus", "1");
            }
        });
        return result;
    }

}
