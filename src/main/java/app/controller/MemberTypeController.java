/*
 * Provides member type add, list, update and delete, using LocalMemberType in server mode and
 * MemberTypeService otherwise. When built with the MgrMemberTypeActivity constructor, it also
 * drives that screen. Each of fetchMemberTypes, fetchDiscounts, add, update and delete wraps a
 * synchronous call in a ResponseHandler and starts it as a ProgressTask, and the handler's
 * onSuccess then pushes the "serviceData" list from the result to the screen. After a change,
 * SaveTask has POSApp reload its data before the screen gets the new list.
 */
package app.controller;

import android.content.Context;
import android.os.AsyncTask;

import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.config.AppConfig;

import app.server.LocalMemberType;
import app.service.MemberTypeService;

import com.dormevo.pos.bean.Discount;
import com.dormevo.pos.bean.MemberType;
import com.dormevo.restpos.MgrMemberTypeActivity;
import com.dormevo.restpos.POSApp;
import com.dormevo.restpos.st.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The MemberTypeController.
 */
public class MemberTypeController extends BaseController {
    private final LocalMemberType localMemberType;
    private final MemberTypeService remoteMemberType;
    /**
     * Set only by the activity constructor; with the Context constructor it stays null, and the
     * screen-driving methods would throw in onSuccess.
     */
    private MgrMemberTypeActivity screen;

    public MemberTypeController(Context context) {
        super(context);
        localMemberType = new LocalMemberType(context);
        remoteMemberType = new MemberTypeService();
    }

    public Map<String, Object> saveMemberType(MemberType memberType) {
        if (AppConfig.isServerMode()) {
            return localMemberType.saveMemberType(memberType);
        } else {
            return remoteMemberType.saveMemberType(memberType);
        }
    }

    public Map<String, Object> deleteMemberType(int id) {
        if (AppConfig.isServerMode()) {
            return localMemberType.deleteMemberType(id);
        } else {
            return remoteMemberType.deleteMemberType(id);
        }
    }

    public Map<String, Object> getMemberTypes() {
        if (AppConfig.isServerMode()) {
            return localMemberType.getMemberTypes();
        } else {
            return remoteMemberType.getMemberTypes();
        }
    }

    public List<MemberType> getMemberTypeList() {
        return remoteMemberType.loadMemberTypes();
    }

    public Map<String, Object> updateMemberType(MemberType memberType) {
        if (AppConfig.isServerMode()) {
            return localMemberType.updateMemberType(memberType);
        } else {
            return remoteMemberType.updateMemberType(memberType);
        }
    }

    /**
     * The member type screen's controller: the fetch, add, update and delete below report to it.
     */
    public MemberTypeController(MgrMemberTypeActivity activity) {
        // Runs the Context constructor first, so both backends exist before screen is set.
        this((Context) activity);
        this.screen = activity;
    }

    /**
     * The member types, without the demo prepaid card type, go to the screen's list.
     */
    public void fetchMemberTypes() {
        // request() makes the same mode-based call as getMemberTypes, and onSuccess only handles
        // its result.
        run(new ResponseHandler(context) {
            @Override
            public Map<String, Object> request() {
                return getMemberTypes();
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(Map<String, Object> map) {
                List<MemberType> memberTypes = new ArrayList<>();
                // The demo name is read from string resources, so the filter matches whatever that
                // resource holds in the current language.
                String demoName = context.getString(R.string.demoPrepaidCard);
                // Assumes "serviceData" holds a List<MemberType>; if it is missing the loop throws
                // a NullPointerException. For example, names "Gold" and the demo name leave a list
                // with only "Gold".
                for (MemberType memberType : (List<MemberType>) map.get("serviceData")) {
                    if (!demoName.equals(memberType.getName())) {
                        memberTypes.add(memberType);
                    }
                }
                // The filtered copy is passed on, leaving the result map's list untouched.
                screen.showMemberTypes(memberTypes);
            }
        });
    }

    /**
     * The discounts a member type may give go to the editor.
     */
    public void fetchDiscounts() {
        run(new ResponseHandler(context) {
            @Override
            public Map<String, Object> request() {
                // A new DiscountController is built for each fetch, and its getDiscounts makes the
                // local or remote choice on its own.
                return new DiscountController(context).getDiscounts();
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(Map<String, Object> map) {
                screen.showDiscounts((List<Discount>) map.get("serviceData"));
            }
        });
    }

    /**
     * Add, update and delete share SaveTask, so they differ only in the request they make.
     */
    public void add(final MemberType memberType) {
        run(new SaveTask() {
            @Override
            public Map<String, Object> request() {
                return saveMemberType(memberType);
            }
        });
    }

    public void update(final MemberType memberType) {
        run(new SaveTask() {
            @Override
            public Map<String, Object> request() {
                return updateMemberType(memberType);
            }
        });
    }

    public void delete(final MemberType memberType) {
        run(new SaveTask() {
            @Override
            public Map<String, Object> request() {
                // Only the id is sent, so memberType must not be null.
                return deleteMemberType(memberType.getId());
            }
        });
    }

    /**
     * After a change the app reloads its member types, and the list of them goes to the editor.
     */
    private abstract class SaveTask extends ResponseHandler {

        /**
         * Uses the enclosing controller's context, which lets the three anonymous subclasses in
         * add, update and delete skip passing it.
         */
        SaveTask() {
            super(context);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onSuccess(Map<String, Object> map) {
            // The app-wide refresh happens before the editor is updated, so data elsewhere in the
            // app catches up with the change on the same success.
            POSApp.getInstance().refreshData();
            screen.updateDetailMemberTypes((List<MemberType>) map.get("serviceData"));
        }
    }

    /**
     * Every screen request in this class goes through here. THREAD_POOL_EXECUTOR lets several
     * tasks run at once rather than queue on the serial executor, and the null Void[] means no
     * parameters.
     */
    private void run(ResponseHandler handler) {
        new ProgressTask(handler, context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }
}
