package app.presenter;

import android.os.AsyncTask;
import android.widget.Toast;

import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.controller.SettingController;

import com.dormevo.pos.bean.Course;
import com.dormevo.restpos.SettingActivity;
import com.dormevo.restpos.st.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SettingPresenter extends BasePresenter<SettingActivity> {

    private final SettingController settingService;
    private final SettingActivity activity;

    public SettingPresenter(SettingActivity activity) {
        super(activity);
        this.activity = activity;
        this.settingService = new SettingController(activity);
    }

    public void loadSettings() {
        new ProgressTask(new LoadSettingsTask(), activity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,null);
    }

    public void saveCourses(List<Course> courses) {
        new ProgressTask(new SaveCoursesTask(courses), activity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,null);
    }

    class LoadSettingsTask extends ResponseHandler {

        public LoadSettingsTask() {
            super(activity);
        }

        @Override
        public Map<String, Object> request() {
            return settingService.loadCourses();
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            ArrayList<Course> courses = (ArrayList<Course>) map.get("serviceData");
            activity.setCourses(courses);
        }

    }

    private class SaveCoursesTask extends ResponseHandler {

        /**
         * The list is held by reference, so edits made before the request runs are saved too.
         */
        final List<Course> courses;

        public SaveCoursesTask(List<Course> courses) {
            super(activity);
            this.courses = courses;
        }

        @Override
        public Map<String, Object> request() {
            return settingService.saveCourses(courses);
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            Toast.makeText(activity,R.string.msgSavedSuccess,
                    Toast.LENGTH_LONG).show();
        }

    }

}
