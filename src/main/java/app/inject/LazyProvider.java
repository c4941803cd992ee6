package app.inject;

/**
 * Calls the wrapped provider at most once and caches its result, using double-checked locking.
 */
public final class LazyProvider<T> implements ba.a_2<T>, d4.a_2<T> {
    /**
     * A private sentinel, not null, marks "not yet computed", so a null result is cached too.
     */
    private static final Object UNINITIALIZED = new Object();

    private volatile ba.a_2<T> provider;
    /**
     * volatile makes the first unsynchronized read in get() see a fully published value.
     */
    private volatile Object instance = UNINITIALIZED;

    private LazyProvider(ba.a_2<T> provider) {
        this.provider = provider;
    }

    /**
     * Returns a {@link d4.a_2} that wraps the given {@link ba.a_2}
     *
     * @param provider The instance of {@link ba.a_2}
     * @param <P>      The type of the provider
     * @param <T>      The type of the instance
     * @return The Lazy instance of the type
     */
    public static <P extends ba.a_2<T>, T> d4.a_2<T> asLazy(final P provider) {
        // A value that already is a d4.a_2 is returned as is instead of being wrapped again.
        if (provider instanceof d4.a_2) {
            return (d4.a_2<T>) provider;
        }
        return new LazyProvider<>(Preconditions.checkNotNull(provider));
    }

    /**
     * Returns a {@link ba.a_2} that wraps the given provider instance and memoizes
     * the result of {@link ba.a_2#get()}
     *
     * @param provider The instance of the provider
     * @param <P>      The type of provider
     * @param <T>      The type of the instance
     * @return The provider instance
     */
    public static <P extends ba.a_2<T>, T> ba.a_2<T> asProvider(final P provider) {
        Preconditions.checkNotNull(provider);
        // Already-memoizing providers are not wrapped twice.
        if (provider instanceof LazyProvider) {
            return provider;
        }
        return new LazyProvider<>(provider);
    }

    public static Object checkReentrantResult(Object instance, Object newInstance) {
        // Throws only if a recursive get() already cached a different object.
        boolean initialized = instance != UNINITIALIZED;
        if (initialized && instance != newInstance) {
            throw new IllegalStateException("Scoped provider was invoked recursively returning "
                    + "different results: " + instance + " & " + newInstance + ". This is likely "
                    + "due to a circular dependency.");
        }
        return newInstance;
    }

    /**
     * Returns an instance of {@code T}
     *
     * @return An instance of {@code T}
     */
    @Override
    public T get() {
        Object result = instance;
        if (result == UNINITIALIZED) {
            synchronized (this) {
                result = instance;
                if (result == UNINITIALIZED) {
                    // provider.get() may re-enter get() on the same thread, because the lock is
                    // reentrant, and store an instance first.
                    result = provider.get();
                    instance = checkReentrantResult(instance, result);
                    /* The provider is no longer used once the instance is cached. */
                    provider = null;
                }
            }
        }
        return (T) result;
    }
}
