package app.inject;

/**
 * A {@link ba.a_2} for instances of {@code T}
 *
 * @param <T> The type of the instance
 */
public interface InstanceProvider<T> extends ba.a_2<T> {

}
