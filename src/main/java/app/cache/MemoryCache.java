package app.cache;

import com.bumptech.glide.util.LruCache;

/**
 * A least-recently-used cache in memory, holding at most size entries; a size of 0 keeps nothing.
 */
public class MemoryCache<K, V> extends LruCache<K, V> {

    public MemoryCache(long size) {
        super(size);
    }
}
