/*
 * Declares an empty final class in app.ui with no members or behavior.
 */
package app.ui;

public final class AppConstants {
}
