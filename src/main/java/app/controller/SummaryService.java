/*
 * Returns a summary map from the cloud-mode client or, when cloud mode is off, the category list
 * from a CategoryService.
 */
package app.controller;

import android.content.Context;

import app.settings.AppSettings;

import app.server.LocalSummaryService;
import app.service.CategoryService;

import java.util.Map;

public class SummaryService extends BaseController {

    private final LocalSummaryService localSummaryService;

    private final CategoryService remoteSummaryService;

    public SummaryService(Context context) {
        super(context);
        localSummaryService = new LocalSummaryService(context);
        remoteSummaryService = new CategoryService();
    }

    /**
     * The mode is read on every call, so a switch takes effect on the next call.
     */
    public Map<String, Object> getSummary() {
        if (AppSettings.isCloudMode()) {
            return localSummaryService.getSummary();
        }
        return remoteSummaryService.getCategories();
    }
}
