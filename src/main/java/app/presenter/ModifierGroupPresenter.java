package app.presenter;

import java.util.Map;

/**
 * What the modifier group list asks of the modifier screen's presenter.
 */
public interface ModifierGroupPresenter {

    /**
     * The groups come back to the screen's list.
     */
    void loadModifierGroups();

    /**
     * isGroup: the ids (as text) are groups, otherwise modifiers.
     */
    void updateSequence(boolean isGroup, Map<String, Integer> sequences);
}
