/*
 * Declares an empty final class with no members, so nothing in this file runs.
 */
package app.dialog;

public final class DialogPlaceholder {
}
