/*
 * Declares an empty final class in the dialog package, with no members.
 */
package app.dialog;

public final class SpareDialogHolder {
}
