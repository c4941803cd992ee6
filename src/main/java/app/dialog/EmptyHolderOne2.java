/*
 * Declares an empty final class with no fields, methods or constructors.
 */
package app.dialog;

public final class EmptyHolderOne2 {
}
