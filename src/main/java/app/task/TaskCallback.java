package app.task;

/** Work for AsyncTaskRunner and CashDrawerTask: run() in the background, onComplete() afterwards. */
public interface TaskCallback {

    void run();

    void onComplete();
}
