package app.ui;

/**
 * Empty final class with no members; it cannot be subclassed.
 * Final class with no members. It holds no state and no behavior.
 */
public final class EmptyPlaceholder {}
