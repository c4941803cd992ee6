/*
 * Declares an empty final class in app.adapter with no members.
 */
package app.adapter;

public final class ReportStub {
}
