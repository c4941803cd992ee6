/*
 * Runs every member gift request as a background task through the private run helper and routes
 * each answer to the screen. Loading uses showGifts and the bulk sync uses refreshList. The single
 * add, update and delete all share GiftSaveTask, which passes the stored gifts to onGiftsSaved.
 * deleteAll does not read its response list and clears the screen's list with an empty one.
 */
package app.presenter;

import android.os.AsyncTask;

import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.controller.MemberGiftController;
import app.manager.MemberGiftManager;

import com.dormevo.pos.bean.MemberGift;
import com.dormevo.restpos.MgrMemberGiftManagementActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The member gifts: the list loads and follows the picked items, the editor adds, changes and
 * deletes one gift. Each write answers with the gifts stored afterwards.
 */
public class MemberGiftPresenter extends BasePresenter<MgrMemberGiftManagementActivity> implements MemberGiftManager {

    private final MgrMemberGiftManagementActivity activity;
    /**
     * The controller every request goes through; created once per presenter with the activity.
     */
    private final MemberGiftController giftService;

    public MemberGiftPresenter(MgrMemberGiftManagementActivity activity) {
        super(activity);
        this.activity = activity;
        giftService = new MemberGiftController(activity);
    }

    public void loadGifts() {
        // The gift list arrives under serviceData and is shown as the initial list.
        run(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                return giftService.getMemberGiftList();
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(Map<String, Object> map) {
                activity.showGifts((List<MemberGift>) map.get("serviceData"));
            }
        });
    }

    /**
     * Adds the gifts of newly picked items and removes those whose items were left out.
     */
    public void updateGifts(final List<MemberGift> inserts, final List<MemberGift> deletes) {
        run(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                // Both lists go in one request, so one response carries the resulting gift list.
                return giftService.syncMemberGifts(inserts, deletes);
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(Map<String, Object> map) {
                // refreshList, not showGifts, takes the list returned after the sync.
                activity.refreshList((List<MemberGift>) map.get("serviceData"));
            }
        });
    }

    public void deleteAll() {
        run(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                // The screen is emptied locally in onSuccess instead of reading gifts back from
                // the response.
                return giftService.resetMemberGifts();
            }

            @Override
            public void onSuccess(Map<String, Object> map) {
                activity.refreshList(new ArrayList<MemberGift>());
            }
        });
    }

    @Override
    public void add(final MemberGift gift) {
        // Only request differs among add, update and delete; the answer handling comes from
        // GiftSaveTask.
        run(new GiftSaveTask() {
            @Override
            public Map<String, Object> request() {
                return giftService.saveMemberGift(gift);
            }
        });
    }

    @Override
    public void update(final MemberGift gift) {
        run(new GiftSaveTask() {
            @Override
            public Map<String, Object> request() {
                return giftService.updateMemberGift(gift);
            }
        });
    }

    @Override
    public void delete(final MemberGift gift) {
        run(new GiftSaveTask() {
            @Override
            public Map<String, Object> request() {
                // Only the id goes to the controller; the rest of the gift is not sent.
                return giftService.deleteMemberGift(gift.getId());
            }
        });
    }

    /**
     * The shared success path for single-gift writes: whatever list the write returns under
     * serviceData replaces the screen's gifts.
     */
    private abstract class GiftSaveTask extends ResponseHandler {

        GiftSaveTask() {
            super(activity);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onSuccess(Map<String, Object> map) {
            activity.onGiftsSaved((List<MemberGift>) map.get("serviceData"));
        }
    }

    /**
     * Every request of this presenter starts here on the pool executor, each call as a separate
     * task.
     */
    private void run(ResponseHandler handler) {
        new ProgressTask(handler, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }
}
