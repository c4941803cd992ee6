/*
 * Filter that answers false for every candidate. One shared instance and one shared factory serve
 * every type parameter R, because neither holds state tied to R. That is why the unchecked casts
 * in factory and createFilter never fail at run time.
 */
package app.filter;

import app.schema.Schema;

// Filter that never matches
public class FalseFilter<R> implements Filter2<R> {

    static final FalseFilter<?> INSTANCE = new FalseFilter<>();

    private static final FilterFactory<?> FALSE_FACTORY = new FalseFilterFactory<>();

    @SuppressWarnings("unchecked")
    public static <R> FilterFactory<R> factory() {
        return (FilterFactory<R>) FALSE_FACTORY;
    }

    public static class FalseFilterFactory<R> implements FilterFactory<R> {

        @Override
        @SuppressWarnings("unchecked")
        public Filter2<R> createFilter(Schema schema, boolean isLocalOnly) {
            return (Filter2<R>) FalseFilter.INSTANCE;
        }
    }

    @Override
    public boolean matches(R candidate, FilterContext context) {
        return false;
    }
}
