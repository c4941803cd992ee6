/*
 * A final class with no fields or methods, so it can be neither extended nor used.
 */
package app.dialog;

public final class DialogConstants3 {
}
