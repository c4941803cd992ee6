/*
 * Final class with no members, fields or behaviour.
 */
package app.ui;

public final class Placeholder {
}
