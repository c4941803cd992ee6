package presenter;

import com.dormevo.pos.bean.Field;

/**
 * The storage location actions of the simple location list screen.
 */
public interface LocationPresenter2 {

    void load();

    /**
     * A location without an id is added, one with an id renamed.
     */
    void save(Field location);

    void delete(Field location);
}
