package app.inject;

/**
 * Always returns the one non-null instance it was built with.
 */
public final class InstanceFactory<T> implements InstanceProvider<T>, d4.a_2<T> {
    private static final InstanceFactory<Object> EMPTY = new InstanceFactory<>(null);
    private final T instance;

    private InstanceFactory(T instance) {
        this.instance = instance;
    }

    /**
     * Returns an {@link InstanceFactory} for the given instance
     *
     * @param instance The instance
     * @param <T>      The type of instance
     * @return The linked instance factory
     */
    public static <T> InstanceProvider<T> of(T instance) {
        // A null instance fails here with NullPointerException("instance cannot be null").
        return new InstanceFactory<>(Preconditions.checkNotNullWithMessage(instance, "instance cannot be null"));
    }

    /**
     * Returns an instance of {@code T}. Use {@link #of(Object)} to construct the provider.
     *
     * @return An instance of {@code T}
     */
    @Override
    public T get() {
        // Returns the same reference on every call.
        return instance;
    }
}
