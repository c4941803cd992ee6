/*
 * Declares a final class with no fields, methods or constructors of its own.
 */
package app.adapter;

public final class EmptyConstants {
}
