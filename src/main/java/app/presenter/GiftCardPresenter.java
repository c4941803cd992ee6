/*
 * Drives the gift card list screen: loading cards, saving one, and importing many from a CSV file.
 * Loading and saving follow the ProgressTask and ResponseHandler pattern and hand serviceData
 * lists to the activity. Import goes through a CallbackTask with a SearchCallback instead.
 * runInBackground reads and checks the file and, only if every check passes, builds GiftCard
 * objects and syncs them in one controller call. onComplete then reports the outcome from the
 * status and error list that runInBackground left behind. The checks run in order (header width,
 * per-row columns, then duplicate card numbers) and stop after the first stage that records an
 * error.
 */
package app.presenter;

import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.format.CsvWriter;
import app.format.NumberParser;
import app.controller.GiftCardController;
import dialog.MessageDialog;
import app.pos.helper.ImportError;
import app.pos.helper.LoginHelper;
import app.task.CallbackTask;
import app.task.SearchCallback;
import app.util.DateTimeUtil;
import app.log.ErrorLogger;
import com.dormevo.pos.bean.GiftCard;
import com.dormevo.restpos.GiftCardActivity;
import com.dormevo.restpos.st.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GiftCardPresenter extends BasePresenter<GiftCardActivity> {

    private final GiftCardController service;
    private final GiftCardActivity activity;

    public GiftCardPresenter(GiftCardActivity activity) {
        super(activity);
        this.activity = activity;
        service = new GiftCardController(activity);
    }

    public void saveGiftCard(GiftCard giftCard) {
        new ProgressTask(new GiftCardSaveTask(giftCard), this.activity).executeOnExecutor
                (AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    public void loadGiftCards(int filterOption
    ) {
        new ProgressTask(new GiftCardListTask(filterOption), this.activity).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * mAllGc holds the cards the screen already knows; the import uses it only to reject card
     * numbers that already exist.
     */
    public void importGiftCards(Uri uri, List<GiftCard> mAllGc) {
        new CallbackTask(new GiftCardImportTask(uri, mAllGc), activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    private class GiftCardListTask extends ResponseHandler {

        private final int filterOption;

        public GiftCardListTask(int filterOption) {
            super(activity);
            this.filterOption = filterOption;
        }

        @Override
        public Map<String, Object> request() {
            return service.getGiftCards(filterOption);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onSuccess(Map<String, Object> result) {
            List<GiftCard> data = (List<GiftCard>) result.get("serviceData");
            activity.refreshGiftCards(data);
        }
    }

    private class GiftCardImportTask implements SearchCallback {
        private final Uri uri;
        /**
         * Filled by the header check, checkRows and checkDuplicates, and read by onComplete. It is
         * never cleared, so each check's boolean result also counts errors left by earlier stages.
         */
        final List<ImportError> errors = new ArrayList<ImportError>();
        private final List<GiftCard> cards;
        /**
         * Set only when every check passes and syncGiftCards runs; it stays null after a read or
         * format failure.
         */
        private Map<String, Object> result;
        /**
         * First CSV row, kept so checkRows can pass the column titles to
         * ImportError.checkColumnErrors.
         */
        private String[] header;
        // 0 = imported, 1 = file could not be read, 2 = invalid content
        private int status;


        public GiftCardImportTask(Uri uri, List<GiftCard> allCards) {
            this.uri = uri;
            this.cards = allCards;
        }

        /**
         * Reads the status set by runInBackground, so it depends on being called after it. Status
         * 0 falls to the last branch and reads serviceStatus from result. "1" reloads the list,
         * "10" or "11" asks for a new login, and "9" or any other value shows one of two server
         * error toasts.
         */
        @Override
        public void onComplete() {
            if (status == 1) {
                MessageDialog errorDialog = new MessageDialog(activity);
                errorDialog.setMessage(String.format(activity.getString(R.string
                        .msgIOError), uri.getPath()));
                errorDialog.show();
            } else if (status == 2) {
                MessageDialog errorDialog = new MessageDialog(activity);
                // Each error message goes on its own line below the format error text. An empty
                // file records no error, so only the leading newline follows that text.
                StringBuilder msg = new StringBuilder();
                msg.append("\n");
                for (ImportError p : errors) {
                    msg.append(p.message).append("\n");
                }
                errorDialog.setMessage(activity.getString(R.string.msgFormatError) + msg);
                errorDialog.show();
            } else {
                String serviceStatus = (String) result.get("serviceStatus");
                if ("1".equals(serviceStatus)) {
                    activity.reloadGiftCards();
                } else if ("10".equals(serviceStatus) || "11".equals(serviceStatus)) {
                    LoginHelper.requireLogin(activity);
                    Toast.makeText(activity, R.string.msgLoginAgain, Toast.LENGTH_LONG).show();
                } else if ("9".equals(serviceStatus)) {
                    Toast.makeText(activity, R.string.errorServerException, Toast.LENGTH_LONG).show();

                } else {
                    Toast.makeText(activity, R.string.errorServer, Toast.LENGTH_LONG).show();

                }
            }
        }

        /**
         * Every data row must have exactly 3 cells. A row of another length is reported with its
         * 1-based number, its cell count and 3, and its cells are not checked further. Full rows
         * get two checkColumnErrors calls, column 0 with code 17 and column 1 with code 10, each
         * adding at most one error. Example: a row at index 0 is reported as row 1.
         */
        private boolean checkRows(List<String[]> rows) {
            for (int i = 0; i < rows.size(); i++) {
                String[] row = rows.get(i);
                if (row.length != 3) {
                    String message = String.format(activity
                                    .getString(R.string
                                            .msgErrorImportColumnLength), i + 1,
                            row.length, 3);
                    ImportError p = new ImportError(i, message);
                    errors.add(p);
                } else {

                    // Column indexes are passed to checkColumnErrors as one-element Integer
                    // arrays.
                    Integer[] num = {1};
                    Integer[] n = {0};
                    ImportError errorModel = ImportError.checkColumnErrors(activity,
                            i + 1, n, header, row, 17);
                    if (errorModel != null) {
                        errors.add(errorModel);
                    }
                    errorModel = ImportError.checkColumnErrors(activity,
                            i + 1, num, header, row, 10);
                    if (errorModel != null) {
                        errors.add(errorModel);
                    }
                }
            }
            // True only if the errors list is still empty.
            return errors.size() <= 0;
        }

        /**
         * One map collects card numbers, first from the file rows and then from the existing
         * cards. A number repeated within the file is reported with msgErrorImportCSVRepeat and
         * the 1-based row index. An existing card whose number is already in the map is reported
         * with msgErrorImportRepeat and its 1-based position in allCard. Example: file rows A1,
         * B2, A1 give one error for row 3, and an existing card B2 at index 0 gives one for
         * position 1.
         */
        private boolean checkDuplicates(List<String[]> rows, List<GiftCard> allCard) {

            HashMap<String, String> map = new HashMap<>();
            for (int i = 0; i < rows.size(); i++) {
                String[] itemStrings = rows.get(i);
                // Column 0 is the card number; rows reach this point only after checkRows
                // confirmed 3 cells each.
                String itemNo = itemStrings[0];
                if (map.containsKey(itemNo)) {
                    String message = String.format(activity
                            .getString(R.string
                                    .msgErrorImportCSVRepeat), i + 1, itemNo);
                    ImportError p = new ImportError(i + 1, message);
                    errors.add(p);
                    continue;
                }
                map.put(itemNo, itemNo);
            }
            // Each existing card's number is added to the map after its own check, so later
            // existing cards are compared against it as well.
            for (int i = 0; i < allCard.size(); i++) {
                GiftCard giftCard = allCard.get(i);
                String itemNo = giftCard.getCardNumber();
                if (map.containsKey(itemNo)) {
                    String message = String.format(activity
                            .getString(R.string
                                    .msgErrorImportRepeat), i + 1, itemNo);
                    ImportError p = new ImportError(i + 1, message);
                    errors.add(p);
                    continue;
                }
                map.put(itemNo, itemNo);
            }

            return errors.size() <= 0;
        }



        /**
         * An IOException thrown anywhere in the try sets status 1 and is logged. Each validation
         * failure sets status 2 and returns before any request is sent.
         */
        @Override
        public void runInBackground() {
            try {
                List<String[]> rows = CsvWriter.read(activity, uri);
                // A file with no lines at all is treated as a format error with an empty error
                // list.
                if (rows.isEmpty()) {
                    status = 2;
                    return;
                }
                header = rows.get(0);
                // With the header removed, index i in the later checks counts data rows only.
                rows.remove(0);
                if (header.length != 3) {
                    String message = String.format(activity
                                    .getString(R.string
                                            .msgErrorImportColumnLength), 1,
                            header.length, 3);
                    ImportError p = new ImportError(0, message);
                    errors.add(p);
                    status = 2;
                    return;
                }
                if (!checkRows(rows)) {
                    status = 2;
                    return;
                }
                if (!checkDuplicates(rows, cards)) {
                    status = 2;
                    return;
                }
                List<GiftCard> newCards = new ArrayList<>();
                for (String[] row : rows) {
                    GiftCard gc = new GiftCard();
                    // Cells map by position: card number, balance parsed by NumberParser, then
                    // note.
                    gc.setCardNumber(row[0]);
                    gc.setBalance(NumberParser.parse(row[1]));
                    gc.setNote(row[2]);
                    // Each new card records the current session account as operator and the
                    // current time as creation time.
                    gc.setOperator(app.getSession().getAccount());
                    gc.setCreateTime(DateTimeUtil.now());

                    newCards.add(gc);
                }

                // All new cards go in one call, and onComplete reads serviceStatus from this
                // reply.
                result = service.syncGiftCards(newCards);
            } catch (IOException e) {
                status = 1;
                ErrorLogger.log(e);
            }
        }
    }

    private class GiftCardSaveTask extends ResponseHandler {
        private final GiftCard giftCard;

        public GiftCardSaveTask(GiftCard giftCard) {
            super(activity);
            this.giftCard = giftCard;
        }

        @Override
        public Map<String, Object> request() {
            return service.saveGiftCard(giftCard);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onSuccess(Map<String, Object> result) {
            // serviceData from saveGiftCard is treated as the whole card list and goes to
            // showGiftCards, not to refreshGiftCards.
            List<GiftCard> data = (List<GiftCard>) result.get("serviceData");
            activity.showGiftCards(data);
        }
    }


}
