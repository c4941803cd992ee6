package app.presenter;

import android.os.AsyncTask;

import com.dormevo.pos.bean.Note;
import com.dormevo.restpos.VoidReasonActivity;

import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.controller.NoteService;

import java.util.Map;

/**
 * Loads and saves all data for VoidReasonActivity.
 */
public class VoidReasonTasks extends BasePresenter<VoidReasonActivity> {

    /**
     * One NoteService is created here and shared by all four tasks.
     */
    private final VoidReasonActivity activity;
    private final NoteService noteService;

    public VoidReasonTasks(VoidReasonActivity activity) {
        super(activity);
        this.activity = activity;
        noteService = new NoteService(activity);
    }

    /**
     * Sends a request to add the given note.
     *
     * @param note the note to add
     */
    public void addNote(Note note) {
        new ProgressTask(new AddNoteTask(note), activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Sends a request to load the note list.
     */
    public void loadNotes() {
        new ProgressTask(new LoadNotesTask(), activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Sends a request to delete the given note.
     *
     * @param note the note to delete
     */
    public void deleteNote(Note note) {
        // Only the note id is sent. Other fields of the note play no part in the delete.
        new ProgressTask(new DeleteNoteTask(note.getId()), activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Sends a request to update the given note.
     *
     * @param note the note to update
     */
    public void updateNote(Note note) {
        new ProgressTask(new UpdateNoteTask(note), activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * An asynchronous task that runs on a background thread to add note item.
     */
    private class AddNoteTask extends ResponseHandler {

        private final Note note;

        public AddNoteTask(Note note) {
            super(activity);
            this.note = note;
        }

        @Override
        public Map<String, Object> request() {
            return noteService.addNote(note);
        }

        @Override
        public void onSuccess(Map<String, Object> outMap) {
            // Add, delete, load and update all hand the raw result map to onDataLoaded. The
            // activity must tell the results apart from the map itself.
            activity.onDataLoaded(outMap);
        }
    }

    /**
     * An asynchronous task that runs on a background thread to delete note item.
     */
    private class DeleteNoteTask extends ResponseHandler {

        private final int noteId;

        public DeleteNoteTask(int noteId) {
            super(activity);
            this.noteId = noteId;
        }

        @Override
        public Map<String, Object> request() {
            return noteService.deleteNote(noteId);
        }

        @Override
        public void onSuccess(Map<String, Object> outMap) {
            activity.onDataLoaded(outMap);
        }
    }

    /**
     * An asynchronous task that runs on a background thread to load note list.
     */
    private class LoadNotesTask extends ResponseHandler {

        public LoadNotesTask() {
            super(activity);
        }

        @Override
        public Map<String, Object> request() {
            // The list is always requested with the argument 1, and no caller can choose another
            // value.
            return noteService.loadNotes(1);
        }

        @Override
        public void onSuccess(Map<String, Object> outMap) {
            activity.onDataLoaded(outMap);
        }
    }

    /**
     * An asynchronous task that runs on a background thread to update note item.
     */
    private class UpdateNoteTask extends ResponseHandler {

        private final Note note;

        public UpdateNoteTask(Note note) {
            super(activity);
            this.note = note;
        }

        @Override
        public Map<String, Object> request() {
            return noteService.updateNote(note);
        }

        @Override
        public void onSuccess(Map<String, Object> outMap) {
            activity.onDataLoaded(outMap);
        }
    }
}
