/*
 * Passes the void reason manager's load, add, update and delete to NoteService, each as a
 * ProgressTask on AsyncTask's thread pool. ListTask hands every returned map to the screen's
 * onDataLoaded. The writes reuse the same success path as the load, so the screen handles each
 * result the same way.
 */
package app.presenter;

import android.os.AsyncTask;

import com.dormevo.pos.bean.Note;
import com.dormevo.restpos.MgrVoidReasonActivity;

import java.util.Map;

import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.controller.NoteService;

/**
 * Presenter of the void reason manager: the reasons are notes of type 1; every write hands the
 * reasons it returns back to the list.
 */
public class VoidReasonPresenter extends BasePresenter<MgrVoidReasonActivity> {

    private final MgrVoidReasonActivity activity;
    private final NoteService noteService;

    public VoidReasonPresenter(MgrVoidReasonActivity activity) {
        super(activity);
        this.activity = activity;
        noteService = new NoteService(activity);
    }

    public void loadData() {
        run(new ListTask() {
            @Override
            public Map<String, Object> request() {
                // Type 1 picks the void reasons from among the notes.
                return noteService.loadNotes(1);
            }
        });
    }

    public void add(final Note note) {
        run(new ListTask() {
            @Override
            public Map<String, Object> request() {
                return noteService.addNote(note);
            }
        });
    }

    public void update(final Note note) {
        run(new ListTask() {
            @Override
            public Map<String, Object> request() {
                return noteService.updateNote(note);
            }
        });
    }

    public void delete(final Note note) {
        run(new ListTask() {
            @Override
            public Map<String, Object> request() {
                // Only the id is sent, so the note must not be null.
                return noteService.deleteNote(note.getId());
            }
        });
    }

    private void run(ResponseHandler handler) {
        new ProgressTask<>(handler, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    private abstract class ListTask extends ResponseHandler {

        ListTask() {
            super(activity);
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            // Load results and write results both land here, so onDataLoaded must accept either.
            activity.onDataLoaded(map);
        }
    }
}
