package presenter;

import com.dormevo.pos.bean.Field;

/**
 * The storage location actions of a location list screen.
 */
public interface LocationPresenter {

    void load();

    /**
     * A location without an id is added, one with an id renamed.
     */
    void saveLocation(Field location);

    void deleteLocation(Field location);
}
