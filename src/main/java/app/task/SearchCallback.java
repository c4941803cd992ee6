package app.task;

/**
 * Work handed to CallbackTask, IpSearchTask or BackgroundCallbackTask: one method runs on a
 * background thread, one afterwards on the main thread. Implementations override one method of
 * each group under the name that fits their work (doInBackground/onPostExecute,
 * runInBackground/onComplete, search/onResult, print/showError, ...); the others stay empty.
 */
public interface SearchCallback {

    // ---- background thread ----
    default void doInBackground() {
    }

    default void runInBackground() {
    }

    default void execute() {
    }

    default void doTask() {
    }

    default void doSearch() {
    }

    default void search() {
    }

    default void scanServers() {
    }

    default void save() {
    }

    default void performSave() {
    }

    default void print() {
    }

    default void printLog() {
    }

    default void printInBackground() {
    }

    default void fetchUsers() {
    }

    default void parseFile() {
    }

    default void prepare() {
    }

    default void uploadOrders() {
    }

    // ---- main thread, afterwards ----
    default void onPostExecute() {
    }

    default void onComplete() {
    }

    default void complete() {
    }

    default void onFinish() {
    }

    default void onFinished() {
    }

    default void onResult() {
    }

    default void onSuccess() {
    }

    default void onError() {
    }

    default void showError() {
    }

    default void showResult() {
    }

    default void showUsers() {
    }

    default void showIpChoices() {
    }

    default void notifyResult() {
    }

    default void onSearchDone() {
    }

    /** Runs the background part of the callback. */
    static void runBackground(SearchCallback c) {
        c.doInBackground();
        c.runInBackground();
        c.execute();
        c.doTask();
        c.doSearch();
        c.search();
        c.scanServers();
        c.save();
        c.performSave();
        c.print();
        c.printLog();
        c.printInBackground();
        c.fetchUsers();
        c.parseFile();
        c.prepare();
        c.uploadOrders();
    }

    /** Runs the main-thread part of the callback. */
    static void runFinish(SearchCallback c) {
        c.onPostExecute();
        c.onComplete();
        c.complete();
        c.onFinish();
        c.onFinished();
        c.onResult();
        c.onSuccess();
        c.onError();
        c.showError();
        c.showResult();
        c.showUsers();
        c.showIpChoices();
        c.notifyResult();
        c.onSearchDone();
    }
}
