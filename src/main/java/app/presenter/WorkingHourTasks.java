package app.presenter;

import android.os.AsyncTask;

import com.dormevo.pos.bean.User;
import com.dormevo.pos.bean.WorkTime;
import com.dormevo.restpos.WorkingHourActivity;

import app.task.CallbackTask;
import app.task.SearchCallback;
import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.controller.ShiftRepository;

import java.util.List;
import java.util.Map;

/**
 * This Presenter loads and saves all data required for WorkingHourActivity.
 */
public class WorkingHourTasks extends BasePresenter<WorkingHourActivity> {

  private final WorkingHourActivity activity;
  private final ShiftRepository workTimeService;

  public WorkingHourTasks(WorkingHourActivity activity) {
    super(activity);
    this.activity = activity;
    workTimeService = new ShiftRepository(activity);
  }

  /**
   * Sends a request to add and update worktime.
   *
   * @param workTime input worktime
   * @param curId    id passed along with the worktime
   */
  public void updateWorkTime(WorkTime workTime, long curId, String start, String end) {
    new ProgressTask(new UpdateWorkTimeTask(workTime, curId, start, end), activity)
            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
  }

  /**
   * Sends a request to load worktime list.
   */
  public void loadWorkTimeList(long userId, String start, String end) {
    new ProgressTask(new LoadWorkTimeListTask(userId, start, end), activity)
            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
  }

  /**
   * Sends a request to load worktime list.
   */
  public void loadWorkTimeRange(long posID, long userId, String start, String end) {
    new ProgressTask(new LoadWorkTimeRangeTask(posID, userId, start, end), activity)
            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
  }

  /**
   * Sends a request to load user list.
   */
  public void loadUsers() {
    // Goes through CallbackTask and SearchCallback. The user list is passed to setUsers with no
    // serviceStatus check.
    new CallbackTask(new LoadUsersTask(), activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
  }

  public void loadWorkTimes(long posID, String start, String end) {
    new ProgressTask(new LoadWorkTimesTask(posID, start, end), activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
  }

  /**
   * An asynchronous task that runs on a background thread to load user.
   */
  private class LoadUsersTask implements SearchCallback {

    private List<User> users;

    @Override
    public void search() {
      // Runs in the background part of CallbackTask. onResult only hands over whatever list this
      // produced.
      users = workTimeService.loadUsers();
    }

    @Override
    public void onResult() {
      activity.setUsers(users);
    }
  }

  /**
   * An asynchronous task that runs on a background thread to load worktime list.
   */
  private class LoadWorkTimeListTask extends ResponseHandler {

    private final long userId;
    private final String startDate;
    private final String endDate;

    public LoadWorkTimeListTask(long userId, String startDate, String endDate) {
      super(activity);
      this.userId = userId;
      this.startDate = startDate;
      this.endDate = endDate;
    }

    @Override
    public Map<String, Object> request() {
      return workTimeService.loadWorkTimeList(userId, startDate, endDate);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onSuccess(Map<String, Object> outMap) {
      // Unchecked cast: serviceData must hold a List of WorkTime. A different type fails later,
      // when the activity reads the elements.
      List<WorkTime> workTimes = (List<WorkTime>) outMap.get("serviceData");
      activity.setWorkTimes(workTimes);
    }
  }

  /**
   * An asynchronous task that runs on a background thread to load worktime.
   */
  private class LoadWorkTimeRangeTask extends ResponseHandler {

    private final long posID;
    private final long userId;
    private final String startDate;
    private final String endDate;

    public LoadWorkTimeRangeTask(long posID, long userId, String startDate, String endDate) {
      super(activity);
      this.posID = posID;
      this.userId = userId;
      this.startDate = startDate;
      this.endDate = endDate;
    }

    @Override
    public Map<String, Object> request() {
      return workTimeService.loadWorkTimeRange(posID, userId, startDate, endDate);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onSuccess(Map<String, Object> outMap) {
      // Delivers to the same setWorkTimes as LoadWorkTimeListTask, so the activity cannot tell a
      // range result from a list result.
      List<WorkTime> workTimes = (List<WorkTime>) outMap.get("serviceData");
      activity.setWorkTimes(workTimes);
    }
  }

  /**
   * An asynchronous task that runs on a background thread to load worktime list by date range.
   */
  private class LoadWorkTimesTask extends ResponseHandler {
    private final long posID;
    private final String startDate;
    private final String endDate;

    public LoadWorkTimesTask(long posID, String startDate, String endDate) {
      super(activity);
      this.posID = posID;
      this.startDate = startDate;
      this.endDate = endDate;
    }

    @Override
    public Map<String, Object> request() {
      // Start and end dates are passed through as given. No parsing or checks happen here.
      return workTimeService.loadWorkTimes(posID, startDate, endDate);
    }

    @Override
    public void onSuccess(Map<String, Object> outMap) {
      // The loaded data is not used. Success only clears the fragment.
      activity.clearFragment();
    }
  }

  /**
   * An asynchronous task that runs on a background thread to add and update worktime.
   */
  private class UpdateWorkTimeTask extends ResponseHandler {

    private final WorkTime workTime;
    private final long workId;
    private final String startDate;
    private final String endDate;

    public UpdateWorkTimeTask(WorkTime workTime, long workId, String startDate, String endDate) {
      super(activity);
      this.workTime = workTime;
      this.workId = workId;
      this.startDate = startDate;
      this.endDate = endDate;
    }

    @Override
    public Map<String, Object> request() {
      // curId from updateWorkTime arrives here as workId and goes to the service unchanged along
      // with the date strings.
      return workTimeService.updateWorkTime(workTime, workId, startDate, endDate);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onSuccess(Map<String, Object> outMap) {
      List<WorkTime> workTimes = (List<WorkTime>) outMap.get("serviceData");
      // The service returns the refreshed list, which replaces the activity's work times via
      // updateWorkTimes.
      activity.updateWorkTimes(workTimes);
    }
  }
}
