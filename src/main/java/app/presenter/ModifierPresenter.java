/*
 * Runs the modifier manager's storage work through ModifierService and reports each result to
 * MgrModifierActivity. Each call is wrapped in a ResponseHandler whose request() does the work and
 * whose onSuccess() updates the screen. run() starts each handler as a ProgressTask on AsyncTask's
 * shared thread pool, so overlapping calls are not serialised. Saving and deleting a group both
 * end in onModifierSaved. Deleting one modifier removes it from the screen, while deleting all of
 * a group's modifiers clears the detail pane.
 */
package app.presenter;

import android.os.AsyncTask;

import com.dormevo.pos.bean.Modifier;
import com.dormevo.pos.bean.ModifierGroup;
import com.dormevo.restpos.MgrModifierActivity;

import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.service.ModifierService;

import java.util.List;
import java.util.Map;

/**
 * Presenter of the modifier manager: loads the groups, saves a group with its modifiers, deletes
 * groups and modifiers and stores the order of both.
 */
public class ModifierPresenter extends BasePresenter<MgrModifierActivity> implements ModifierGroupPresenter {

    private final MgrModifierActivity activity;
    private final ModifierService service;

    public ModifierPresenter(MgrModifierActivity activity) {
        super(activity);
        this.activity = activity;
        service = new ModifierService();
    }

    public void load() {
        run(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                return service.getModifierGroups();
            }

            @Override
            public void onSuccess(Map<String, Object> map) {
                activity.refreshModifierGroups(map);
            }
        });
    }

    /**
     * The interface method used by the group list only delegates, so both entry points refresh
     * through the same handler.
     */
    @Override
    public void loadModifierGroups() {
        load();
    }

    public void saveGroup(final ModifierGroup group, final List<Modifier> modifiers) {
        run(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                return service.saveModifierGroup(group, modifiers);
            }

            @Override
            public void onSuccess(Map<String, Object> map) {
                activity.onModifierSaved(map);
            }
        });
    }

    public void deleteGroup(final ModifierGroup group) {
        run(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                // Only the group's id is sent, and it is read inside request(), so group must not
                // be null when the task runs.
                return service.deleteModifierGroup(group.getId());
            }

            @Override
            public void onSuccess(Map<String, Object> map) {
                activity.onModifierSaved(map);
            }
        });
    }

    /**
     * A modifier not stored yet (id 0) is only taken off the editor's list.
     */
    public void deleteModifier(final Modifier modifier) {
        run(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                // The modifier is deleted by its id. The screen entry is removed only after the
                // service call succeeds, using the same object the caller passed.
                return service.deleteModifier(modifier.getId());
            }

            @Override
            public void onSuccess(Map<String, Object> map) {
                activity.removeModifier(modifier);
            }
        });
    }

    public void deleteAllModifiers(final ModifierGroup group) {
        run(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                return service.deleteModifiers(group.getId());
            }

            @Override
            public void onSuccess(Map<String, Object> map) {
                activity.clearModifierDetail();
            }
        });
    }

    /**
     * The map's keys are ids as text and its values the new sequence numbers. No onSuccess is
     * overridden, so only ResponseHandler's default behaviour follows the save.
     */
    @Override
    public void updateSequence(final boolean isGroup, final Map<String, Integer> sequences) {
        run(new ResponseHandler(activity) {
            @Override
            public Map<String, Object> request() {
                return service.updateSequence(isGroup, sequences);
            }
        });
    }

    private void run(ResponseHandler handler) {
        // Same shared-pool start as the other handlers here, using the diamond form with null as
        // the whole params argument.
        new ProgressTask<>(handler, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }
}
