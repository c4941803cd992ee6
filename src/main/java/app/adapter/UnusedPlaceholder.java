package app.adapter;

/**
 * Final class with no members; it carries no state and no behaviour.
 */
public final class UnusedPlaceholder {
}
