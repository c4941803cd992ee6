/*
 * Declares an empty final class with no fields, constructors or methods.
 */
package app.dialog;

public final class SpareHolder {
}
