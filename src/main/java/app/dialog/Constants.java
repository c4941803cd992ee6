/*
 * Declares an empty final class that holds no fields or methods.
 */
package app.dialog;

public final class Constants {
}
