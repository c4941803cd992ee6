/*
 * Reaches the settlement-log actions of the POS server. Both methods send the same three filters:
 * start date, end date and customer name. Only the fetch decodes its reply, as a list of
 * MemberPrepaidLog, while the save passes null as the type.
 */
package app.server;

import android.content.Context;

import com.dormevo.pos.bean.MemberPrepaidLog;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * Server-mode twin of app.service.SettlementLogService: the same operations, run by the POS server at
 * serverUrl + "settlementLogService/<op>.action".
 */
public class LocalQuery extends BaseService {

    /**
     * A TypeToken subclass, built once, keeps List<MemberPrepaidLog> visible to Gson past erasure.
     */
    private static final Type MEMBER_PREPAID_LOG_LIST = new TypeToken<List<MemberPrepaidLog>>() {
    }.getType();

    public LocalQuery(Context context) {
        super(context);
    }

    public Map<String, Object> loadSettlementLog(String startDate, String endDate, String customerName) {
        return call("settlementLogService/fetch.action", params("startDate", startDate, "endDate", endDate, "customerName", customerName), MEMBER_PREPAID_LOG_LIST);
    }

    public Map<String, Object> saveSettlementLog(String startDate, String endDate, String customerName) {
        return call("settlementLogService/save.action", params("startDate", startDate, "endDate", endDate, "customerName", customerName), null);
    }
}
