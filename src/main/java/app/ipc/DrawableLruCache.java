/*
 * Memory cache mapping arbitrary keys to drawables; its superclass receives zero.
 */
package app.ipc;

import android.graphics.drawable.Drawable;

public final class DrawableLruCache extends app.cache.MemoryCache<Object, Drawable> {

    protected DrawableLruCache() {
        super(0);
    }
}
