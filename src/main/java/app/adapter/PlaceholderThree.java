/*
 * Declares a final class whose body is empty, with no members.
 */
package app.adapter;

public final class PlaceholderThree {}
