/*
 * Builds a filter from a schema and a local-only flag.
 */
package app.filter;

import app.schema.Schema;

public interface FilterFactory<R> {
    Filter2<R> createFilter(Schema schema, boolean isLocalOnly);
}
