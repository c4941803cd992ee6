/*
 * Adds, updates, deletes and lists member types for MemberTypeActivity, and loads discounts for
 * it. Each public method wraps one handler in a ProgressTask on AsyncTask's thread pool, and each
 * member-type handler builds its own MemberTypeController. Delete, add and update expect the full
 * current list of types back in "serviceData" and pass it to refreshDetailMemberTypes, so the view
 * is rebuilt from the returned list rather than patched locally. The listing task drops the demo
 * prepaid-card type by name before showing the rest.
 */
package app.presenter;

import android.os.AsyncTask;

import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.controller.DiscountController;
import app.controller.MemberTypeController;

import com.dormevo.pos.bean.MemberType;
import com.dormevo.restpos.MemberTypeActivity;
import com.dormevo.restpos.st.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MemberTypePresenter extends BasePresenter<MemberTypeActivity> {

    private final MemberTypeActivity activity;

    public MemberTypePresenter(MemberTypeActivity activity) {
        super(activity);
        this.activity = activity;
    }

    public void deleteMemberType(MemberType memberType) {
        // Only the type's id is sent. memberType must not be null, since getId() is called on it
        // when the request runs.
        new ProgressTask(new DeleteMemberTypeTask(memberType), activity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,null);
    }

    public void addMemberType(MemberType memberType) {
        new ProgressTask(new AddMemberTypeTask(memberType), activity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,null);
    }

    public void loadMemberTypesExcludingDemo() {
        // Shows every type except one whose name equals the demo prepaid-card string.
        new ProgressTask(new LoadMemberTypesExcludingDemoTask(), activity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,null);
    }

    public void loadMemberTypes() {
        // Runs LoadMemberTypesTask, which calls DiscountController.getDiscounts and hands the list
        // to setDiscounts.
        new ProgressTask(new LoadMemberTypesTask(), activity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,null);
    }

    public void updateMemberType(MemberType memberType) {
        new ProgressTask(new UpdateMemberTypeTask(memberType), activity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,null);
    }

    private class DeleteMemberTypeTask extends ResponseHandler {

        private final MemberType memberType;
        private final MemberTypeController typeService;

        public DeleteMemberTypeTask(MemberType memberType) {
            super(activity);
            this.memberType = memberType;
            this.typeService = new MemberTypeController(activity);
        }

        @Override
        public Map<String, Object> request() {
            return typeService.deleteMemberType(memberType.getId());
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            // Unchecked cast; whatever list comes back is shown as it is.
            List<MemberType> memberTypes = (List<MemberType>) map.get("serviceData");
            activity.refreshDetailMemberTypes(memberTypes);
        }
    }

    private class AddMemberTypeTask extends ResponseHandler {

        private final MemberType memberType;
        private final MemberTypeController typeService;

        public AddMemberTypeTask(MemberType memberType) {
            super(activity);
            this.memberType = memberType;
            this.typeService = new MemberTypeController(activity);
        }

        @Override
        public Map<String, Object> request() {
            return typeService.saveMemberType(memberType);
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            // Add and update call app.refreshData() before the list reaches the view; delete does
            // not.
            app.refreshData();
            List<MemberType> memberTypes = (List<MemberType>) map.get("serviceData");
            activity.refreshDetailMemberTypes(memberTypes);
        }

    }

    private class UpdateMemberTypeTask extends ResponseHandler {

        private final MemberType memberType;
        private final MemberTypeController typeService;

        public UpdateMemberTypeTask(MemberType memberType) {
            super(activity);
            this.memberType = memberType;
            this.typeService = new MemberTypeController(activity);
        }

        @Override
        public Map<String, Object> request() {
            return typeService.updateMemberType(memberType);
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            app.refreshData();
            List<MemberType> memberTypes = (List<MemberType>) map.get("serviceData");
            activity.refreshDetailMemberTypes(memberTypes);
        }

    }

    private class LoadMemberTypesExcludingDemoTask extends ResponseHandler {

        private final MemberTypeController typeService;

        public LoadMemberTypesExcludingDemoTask() {
            super(activity);
            this.typeService = new MemberTypeController(activity);
        }

        @Override
        public Map<String, Object> request() {
            return typeService.getMemberTypes();
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            // A missing "serviceData" makes memberTypes null, and the loop below then throws.
            List<MemberType> memberTypes = (List<MemberType>) map.get("serviceData");
            List<MemberType> memberTypeList = new ArrayList<>();
            // Read from resources when the result arrives, so it is the text for the current
            // locale.
            String demoName = activity.getString(R.string.demoPrepaidCard);
            for (MemberType memberType : memberTypes) {
                // The match is exact and case-sensitive, and a type with a null name throws here.
                // Example: types named demoName, "Gold" and "Silver" give a shown list of "Gold"
                // and "Silver".
                if (!memberType.getName().equals(demoName)) {
                memberTypeList.add(memberType);
                }
            }
            activity.showMemberTypes(memberTypeList);
        }

    }

    private class LoadMemberTypesTask extends ResponseHandler {

        public final DiscountController memberService;

        public LoadMemberTypesTask() {
            super(activity);
            // A new DiscountController is made for each load.
            this.memberService = new DiscountController(activity);
        }

        @Override
        public Map<String, Object> request() {
            return memberService.getDiscounts();
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            // A raw list, passed unchecked to setDiscounts.
            List discounts = (List) map.get("serviceData");
            activity.setDiscounts(discounts);
        }

    }

}
