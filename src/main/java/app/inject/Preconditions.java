package app.inject;

import java.util.Objects;

/**
 * Null checks with fixed exception types: IllegalStateException for checkSet and
 * NullPointerException for the others.
 */
public final class Preconditions {
    /**
     * Checks that the given instance is set
     *
     * @param instance The instance
     * @param type     The type of the instance
     * @param <T>      The type of the instance
     * @throws IllegalStateException if the given instance is not set
     */
    public static <T> void checkSet(T instance, Class<T> type) {
        // Anonymous and local classes have a null canonical name, so the message then reads "null
        // must be set".
        if (instance == null) {
            throw new IllegalStateException(type.getCanonicalName() + " must be set");
        }
    }

    /**
     * Checks that the given instance is not null
     *
     * @param instance The instance
     * @param <T>      The type of instance
     * @return The instance
     * @throws NullPointerException If the given instance is null
     */
    public static <T> T checkNotNull(T instance) {
        // The NullPointerException thrown here carries no message.
        return Objects.requireNonNull(instance);
    }

    /**
     * Checks that the given instance is not null
     *
     * @param instance     The instance
     * @param errorMessage The message to be used with {@link NullPointerException}
     * @param <T>          The type of the instance
     * @return The instance
     * @throws NullPointerException If the given instance is null
     */
    public static <T> T checkNotNullWithMessage(T instance, String errorMessage) {
         // errorMessage becomes the NullPointerException message when instance is null.
         return Objects.requireNonNull(instance, errorMessage);
    }

}
