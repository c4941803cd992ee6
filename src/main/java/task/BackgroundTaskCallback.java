package task;

/**
 * Work handed to AsyncCsvTask or PrintOrderTask: one method runs on a background thread, one
 * afterwards on the main thread. Implementations override one method of each group under the
 * name that fits their work (doInBackground/onPostExecute, runInBackground/onResult,
 * print/showError, search/onSearchFinished, ...); the others stay empty.
 */
public interface BackgroundTaskCallback {

    // ---- background thread ----
    default void doInBackground() {
    }

    default void runInBackground() {
    }

    default void search() {
    }

    default void searchServer() {
    }

    default void searchDevices() {
    }

    default void searchUsbPrinters() {
    }

    default void print() {
    }

    // ---- main thread, afterwards ----
    default void onPostExecute() {
    }

    default void onComplete() {
    }

    default void onFinished() {
    }

    default void onResult() {
    }

    default void onSearchFinished() {
    }

    default void onSearchResult() {
    }

    default void showError() {
    }

    default void showPrinterChoice() {
    }

    /** Runs the background part of the callback. */
    static void runBackground(BackgroundTaskCallback c) {
        c.doInBackground();
        c.runInBackground();
        c.search();
        c.searchServer();
        c.searchDevices();
        c.searchUsbPrinters();
        c.print();
    }

    /** Runs the main-thread part of the callback. */
    static void runFinish(BackgroundTaskCallback c) {
        c.onPostExecute();
        c.onComplete();
        c.onFinished();
        c.onResult();
        c.onSearchFinished();
        c.onSearchResult();
        c.showError();
        c.showPrinterChoice();
    }
}
