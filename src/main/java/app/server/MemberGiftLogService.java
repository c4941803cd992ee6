/*
 * Queries and clears member gift logs on the POS server, filtered by a start time, an end time and
 * a namePhone string. Both methods post the same three filter keys to a memberGiftLogService
 * action under the inherited serverUrl. The fetch parses a list of MemberGiftLog when the reply
 * has giftName, while the delete keeps only the raw reply as serviceStatus.
 */
package app.server;

import android.content.Context;

import com.dormevo.pos.bean.MemberGiftLog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.JsonUtil;
import app.log.ErrorLogger;

public class MemberGiftLogService extends BaseService {

    public MemberGiftLogService(Context context) {
        super(context);

    }


    /**
     * Sends the filter under startDateTime, endDateTime and namePhone; no ids are sent. The reply
     * is not parsed and comes back as serviceStatus.
     */
    public Map<String, Object> deleteAllGiftLogs(String startTime, String endTime, String namePhone) {
        Map<String, Object> map = new HashMap<>();
        try {


            Gson gson = new Gson();
            //action url
            String url = serverUrl + "memberGiftLogService/deleteAll.action";
            // put all parameter into hashmap
            HashMap<String, Object> param = new HashMap<>();
            //filter details
            param.put("startDateTime", startTime);
            param.put("endDateTime", endTime);
            param.put("namePhone", namePhone);
            // get json string
            String json = gson.toJson(param);

            // send json to server
            json = httpClient.post(url, json);


            map.put("serviceStatus", json);

        } catch (IOException e) {
            // An IOException leaves the map with no serviceStatus key, so callers must treat its
            // absence as a failed request.
            ErrorLogger.log(e);
        }
        return map;
    }

    /**
     * Uses the same three filter keys as deleteAllGiftLogs, so the two calls are built from the
     * same values.
     */
    public Map<String, Object> fetchGiftLogs(String startTime, String endTime, String namePhone) {
        Map<String, Object> map = new HashMap<>();
        try {
            Gson gson = new Gson();
            //action url
            String url = serverUrl + "memberGiftLogService/fetch.action";

            // put all parameter into hashmap
            HashMap<String, Object> param = new HashMap<>();
            //filter details
            param.put("startDateTime", startTime);
            param.put("endDateTime", endTime);
            param.put("namePhone", namePhone);
            // get json string
            String json = gson.toJson(param);
            json = httpClient.post(url, json);
            System.out.println(json);

            // Only a reply with giftName is parsed, as a List<MemberGiftLog>; any other text
            // becomes serviceStatus as received.
            if (JsonUtil.hasField(json, "giftName")) {
                List<MemberGiftLog> giftLogs = gson.fromJson(json, new TypeToken<List<MemberGiftLog>>() {
                }.getType());
                map.put("serviceStatus", "1");
                map.put("serviceData", giftLogs);
            } else {
                map.put("serviceStatus", json);
            }

        } catch (IOException e) {
            ErrorLogger.log(e);
        }
        return map;
    }


}
