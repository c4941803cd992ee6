/*
 * An empty final class that declares no fields, constructors or methods.
 */
package app.dialog;

final public class EmptyDialogOne {
}
