/*
 * Declares an empty public class with only an explicit no-argument constructor.
 */
package app.payment;

public class UnusedResponseStub {

    public UnusedResponseStub() {
    }

}
