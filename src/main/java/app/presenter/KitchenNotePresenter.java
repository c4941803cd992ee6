/*
 * Runs kitchen note requests for the kitchen note manager screen and also serves as its
 * KitchenNoteManager. That interface's load and updateSequence just call loadNotes and
 * updateNoteOrder. Each public method starts one ResponseHandler on the thread pool through a
 * ProgressTask. Save, delete and update replies go unchanged to activity.onServiceResult. The list
 * reply is unpacked from serviceData and passed to showNotes.
 */
package app.presenter;

import android.os.AsyncTask;

import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.controller.KitchenNoteService;
import app.manager.KitchenNoteManager;
import com.dormevo.pos.bean.KitchenNote;
import com.dormevo.restpos.MgrKitchenNoteActivity;

import java.util.List;
import java.util.Map;

public class KitchenNotePresenter extends BasePresenter<MgrKitchenNoteActivity> implements KitchenNoteManager {

    private final MgrKitchenNoteActivity activity;
    private final KitchenNoteService service;

    public KitchenNotePresenter(MgrKitchenNoteActivity activity) {
        super(activity);
        this.activity = activity;
        service = new KitchenNoteService(activity);
    }

    /**
     * Adds a note; the reply map goes to onServiceResult without unpacking.
     */
    public void saveNote(KitchenNote k) {
        new ProgressTask(new KitchenNoteSaveTask(k), this.activity).executeOnExecutor
                (AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    public void deleteNote(KitchenNote k) {
        // KitchenNoteDeleteTask keeps the id as a long, and k must be non-null.
        new ProgressTask(new KitchenNoteDeleteTask(k.getId()), this.activity).executeOnExecutor
                (AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    public void loadNotes() {
        new ProgressTask(new KitchenNoteListTask(), this.activity).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * Sends the whole note object, whereas deleteNote sends only its id.
     */
    public void updateNote(KitchenNote kitchenNote) {
        new ProgressTask(new KitchenNoteUpdateTask(kitchenNote),
                this.activity).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * printReceipt reaches updateKitchenNoteStatuses as printNote, together with the items map, which
     * is not copied.
     */
    public void updateNoteOrder(boolean printReceipt, Map<String, Integer> items) {
        new ProgressTask(new KitchenNoteMapTask(printReceipt, items), this.activity).executeOnExecutor
                (AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * A KitchenNoteManager reload is the same list request as loadNotes.
     */
    @Override
    public void load() {
        loadNotes();
    }

    /**
     * isGroup becomes the printReceipt argument, and sequences is passed on as items without
     * change.
     */
    @Override
    public void updateSequence(boolean isGroup, Map<String, Integer> sequences) {
        updateNoteOrder(isGroup, sequences);
    }

    private class KitchenNoteSaveTask extends ResponseHandler {

        private final KitchenNote kitchenNote;

        public KitchenNoteSaveTask(KitchenNote kitchenNote) {
            super(activity);
            this.kitchenNote = kitchenNote;
        }

        @Override
        public Map<String, Object> request() {
            return service.saveKitchenNote(kitchenNote);
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            activity.onServiceResult(result);
        }
    }

    private class KitchenNoteDeleteTask extends ResponseHandler {

        private final long id;

        public KitchenNoteDeleteTask(long id) {
            super(activity);
            this.id = id;
        }

        @Override
        public Map<String, Object> request() {
            // Only the id reaches the service, so edits made to the note object before deleting
            // are not sent.
            return service.deleteKitchenNote(id);
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            activity.onServiceResult(result);
        }
    }

    /**
     * Defines no onSuccess, so the reply never reaches the activity through this class.
     */
    private class KitchenNoteMapTask extends ResponseHandler {

        private final boolean printNote;
        private final Map<String, Integer> items;

        public KitchenNoteMapTask(boolean printNote, Map<String, Integer> items) {
            super(activity);
            this.items = items;
            this.printNote = printNote;
        }

        @Override
        public Map<String, Object> request() {
            // Both values stored by the constructor are read here, when the task runs on the pool,
            // not when it is created.
            return service.updateKitchenNoteStatuses(printNote, items);
        }

    }

    private class KitchenNoteUpdateTask extends ResponseHandler {

        private final KitchenNote kitchenNote;

        public KitchenNoteUpdateTask(KitchenNote kitchenNote) {
            super(activity);
            this.kitchenNote = kitchenNote;
        }

        @Override
        public Map<String, Object> request() {
            return service.updateKitchenNote(kitchenNote);
        }

        @Override
        public void onSuccess(Map<String, Object> result) {
            activity.onServiceResult(result);
        }
    }

    private class KitchenNoteListTask extends ResponseHandler {

        public KitchenNoteListTask() {
            super(activity);

        }

        @Override
        public Map<String, Object> request() {
            return service.getKitchenNotes();
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onSuccess(Map<String, Object> result) {
            // serviceData is cast to the note list that showNotes expects.
            List<KitchenNote> data = (List<KitchenNote>) result.get("serviceData");
            activity.showNotes(data);
        }
    }
}
