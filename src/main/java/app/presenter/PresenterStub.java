/*
 * Declares an empty final class with no declared members.
 */
package app.presenter;

public final class PresenterStub {

}
