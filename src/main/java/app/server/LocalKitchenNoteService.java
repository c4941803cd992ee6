/*
 * Sends kitchen note operations to the POS server's kitchenNoteService actions and returns the map
 * from call. Add, delete, fetch and update pass KITCHEN_NOTE_LIST as the reply type. The batch
 * status update passes null.
 */
package app.server;

import android.content.Context;

import com.dormevo.pos.bean.KitchenNote;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * Server-mode twin of app.service.KitchenNoteService: the same operations, run by the POS server at
 * serverUrl + "kitchenNoteService/<op>.action".
 */
public class LocalKitchenNoteService extends BaseService {

    /**
     * The TypeToken subclass keeps List<KitchenNote> past erasure for Gson. It is shared by all
     * calls.
     */
    private static final Type KITCHEN_NOTE_LIST = new TypeToken<List<KitchenNote>>() {
    }.getType();

    public LocalKitchenNoteService(Context context) {
        super(context);
    }

    public Map<String, Object> saveKitchenNote(KitchenNote kitchenNote) {
        return call("kitchenNoteService/save.action", params("kitchenNote", kitchenNote), KITCHEN_NOTE_LIST);
    }

    public Map<String, Object> deleteKitchenNote(long id) {
        // The id goes out as a long under the name id.
        return call("kitchenNoteService/delete.action", params("id", id), KITCHEN_NOTE_LIST);
    }

    public Map<String, Object> getKitchenNotes() {
        // No arguments, so the parameter map is null.
        return call("kitchenNoteService/fetch.action", null, KITCHEN_NOTE_LIST);
    }

    public Map<String, Object> updateKitchenNote(KitchenNote kitchenNote) {
        return call("kitchenNoteService/update.action", params("kitchenNote", kitchenNote), KITCHEN_NOTE_LIST);
    }

    public Map<String, Object> updateKitchenNoteStatuses(boolean isPrint, Map<String, Integer> statusMap) {
        // The isPrint flag and the string to integer status map go out together in one request.
        return call("kitchenNoteService/updateStatuses.action", params("isPrint", isPrint, "statusMap", statusMap), null);
    }
}
