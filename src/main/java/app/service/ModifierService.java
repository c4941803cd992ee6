/*
 * Loads and saves modifier groups and their modifiers for the modifier manager, returning result
 * maps with "serviceStatus". Reads go through session.execute and writes through
 * session.executeInTransaction. getModifierGroups, saveModifierGroup and deleteModifierGroup also
 * return the full group list built by findGroups, read after any write inside the same task.
 * deleteModifier, deleteModifiers and updateSequence return only a status.
 */
package app.service;

import app.dao.AsyncRunner;
import app.dao.ModifierDao;
import app.dao.ModifierGroupDao;

import com.dormevo.pos.bean.Modifier;
import com.dormevo.pos.bean.ModifierGroup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Modifier groups and their modifiers, for the modifier manager. Every write returns all the groups
 * (each with its modifiers) in "serviceData", read in the same transaction.
 */
public class ModifierService extends BaseService {

    /**
     * Both DAOs come from the session when the service is built, and every call shares them.
     */
    private final ModifierGroupDao groupDao = session.getModifierGroupDao();
    private final ModifierDao modifierDao = session.getModifierDao();

    public Map<String, Object> getModifierGroups() {
        final Map<String, Object> map = new HashMap<>();
        session.execute(new AsyncRunner.Task() {
            @Override
            public void run() {
                // Status is put before findGroups runs, so if findGroups throws, the map holds "1"
                // without "serviceData".
                map.put("serviceStatus", "1");
                map.put("serviceData", findGroups());
            }
        });
        return map;
    }

    /**
     * Adds (id 0) or updates the group, then stores its modifiers in list order: new ones are
     * added, the others updated. Modifiers of the group that are not in the list are removed.
     */
    public Map<String, Object> saveModifierGroup(final ModifierGroup group, final List<Modifier> modifiers) {
        final Map<String, Object> map = new HashMap<>();
        session.executeInTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                // Id 0 marks a new group. Every later step uses group.getId() as it reads after
                // this insert or update.
                if (group.getId() == 0) {
                    groupDao.insert(group);
                } else {
                    groupDao.update(group);
                }
                // Stored modifiers that are not in the list, matched by id, are deleted first. The
                // stored list is read before any new modifier is inserted. Example: stored ids 5,
                // 6, 7 and list ids 5, 0, 7 delete 6, insert the one with id 0, and update 5 and
                // 7.
                for (Modifier old : modifierDao.findByGroupId(group.getId())) {
                    boolean kept = false;
                    for (Modifier m : modifiers) {
                        if (m.getId() == old.getId()) {
                            kept = true;
                            break;
                        }
                    }
                    if (!kept) {
                        modifierDao.delete(old.getId());
                    }
                }
                for (Modifier m : modifiers) {
                    // Every modifier in the list gets this group's id before it is written.
                    m.setGroupId(group.getId());
                    if (m.getId() == 0) {
                        modifierDao.insert(m);
                    } else {
                        modifierDao.update(m);
                    }
                }
                map.put("serviceStatus", "1");
                map.put("serviceData", findGroups());
            }
        });
        return map;
    }

    public Map<String, Object> deleteModifierGroup(final long groupId) {
        final Map<String, Object> map = new HashMap<>();
        session.executeInTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                // Only groupDao.delete is called here. The list read afterwards, in the same
                // transaction, shows what remains.
                groupDao.delete(groupId);
                map.put("serviceStatus", "1");
                map.put("serviceData", findGroups());
            }
        });
        return map;
    }

    public Map<String, Object> deleteModifier(final long modifierId) {
        final Map<String, Object> map = new HashMap<>();
        session.executeInTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                modifierDao.delete(modifierId);
                map.put("serviceStatus", "1");
            }
        });
        return map;
    }

    public Map<String, Object> deleteModifiers(final long groupId) {
        final Map<String, Object> map = new HashMap<>();
        session.executeInTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                // Removes the group's modifiers through one DAO call. No refreshed list is
                // returned, so the caller must reload to see the change.
                modifierDao.deleteByGroupId(groupId);
                map.put("serviceStatus", "1");
            }
        });
        return map;
    }

    /**
     * isGroup: the ids are groups, otherwise modifiers.
     */
    public Map<String, Object> updateSequence(final boolean isGroup, final Map<String, Integer> sequences) {
        final Map<String, Object> map = new HashMap<>();
        session.executeInTransaction(new AsyncRunner.Task() {
            @Override
            public void run() {
                // The same id-to-sequence map goes either to the group DAO or to the modifier DAO.
                // Nothing is written to the other one.
                if (isGroup) {
                    groupDao.updateSequence(sequences);
                } else {
                    modifierDao.updateSequence(sequences);
                }
                map.put("serviceStatus", "1");
            }
        });
        return map;
    }

    private List<ModifierGroup> findGroups() {
        // Each group gets its modifiers by a separate query, so g groups cost g+1 reads. The
        // groups from findAll are filled in place.
        List<ModifierGroup> groups = groupDao.findAll();
        for (ModifierGroup group : groups) {
            group.setModifiers(modifierDao.findByGroupId(group.getId()));
        }
        return groups;
    }
}
