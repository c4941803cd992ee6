package app.schema;

/**
 * The description of the records a filter is built for (see app.filter.FilterFactory).
 */
public interface Schema {
}
