/*
 * Uploads locally pending sync records to the cloud report server, stores what the server sends
 * back, then schedules its own next run. run loads the beans for the cloud company ID, sorts them
 * by priority and sends them through CloudReportClient.sync. On status "1" it saves the returned
 * beans and stores a last-sync message in preferences. The finally block schedules the next
 * SyncService alarm whether or not the upload succeeded.
 */
package app.cloud;

import android.content.Context;

import com.dormevo.pos.bean.Response;
import com.dormevo.pos.bean.SyncBean;
import com.dormevo.restpos.POSApp;
import com.dormevo.restpos.async.SyncService;
import com.dormevo.restpos.st.R;

import app.service.SyncService2;

import app.pos.helper.AppPreferences;

import app.log.DateFormatter;
import app.util.DateTimeUtil;

import support.AlarmScheduler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class SyncWorker implements Runnable {

    /**
     * Replaced on every create call; the constructor also assigns it.
     */
    private static SyncWorker instance;
    private AppPreferences cloudClient;
    private CloudReportClient reportClient;
    private SyncService2 repository;
    private Context context;
    private String accountName;
    private String accountKey;
    private Map<String, Object> response;
    private int orderCount = 0;

    private SyncWorker(Context context) {
        this.context = context;
        this.repository = new SyncService2();
        instance = this;
        cloudClient = new AppPreferences(context);
        // These two values, read from the date and time format preferences, are passed to
        // DateFormatter for the last-sync message.
        accountName = cloudClient.getDateFormat();
        accountKey = cloudClient.getTimeFormat();
        reportClient = new CloudReportClient(context);
    }

    public static SyncWorker create() {
        instance = new SyncWorker(POSApp.getInstance());
        return instance;
    }

    @Override
    public void run() {
        int ds = 3000;
        List<SyncBean> syncBeanList = new ArrayList<>(ds);

        Long companyId = cloudClient.getCloudReportCompanyId();

        //Get all the data to sync
        List<SyncBean> beanList = repository.loadSyncBeans(companyId);
        syncBeanList.addAll(beanList);

        Collections.sort(syncBeanList, new PriorityComparator());
        // Counted before sync runs, because sync empties the list.
        orderCount = syncBeanList.size();

        // An empty load returns before the try block, so this run schedules no alarm.
        if (syncBeanList.size() == 0) {
            return;
        }

        try {
            response = reportClient.sync(syncBeanList);
            String status = (String) response.get("serviceStatus");
            //if communicate with cloud server success
            if ("1".equals(status)) {
                @SuppressWarnings("unchecked")
                Response<List<SyncBean>> r = (Response<List<SyncBean>>) response.get("serviceData");

                List<SyncBean> resultList = r.data;
                //process returned data
                repository.saveSyncBeans(resultList);
                //record last sync time and result for information.
                String dateTimeReport = String.format(context.getString(R.string.sync_last_time),
                        DateFormatter.format(DateTimeUtil.now(), accountName, accountKey));
                cloudClient.saveString("cloudReportLastSync",
                        dateTimeReport + " " + context.getString(R.string.sync_succeed));

            }
        } finally {
            // Exactly 3000 beans, the list's initial capacity, schedules the next run at the
            // current time. Any other count, more or fewer, delays it by 30 * 60 * 1000 ms, that
            // is 30 minutes. Both calls pass the same repeat value, 30 * 60.
            boolean isFull = orderCount == 3000;
            if (isFull) {
                AlarmScheduler.schedule(context, Calendar.getInstance().getTimeInMillis(), 30 * 60,
                        SyncService.class, "com.dormevo.restpos.async.SyncService");
            } else {
                AlarmScheduler.schedule(context, Calendar.getInstance().getTimeInMillis() + 30 * 60 * 1000,
                        30 * 60, SyncService.class, "com.dormevo.restpos.async.SyncService");
            }
        }
    }

    /**
     * This class is used to sort the data to sync by priority.
     */
    static class PriorityComparator implements Comparator<SyncBean> {

        @Override
        public int compare(SyncBean o1, SyncBean o2) {
            int result = 0;
            if (o1 != null && o2 != null) {
                // Sorts by ascending priority, lower values first; a null on either side compares
                // as equal.
                result = o1.getPriority() - o2.getPriority();
            }
            return result;
        }
    }
}
