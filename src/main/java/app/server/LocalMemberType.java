/*
 * Sends member type operations to the POS server's memberTypeService actions and returns the map
 * from call. All four actions pass MEMBER_TYPE_LIST as the reply type.
 */
package app.server;

import android.content.Context;

import com.dormevo.pos.bean.MemberType;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * Server-mode twin of app.service.MemberTypeService: the same operations, run by the POS server at
 * serverUrl + "memberTypeService/<op>.action".
 */
public class LocalMemberType extends BaseService {

    /**
     * The TypeToken subclass keeps List<MemberType> past erasure for Gson.
     */
    private static final Type MEMBER_TYPE_LIST = new TypeToken<List<MemberType>>() {
    }.getType();

    public LocalMemberType(Context context) {
        super(context);
    }

    public Map<String, Object> deleteMemberType(int id) {
        // The id is an int sent under the name id.
        return call("memberTypeService/delete.action", params("id", id), MEMBER_TYPE_LIST);
    }

    public Map<String, Object> getMemberTypes() {
        // No arguments, so the parameter map is null.
        return call("memberTypeService/fetch.action", null, MEMBER_TYPE_LIST);
    }

    public Map<String, Object> saveMemberType(MemberType memberType) {
        // Despite the save name, this posts to the add action.
        return call("memberTypeService/add.action", params("memberType", memberType), MEMBER_TYPE_LIST);
    }

    public Map<String, Object> updateMemberType(MemberType memberType) {
        return call("memberTypeService/update.action", params("memberType", memberType), MEMBER_TYPE_LIST);
    }
}
