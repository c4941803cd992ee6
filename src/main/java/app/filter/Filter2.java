/*
 * Predicate over results of type R, given an empty context marker.
 */
package app.filter;

public interface Filter2<R> {
    interface FilterContext {
    }

    boolean matches(R result, FilterContext context);
}
