/*
 * Declares an empty final class with no members.
 */
package app.dialog;

public final class DialogConstants {}
