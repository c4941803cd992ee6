/*
 * Manages kitchen notes through the session's KitchenNoteDao. Insert, delete, update and the
 * status batch run under session.executeInTransaction, and the plain read runs under
 * session.execute. Each write except the status batch rereads every note inside the same task and
 * returns it as serviceData, so the caller's list reflects the change just made. Results travel
 * back through a map the task fills, holding serviceStatus "1" and, where present, serviceData.
 */
package app.service;

import app.dao.AsyncRunner;
import app.dao.KitchenNoteDao;
import com.dormevo.pos.bean.KitchenNote;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KitchenNoteService extends BaseService {

    private final KitchenNoteDao kitchenNoteDao = session.getKitchenNoteDao();

    /**
     * The insert and the findAll that follows run in one transaction, so the returned list
     * includes the new note.
     */
    public Map<String, Object> saveKitchenNote(final KitchenNote kitchenNote) {
        final Map<String, Object> map = new HashMap<String, Object>();
        session.executeInTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                kitchenNoteDao.insert(kitchenNote);
                List<KitchenNote> kitchenNoteList = kitchenNoteDao.findAll();
                map.put("serviceStatus", "1");
                map.put("serviceData", kitchenNoteList);
            }
        });
        return map;
    }

    /**
     * Takes a long id; the note is removed and the remaining notes are returned from the same
     * transaction.
     */
    public Map<String, Object> deleteKitchenNote(final long id) {
        final Map<String, Object> map = new HashMap<String, Object>();
        session.executeInTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                kitchenNoteDao.delete(id);
                List<KitchenNote> kitchenNoteList = kitchenNoteDao.findAll();
                map.put("serviceStatus", "1");
                map.put("serviceData", kitchenNoteList);
            }
        });
        return map;
    }

    /**
     * Read-only, so it uses plain execute rather than a transaction.
     */
    public Map<String, Object> getKitchenNotes() {
        final Map<String, Object> map = new HashMap<String, Object>();
        session.execute(new AsyncRunner.Task() {
            @Override
            public void run() {
                List<KitchenNote> kitchenNoteList = kitchenNoteDao.findAll();
                map.put("serviceStatus", "1");
                map.put("serviceData", kitchenNoteList);
            }
        });
        return map;
    }

    /**
     * The update and the reread share a transaction; the returned list is every note, not just the
     * changed one.
     */
    public Map<String, Object> updateKitchenNote(final KitchenNote kitchenNote) {
        final Map<String, Object> map = new HashMap<String, Object>();
        session.executeInTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                kitchenNoteDao.update(kitchenNote);
                List<KitchenNote> kitchenNoteList = kitchenNoteDao.findAll();
                map.put("serviceStatus", "1");
                map.put("serviceData", kitchenNoteList);
            }
        });
        return map;
    }

    public Map<String, Object> updateKitchenNoteStatuses(final boolean isPrint, final Map<String, Integer> statusMap) {
        final Map<String, Object> map = new HashMap<String, Object>();
        session.executeInTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                // isPrint picks the groups (updateStatuses: the note group list reorders with true)
                // or the notes of a group (updatePrintStatuses: the group editor passes false). The
                // whole statusMap goes to that one call, and only the status is returned.
                if (isPrint) {
                    kitchenNoteDao.updateStatuses(statusMap);
                } else {
                    kitchenNoteDao.updatePrintStatuses(statusMap);
                }
                map.put("serviceStatus", "1");
            }
        });
        return map;
    }
}
