/*
 * Declares a final class that has no fields or methods.
 */
package app.adapter;

public final class Permissions {
}
