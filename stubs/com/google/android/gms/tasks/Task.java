// Stand-in for Google Play services' com.google.android.gms.tasks.Task (play-services-tasks; the
// sign-in it serves is replaced by a stand-in): the result of work run by Tasks.call.
package com.google.android.gms.tasks;

public class Task<TResult> {

    private boolean complete;
    private TResult result;
    private Exception exception;

    synchronized void setResult(TResult result) {
        this.result = result;
        complete = true;
    }

    synchronized void setException(Exception exception) {
        this.exception = exception;
        complete = true;
    }

    public synchronized boolean isComplete() {
        return complete;
    }

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    public synchronized TResult getResult() {
        if (exception != null) {
            throw new IllegalStateException(exception);
        }
        return result;
    }

    public synchronized Exception getException() {
        return exception;
    }
}
