package app.dialog;

/**
 * Declares no members; being final, it cannot be subclassed.
 */
public final class EmptyHolder {
}
