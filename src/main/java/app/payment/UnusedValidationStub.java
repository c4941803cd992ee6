/*
 * Declares an empty package-private final class whose only member is a package-private
 * constructor.
 */
package app.payment;

final class UnusedValidationStub {

    UnusedValidationStub() {
    }

}
