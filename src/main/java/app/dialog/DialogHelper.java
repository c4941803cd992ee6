package app.dialog;

/**
 * Declares a final class with no members.
 */
public final class DialogHelper {

}
