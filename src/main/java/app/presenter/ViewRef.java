package app.presenter;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * Holds the view through a reference that subclasses can read and clear.
 */
public abstract class ViewRef<V> {
    protected Reference<V> view;

    public void setView(V view) {
        // The view is held weakly, so a presenter that outlives its view does not keep it alive.
        this.view = new WeakReference<V>(view);
    }

    public void clearView() {
        if (view != null) {
            // Clears the referent before dropping the reference, so anything still holding the old
            // reference also sees the view as gone.
            view.clear();
            view = null;
        }
    }

    /**
     * Called by the activity when it is created, with itself as the view.
     */
    public void attachView(V view) {
        setView(view);
    }

    /**
     * Called by the activity when it is destroyed.
     */
    public void detachView() {
        clearView();
    }
}
