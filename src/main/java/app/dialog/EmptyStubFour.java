/*
 * Declares a final class that has no fields, methods or explicit constructors.
 */
package app.dialog;

public final class EmptyStubFour {
}
