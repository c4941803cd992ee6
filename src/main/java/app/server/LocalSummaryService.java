/*
 * Makes one call to the summary action, with null in place of parameters, and decodes the reply as
 * a list of Category through the token built once below.
 */
package app.server;

import android.content.Context;

import com.dormevo.pos.bean.Category;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * Server-mode twin of app.service.CategoryService, the summary screen's category list, read
 * from serverUrl + "categoryService/fetchSummary.action".
 */
public class LocalSummaryService extends BaseService {

    private static final Type CATEGORY_LIST = new TypeToken<List<Category>>() {
    }.getType();

    public LocalSummaryService(Context context) {
        super(context);
    }

    public Map<String, Object> getSummary() {
        return call("categoryService/fetchSummary.action", null, CATEGORY_LIST);
    }
}
