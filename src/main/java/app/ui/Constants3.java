/*
 * An empty final class: it declares no fields, constructors or methods.
 */
package app.ui;

public final class Constants3 {
}
