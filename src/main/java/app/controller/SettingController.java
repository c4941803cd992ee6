/*
 * Passes course reads and saves straight to app.service.CourseService, built once in the
 * constructor, and returns its reply map unchanged.
 */
package app.controller;

import android.content.Context;

import app.service.CourseService;

import com.dormevo.pos.bean.Course;

import java.util.List;
import java.util.Map;

/**
 * The course settings, kept in the local database.
 */
public class SettingController extends BaseController {

    private final CourseService remoteCourseService;

    public SettingController(Context context) {
        super(context);
        remoteCourseService = new CourseService();
    }

    public Map<String, Object> loadCourses() {
        return remoteCourseService.listCourses();
    }

    /**
     * The whole course list goes over in one call.
     */
    public Map<String, Object> saveCourses(List<Course> courses) {
        return remoteCourseService.saveCourses(courses);
    }
}
