/*
 * Manages kitchen notes and the order and status flags of the note list. The named methods carry
 * the mode check. The four editor aliases only forward to them: delete turns a note into its id,
 * and updateSequences passes isPrint as isRepeat.
 */
package app.controller;

import android.content.Context;

import app.settings.AppSettings;

import app.server.LocalKitchenNoteService;

import com.dormevo.pos.bean.KitchenNote;

import java.util.Map;

/**
 * Cloud mode calls the method of the same name on the server client, the other mode on the local
 * service.
 */
public class KitchenNoteService extends BaseController {

    /**
     * Built with the Android context and used only in cloud mode.
     */
    private final LocalKitchenNoteService localKitchenNoteService;
    /**
     * Built with no arguments and used only when cloud mode is off.
     */
    private final app.service.KitchenNoteService remoteKitchenNoteService;

    public KitchenNoteService(Context context) {
        super(context);
        localKitchenNoteService = new LocalKitchenNoteService(context);
        remoteKitchenNoteService = new app.service.KitchenNoteService();
    }

    public Map<String, Object> saveKitchenNote(KitchenNote kitchenNote) {
        if (AppSettings.isCloudMode()) {
            return localKitchenNoteService.saveKitchenNote(kitchenNote);
        }
        return remoteKitchenNoteService.saveKitchenNote(kitchenNote);
    }

    /**
     * Deletes by id alone in both modes, so the caller does not need the whole note.
     */
    public Map<String, Object> deleteKitchenNote(long kitchenNoteId) {
        if (AppSettings.isCloudMode()) {
            return localKitchenNoteService.deleteKitchenNote(kitchenNoteId);
        }
        return remoteKitchenNoteService.deleteKitchenNote(kitchenNoteId);
    }

    public Map<String, Object> getKitchenNotes() {
        if (AppSettings.isCloudMode()) {
            return localKitchenNoteService.getKitchenNotes();
        }
        return remoteKitchenNoteService.getKitchenNotes();
    }

    public Map<String, Object> updateKitchenNote(KitchenNote kitchenNote) {
        if (AppSettings.isCloudMode()) {
            return localKitchenNoteService.updateKitchenNote(kitchenNote);
        }
        return remoteKitchenNoteService.updateKitchenNote(kitchenNote);
    }

    /**
     * Writes note statuses. isRepeat and indexMap reach both back ends unchanged.
     */
    public Map<String, Object> updateKitchenNoteStatuses(boolean isRepeat, Map<String, Integer> indexMap) {
        if (AppSettings.isCloudMode()) {
            return localKitchenNoteService.updateKitchenNoteStatuses(isRepeat, indexMap);
        }
        return remoteKitchenNoteService.updateKitchenNoteStatuses(isRepeat, indexMap);
    }

    /**
     * The names the kitchen note editor uses, each the same call as the one it returns.
     */
    public Map<String, Object> insert(KitchenNote kitchenNote) {
        return saveKitchenNote(kitchenNote);
    }

    public Map<String, Object> update(KitchenNote kitchenNote) {
        return updateKitchenNote(kitchenNote);
    }

    /**
     * getId() is read before any client is reached, so a null note throws NullPointerException
     * here.
     */
    public Map<String, Object> delete(KitchenNote kitchenNote) {
        return deleteKitchenNote(kitchenNote.getId());
    }

    /**
     * The flag named isPrint here arrives as isRepeat in updateKitchenNoteStatuses, and
     * sequenceMap arrives as indexMap. Both pass through unchanged.
     */
    public Map<String, Object> updateSequences(boolean isPrint, Map<String, Integer> sequenceMap) {
        return updateKitchenNoteStatuses(isPrint, sequenceMap);
    }
}
