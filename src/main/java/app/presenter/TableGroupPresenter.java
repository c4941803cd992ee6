/*
 * Sends the table group manager's reads and writes to TableGroupService, one ProgressTask on
 * AsyncTask's thread pool per call, and routes each result through ListTask. ListTask intercepts
 * the in-use status before the inherited handling runs. deleteAll keeps that check but empties the
 * list instead of showing the returned groups.
 */
package app.presenter;

import android.os.AsyncTask;

import com.dormevo.pos.bean.TableGroup;
import com.dormevo.restpos.MgrTableGroupActivity;
import com.dormevo.restpos.st.R;

import java.util.Map;

import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.controller.TableGroupService;
import dialog.MessageDialog;

/**
 * Presenter of the table group manager. Every write hands the groups it returns back to the list;
 * a group with an open order at one of its tables is not deleted (status "25").
 */
public class TableGroupPresenter extends BasePresenter<MgrTableGroupActivity> {

    private final MgrTableGroupActivity activity;
    private final TableGroupService service;

    public TableGroupPresenter(MgrTableGroupActivity activity) {
        super(activity);
        this.activity = activity;
        service = new TableGroupService(activity);
    }

    public void loadData() {
        run(new ListTask() {
            @Override
            public Map<String, Object> request() {
                return service.fetchTableGroups();
            }
        });
    }

    public void add(final TableGroup tableGroup) {
        run(new ListTask() {
            @Override
            public Map<String, Object> request() {
                return service.add(tableGroup);
            }
        });
    }

    public void update(final TableGroup tableGroup) {
        run(new ListTask() {
            @Override
            public Map<String, Object> request() {
                return service.update(tableGroup);
            }
        });
    }

    public void delete(final TableGroup tableGroup) {
        run(new ListTask() {
            @Override
            public Map<String, Object> request() {
                return service.delete(tableGroup);
            }
        });
    }

    /**
     * Goes through ListTask, so a refused delete still shows the in-use dialog; only the success
     * step differs.
     */
    public void deleteAll() {
        run(new ListTask() {
            @Override
            public Map<String, Object> request() {
                return service.deleteAll();
            }

            @Override
            public void onSuccess(Map<String, Object> map) {
                // The returned map is not read: once every group is deleted there is nothing to
                // show.
                activity.clearData();
            }
        });
    }

    /**
     * Shared by every call; the thread pool executor lets a load and a write run side by side.
     */
    private void run(ResponseHandler handler) {
        new ProgressTask<>(handler, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Shows the groups of the result; "25" says a table of the group is in use.
     */
    private abstract class ListTask extends ResponseHandler {

        ListTask() {
            super(activity);
        }

        @Override
        public void handleResult(Map<String, Object> map) {
            // The literal comes first, so a missing status gives false instead of a
            // NullPointerException; a status that is not a String never matches.
            if ("25".equals(map.get("serviceStatus"))) {
                MessageDialog dialog = new MessageDialog(activity);
                dialog.setMessage(R.string.dlgTitleTableDeleteFail);
                dialog.show();
            } else {
                // Any other status goes to ResponseHandler's own handling; the dialog branch skips
                // it entirely.
                super.handleResult(map);
            }
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            activity.onDataLoaded(map);
        }
    }
}
