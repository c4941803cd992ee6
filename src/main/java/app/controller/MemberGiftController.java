/*
 * Sends member gift add, delete, reset, list, statistics, bulk replace and update calls to
 * LocalMemberGift when AppConfig.isServerMode() is true and to MemberGiftService otherwise. The
 * mode is read each time, and results pass back unchanged. Two of the methods name a different
 * backend call than their own name suggests: getMemberGiftStats calls loadMemberGiftMenu, and
 * syncMemberGifts calls replaceMemberGifts.
 */
package app.controller;

import android.content.Context;

import app.config.AppConfig;

import app.server.LocalMemberGift;
import app.service.MemberGiftService;

import com.dormevo.pos.bean.MemberGift;

import java.util.List;
import java.util.Map;

public class MemberGiftController extends BaseController {
    private final LocalMemberGift localMemberGift;
    private final MemberGiftService remoteMemberGift;

    public MemberGiftController(Context context) {
        super(context);
        localMemberGift = new LocalMemberGift(context);
        remoteMemberGift = new MemberGiftService();
    }

    /**
     * The gift goes to addMemberGift on whichever side the current mode selects.
     */
    public Map<String, Object> saveMemberGift(MemberGift memberGift) {
        if (AppConfig.isServerMode()) {
            return localMemberGift.addMemberGift(memberGift);
        } else {
            return remoteMemberGift.addMemberGift(memberGift);
        }
    }

    public Map<String, Object> deleteMemberGift(int id) {
        if (AppConfig.isServerMode()) {
            return localMemberGift.deleteMemberGift(id);
        } else {
            return remoteMemberGift.deleteMemberGift(id);
        }
    }

    /**
     * Calls resetMemberGifts.
     */
    public Map<String, Object> resetMemberGifts() {
        if (AppConfig.isServerMode()) {
            return localMemberGift.resetMemberGifts();
        } else {
            return remoteMemberGift.resetMemberGifts();
        }
    }

    /**
     * Calls listMemberGifts.
     */
    public Map<String, Object> getMemberGiftList() {
        if (AppConfig.isServerMode()) {
            return localMemberGift.listMemberGifts();
        } else {
            return remoteMemberGift.listMemberGifts();
        }
    }

    /**
     * The statistics come from loadMemberGiftMenu on the chosen backend; no counting happens here.
     */
    public Map<String, Object> getMemberGiftStats() {
        if (AppConfig.isServerMode()) {
            return localMemberGift.loadMemberGiftMenu();
        } else {
            return remoteMemberGift.loadMemberGiftMenu();
        }
    }

    /**
     * Both lists go to replaceMemberGifts together in one call, keeping their order as the first
     * and second arguments.
     */
    public Map<String, Object> syncMemberGifts(List<MemberGift> items, List<MemberGift> giftItems) {
        if (AppConfig.isServerMode()) {
            return localMemberGift.replaceMemberGifts(items, giftItems);
        } else {
            return remoteMemberGift.replaceMemberGifts(items, giftItems);
        }
    }

    /**
     * Sends a single gift to updateMemberGift; the bulk path is syncMemberGifts above.
     */
    public Map<String, Object> updateMemberGift(MemberGift item) {
        if (AppConfig.isServerMode()) {
            return localMemberGift.updateMemberGift(item);
        } else {
            return remoteMemberGift.updateMemberGift(item);
        }
    }
}
