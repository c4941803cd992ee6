package app.dialog;

/**
 * Declares no members; being final, it cannot be subclassed.
 * Final class with no members, so instances carry no state.
 */
public final class EmptyHolder {
}
