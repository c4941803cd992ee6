package app.manager;

import java.util.Map;

/**
 * What the kitchen note list asks of the kitchen note screen: load the note groups and store their
 * order.
 */
public interface KitchenNoteManager {

    /**
     * The note groups come back to the screen's list.
     */
    void load();

    /**
     * isGroup: the ids (as text) are note groups, otherwise notes of a group.
     */
    void updateSequence(boolean isGroup, Map<String, Integer> sequences);
}
