/*
 * Empty final class with no members and no behaviour.
 */
package app.dialog;

public final class DialogStub {
}
