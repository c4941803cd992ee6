/*
 * Sends member gift operations to the POS server's memberGiftService actions and returns the map
 * from call. Every action except reset passes MEMBER_GIFT_LIST as the reply type. fetchMenu uses
 * the same type, so its reply is read as a list of MemberGift too.
 */
package app.server;

import android.content.Context;

import com.dormevo.pos.bean.MemberGift;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * Server-mode twin of app.service.MemberGiftService: the same operations, run by the POS server at
 * serverUrl + "memberGiftService/<op>.action".
 */
public class LocalMemberGift extends BaseService {

    /**
     * The TypeToken subclass keeps List<MemberGift> past erasure for Gson.
     */
    private static final Type MEMBER_GIFT_LIST = new TypeToken<List<MemberGift>>() {
    }.getType();

    public LocalMemberGift(Context context) {
        super(context);
    }

    public Map<String, Object> addMemberGift(MemberGift gift) {
        return call("memberGiftService/add.action", params("memberGift", gift), MEMBER_GIFT_LIST);
    }

    public Map<String, Object> deleteMemberGift(int id) {
        // The id is an int sent under the name id.
        return call("memberGiftService/delete.action", params("id", id), MEMBER_GIFT_LIST);
    }

    public Map<String, Object> listMemberGifts() {
        return call("memberGiftService/fetch.action", null, MEMBER_GIFT_LIST);
    }

    public Map<String, Object> loadMemberGiftMenu() {
        // No arguments, and the reply is read with the same list type as listMemberGifts.
        return call("memberGiftService/fetchMenu.action", null, MEMBER_GIFT_LIST);
    }

    public Map<String, Object> replaceMemberGifts(List<MemberGift> addGifts, List<MemberGift> deleteGifts) {
        // Both lists go in one request, so the additions and deletions travel together as a single
        // call.
        return call("memberGiftService/replace.action", params("addGifts", addGifts, "deleteGifts", deleteGifts), MEMBER_GIFT_LIST);
    }

    public Map<String, Object> resetMemberGifts() {
        // Both the parameter map and the reply type are null.
        return call("memberGiftService/reset.action", null, null);
    }

    public Map<String, Object> updateMemberGift(MemberGift gift) {
        return call("memberGiftService/update.action", params("memberGift", gift), MEMBER_GIFT_LIST);
    }
}
