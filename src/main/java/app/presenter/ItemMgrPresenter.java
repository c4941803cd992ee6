/*
 * Runs the item management screen. Each public call wraps its arguments in a small task object and
 * runs it on AsyncTask's thread pool executor: most go through ProgressTask, and the CSV import
 * goes through CallbackTask. Tasks that extend ResponseHandler make one request to
 * MgrItemRetailService and then update MgrItemActivity from the returned map, whose payload sits
 * under "serviceData" and status under "serviceStatus". Import reads a CSV file, checks its 29
 * columns and its barcodes, turns the rows into Item objects and sends them all in one service
 * call. Export fetches one category's items and writes them as a CSV in the same column positions,
 * so an exported file has the layout import reads.
 */
package app.presenter;

import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.controller.MgrItemRetailService;
import app.pos.helper.ImportError;
import app.pos.helper.LoginHelper;
import app.task.CallbackTask;
import app.task.SearchCallback;
import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Item;
import com.dormevo.restpos.MgrItemActivity;
import com.dormevo.restpos.st.R;
import app.util.DateTimeUtil;
import app.log.ErrorLogger;
import app.locale.ArrayUtils;
import app.file.FileShareUtil;
import app.locale.FileUtils;
import dialog.MessageDialog;
import app.format.CsvWriter;
import app.format.NumberParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements ItemPresenter by forwarding add, update, delete, reload and saveSequence to the
 * matching methods here, so both entry points start the same tasks.
 */
public class ItemMgrPresenter
        extends BasePresenter<MgrItemActivity> implements ItemPresenter {

    /**
     * The same object as the view given to BasePresenter, kept typed as MgrItemActivity so tasks
     * can call its screen methods and use it as a Context for strings, toasts and dialogs.
     */
    private final MgrItemActivity activity;
    /**
     * Built once from the activity and shared by every task. Each request() and the import's
     * doInBackground call it.
     */
    private final MgrItemRetailService service;

    public ItemMgrPresenter(MgrItemActivity mView) {
        super(mView);
        this.activity = mView;
        this.service = new MgrItemRetailService(activity);
    }

    /**
     * Saves printer group, both tax groups and member price type for one item in a single request.
     * On success the screen shows a saved toast and resets its detail view.
     */
    public void setItemValues(long itemId, int printerGroup, int taxGroup, int takeOutTaxGroup, int memberPriceTypeId) {
        SetItemValuesTask task = new SetItemValuesTask(itemId, printerGroup, taxGroup, takeOutTaxGroup, memberPriceTypeId);
        new ProgressTask(task, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Sends the whole map in one request rather than one call per entry.
     */
    public void sortItems(Map<String, Integer> sequenceMap) {
        SortItemsTask task = new SortItemsTask(sequenceMap);
        new ProgressTask(task, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void setItemString(long itemId, String itemName) {
        SetItemStringTask task = new SetItemStringTask(itemId, itemName);
        new ProgressTask(task, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * The builders are stored by reference and only turned into strings when request() runs, so
     * text appended to them before then is included.
     */
    public void setItemTaxes(long itemId, StringBuilder tax1Buffer, StringBuilder tax2Buffer, StringBuilder tax3Buffer) {
        SaveItemTaxesTask task = new SaveItemTaxesTask(itemId, tax1Buffer, tax2Buffer, tax3Buffer);
        new ProgressTask(task, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Like setItemTaxes, the builder is read when the request runs, not when this method is
     * called.
     */
    public void saveItemNote(long itemId, StringBuilder buffer) {
        SaveItemNoteTask task = new SaveItemNoteTask(itemId, buffer);
        new ProgressTask(task, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void setItemText(long itemId, String name) {
        SetItemTextTask task = new SetItemTextTask(itemId, name);
        new ProgressTask(task, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void setItemFlag(long itemId, boolean checked) {
        SetItemFlagTask task = new SetItemFlagTask(itemId, checked);
        new ProgressTask(task, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void setItemInt(long itemId, int value) {
        SetItemIntTask task = new SetItemIntTask(itemId, value);
        new ProgressTask(task, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void updateItem(Item item) {
        UpdateItemTask task = new UpdateItemTask(item);
        new ProgressTask(task, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Uses CallbackTask with a SearchCallback, so ImportItemsTask supplies doInBackground and
     * onComplete instead of request and onSuccess. categoryList is used only to gather existing
     * barcodes, and every imported item is placed in categoryId.
     */
    public void importItems(Uri uri, long categoryId, List<Category> categoryList) {
        ImportItemsTask task = new ImportItemsTask(uri, categoryId, categoryList);
        new CallbackTask(task, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * The fetched item goes to activity.onItemSelected through LoadItemTask. loadItemById fetches
     * the same detail but shows it with showItemDetail.
     */
    public void loadItemDetail(long itemId) {
        LoadItemTask task = new LoadItemTask(itemId);
        new ProgressTask(task, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * The whole response map is handed to the activity, which reads the keys itself.
     */
    public void loadAllItems() {
        LoadAllItemsTask task = new LoadAllItemsTask();
        new ProgressTask(task, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void loadItemList() {
        LoadItemListTask task = new LoadItemListTask();
        new ProgressTask(task, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Starts the CSV export: once the category's items are fetched, LoadCategoryItemsTask passes
     * them to exportItemsToCsv.
     */
    public void loadItemsByCategory(Category category) {
        LoadCategoryItemsTask task = new LoadCategoryItemsTask(category);
        new ProgressTask(task, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void addItem(Item item) {
        AddItemTask task = new AddItemTask(item);
        new ProgressTask(task, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void deleteItem(Item item) {
        DeleteItemTask task = new DeleteItemTask(item);
        new ProgressTask(task, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Uses the same status handling as deleteItem but needs only the id, not a full Item.
     */
    public void deleteItemById(long itemId) {
        DeleteItemByIdTask task = new DeleteItemByIdTask(itemId);
        new ProgressTask(task, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Forwards straight to saveItemNote, which uses the id passed in unchanged as the item id of
     * the request.
     */
    public void setItemNote(long categoryId, StringBuilder buffer) {
        saveItemNote(categoryId, buffer);
    }

    @Override
    public void add(Item item) {
        addItem(item);
    }

    @Override
    public void update(Item item) {
        updateItem(item);
    }

    @Override
    public void delete(Item item) {
        deleteItem(item);
    }

    @Override
    public void loadItemById(long itemId) {
        ShowItemTask task = new ShowItemTask(itemId);
        new ProgressTask(task, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Reloading refetches the category list through loadItemList, not the full item data.
     */
    @Override
    public void reload() {
        loadItemList();
    }

    @Override
    public void saveSequence(Map<String, Integer> sequenceMap) {
        sortItems(sequenceMap);
    }

    /**
     * Loads one item into the editor that asked for it (LoadItemTask opens a new editor instead).
     */
    private class ShowItemTask extends ResponseHandler {

        private final long itemId;

        public ShowItemTask(long itemId) {
            super(activity);
            this.itemId = itemId;
        }

        @Override
        public Map<String, Object> request() {
            return service.loadItemDetail(itemId);
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            // The payload is cast to Item. A response holding another type would throw
            // ClassCastException here.
            activity.showItemDetail((Item) map.get("serviceData"));
        }
    }

    private class SetItemValuesTask
            extends ResponseHandler {
        private final long itemId;
        private final int printerGroup;
        private final int taxGroup;
        private final int takeOutTaxGroup;
        private final int memberPriceTypeId;

        /**
         * preInt is stored as the item id.
         */
        public SetItemValuesTask(long preInt, int printerGroup, int taxGroup,
                                 int takeOutTaxGroup, int memberPriceTypeId) {
            super(activity);
            this.itemId = preInt;
            this.printerGroup = printerGroup;
            this.taxGroup = taxGroup;
            this.takeOutTaxGroup = takeOutTaxGroup;
            this.memberPriceTypeId = memberPriceTypeId;
        }

        @Override
        public Map<String, Object> request() {
            return service.setItemValues(itemId,
                    printerGroup, taxGroup, takeOutTaxGroup, memberPriceTypeId);
        }

        /**
         * The setter tasks all finish the same way: a long saved toast, then resetDetail so the
         * screen refreshes its detail state.
         */
        @Override
        public void onSuccess(Map<String, Object> map) {
            Toast.makeText(activity, R.string.msgSavedSuccess, Toast.LENGTH_LONG).show();
            activity.resetDetail();
        }
    }

    private class SortItemsTask
            extends ResponseHandler {
        private final Map<String, Integer> sequenceMap;

        public SortItemsTask(Map<String, Integer> sequenceMap) {
            super(activity);
            this.sequenceMap = sequenceMap;
        }

        /**
         * Overrides only request(), so no toast or detail reset of its own follows a saved
         * sequence, unlike the setter tasks.
         */
        @Override
        public Map<String, Object> request() {
            return service.sortItems(sequenceMap);
        }
    }

    private class SetItemStringTask
            extends ResponseHandler {
        private final long itemId;
        private final String value;

        public SetItemStringTask(long itemId, String value) {
            super(activity);
            this.itemId = itemId;
            this.value = value;
        }

        @Override
        public Map<String, Object> request() {
            return service.setItemString(itemId, value);
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            Toast.makeText(activity, R.string.msgSavedSuccess, Toast.LENGTH_LONG).show();
            activity.resetDetail();
        }
    }

    private class SaveItemTaxesTask
            extends ResponseHandler {
        private final long itemId;
        private final StringBuilder tax1Buffer;
        private final StringBuilder tax2Buffer;
        private final StringBuilder tax3Buffer;

        public SaveItemTaxesTask(long itemId, StringBuilder tax1Buffer, StringBuilder tax2Buffer, StringBuilder tax3Buffer) {
            super(activity);
            this.itemId = itemId;
            this.tax1Buffer = tax1Buffer;
            this.tax2Buffer = tax2Buffer;
            this.tax3Buffer = tax3Buffer;
        }

        @Override
        public Map<String, Object> request() {
            // Calls toString() on the builders here, so they are read at request time.
            return service.saveItemTaxes(itemId, tax1Buffer.toString(), tax2Buffer.toString(), tax3Buffer.toString());
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            Toast.makeText(activity, R.string.msgSavedSuccess, Toast.LENGTH_LONG).show();
            activity.resetDetail();
        }
    }

    private class SaveItemNoteTask
            extends ResponseHandler {
        private final long itemId;
        private final StringBuilder buffer;

        public SaveItemNoteTask(long itemId, StringBuilder buffer) {
            super(activity);
            this.itemId = itemId;
            this.buffer = buffer;
        }

        @Override
        public Map<String, Object> request() {
            return service.saveItemNote(itemId, buffer.toString());
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            Toast.makeText(activity, R.string.msgSavedSuccess, Toast.LENGTH_LONG).show();
            activity.resetDetail();
        }
    }

    private class SetItemTextTask
            extends ResponseHandler {
        private final long itemId;
        private final String name;

        public SetItemTextTask(long itemId, String name) {
            super(activity);
            this.itemId = itemId;
            this.name = name;
        }

        @Override
        public Map<String, Object> request() {
            return service.setItemText(itemId, name);
        }

        /**
         * Unlike the other setter tasks, success here also calls LoginHelper.clearSession with a
         * null second argument before the detail is reset.
         */
        @Override
        public void onSuccess(Map<String, Object> map) {
            Toast.makeText(activity, R.string.msgSavedSuccess, Toast.LENGTH_LONG).show();
            LoginHelper.clearSession(activity, null);
            activity.resetDetail();
        }
    }

    private class SetItemFlagTask
            extends ResponseHandler {
        private final long itemId;
        private final boolean value;

        public SetItemFlagTask(long itemId, boolean value) {
            super(activity);
            this.itemId = itemId;
            this.value = value;
        }

        @Override
        public Map<String, Object> request() {
            return service.setItemFlag(itemId, value);
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            Toast.makeText(activity, R.string.msgSavedSuccess, Toast.LENGTH_LONG).show();
            activity.resetDetail();
        }
    }

    private class SetItemIntTask
            extends ResponseHandler {
        private final long itemId;
        private final int value;

        public SetItemIntTask(long itemId, int value) {
            super(activity);
            this.itemId = itemId;
            this.value = value;
        }

        @Override
        public Map<String, Object> request() {
            return service.setItemInt(itemId, value);
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            Toast.makeText(activity, R.string.msgSavedSuccess, Toast.LENGTH_LONG).show();
            activity.resetDetail();
        }
    }

    private class UpdateItemTask
            extends ResponseHandler {

        private final Item item;

        public UpdateItemTask(Item item) {
            super(activity);
            this.item = item;
        }

        @Override
        public Map<String, Object> request() {
            return service.updateItem(item);
        }

        /**
         * Resets the detail first and then shows the toast, the reverse of the other save tasks.
         * The toast text is resolved with getString instead of being passed as a resource id.
         */
        @Override
        public void onSuccess(Map<String, Object> map) {
            activity.resetDetail();
            Toast.makeText(activity, activity.getString(R.string.msgSavedSuccess), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The import job. doInBackground fills resultCode, header, errors and response, and onComplete
     * decides what to show from them, so these fields carry the outcome between the two phases.
     * resultCode 0 means the service was called, 1 means an I/O failure and 2 means a format
     * error.
     */
    private class ImportItemsTask implements SearchCallback {

        /**
         * Stays 0 unless a failure sets it to 1 or 2. onComplete branches on this value.
         */
        private int resultCode;
        /**
         * Comma-wrapped list of existing barcodes built by validateBarcodes, for example
         * ",111,222,".
         */
        private String barcodes;
        /**
         * The first CSV row, split off before validation and passed to
         * ImportError.checkColumnErrors alongside each row.
         */
        private String[] header;
        /**
         * The service result. It is set only when every check passes, and onComplete reads it only
         * while resultCode is still 0.
         */
        private Map<String, Object> response;
        /**
         * Collects every problem found so that one dialog can list them all. Both validators
         * append here and decide their result from its size.
         */
        private final List<ImportError> errors = new ArrayList<>();

        private final long categoryId;
        private final List<Category> categories;
        private final Uri uri;

        public ImportItemsTask(Uri uri, long categoryId, List<Category> categories) {
            this.uri = uri;
            this.categoryId = categoryId;
            this.categories = categories;
        }


        /**
         * Checks every data row instead of stopping at the first bad one, so the user sees all the
         * problems. A row without exactly 29 cells gets only the length error. Otherwise each
         * group of column indices is checked for its kind, with i + 1 as the row number, so row 1
         * is the first row after the header. Returns true only when errors is still empty.
         */
        private boolean validateColumns(List<String[]> itemList) {
            for (int i = 0; i < itemList.size(); i++) {
                String[] rowData = itemList.get(i);
                if (rowData.length != 29) {
                    // The message arguments are the row number, the cells found and the 29
                    // expected. For example, the third data row with 27 cells gives (3, 27, 29).
                    String errorMsg = String.format(activity.getString(R.string.msgErrorImportColumnLength), i + 1, rowData.length, 29);
                    errors.add(new ImportError(i, errorMsg));
                } else {
                    //text check
                    Integer[] textColumns = new Integer[]{0};
                    Integer[] intColumns = new Integer[]{3, 4, 5, 6, 7, 8, 9, 26};
                    Integer[] boolColumns = new Integer[]{14, 15, 16, 17, 18, 19, 20, 27};
                    // Empty, so this group's check has no column to examine.
                    Integer[] colorColumns = new Integer[]{};
                    Integer[] valueColumns = new Integer[]{23, 24};
                    Integer[] longColumns = new Integer[]{25};
                    ImportError e;
                    // The last argument selects the kind of check inside
                    // ImportError.checkColumnErrors. A null result means the listed columns
                    // passed.
                    e = ImportError.checkColumnErrors(activity, i + 1, textColumns, header, rowData, 17);
                    if (e != null) {
                        errors.add(e);
                    }

                    e = ImportError.checkColumnErrors(activity, i + 1, intColumns, header, rowData, 10);
                    if (e != null) {
                        errors.add(e);
                    }

                    e = ImportError.checkColumnErrors(activity, i + 1, boolColumns, header, rowData, 13);
                    if (e != null) {
                        errors.add(e);
                    }

                    e = ImportError.checkColumnErrors(activity, i + 1, colorColumns, header, rowData, 12);
                    if (e != null) {
                        errors.add(e);
                    }

                    e = ImportError.checkColumnErrors(activity, i + 1, valueColumns, header, rowData, 15);
                    if (e != null) {
                        errors.add(e);
                    }

                    e = ImportError.checkColumnErrors(activity, i + 1, longColumns, header, rowData, 11);
                    if (e != null) {
                        errors.add(e);
                    }
                }
            }
            // True only if no error has been recorded yet, by this method or by an earlier check
            // on the same task.
            return errors.size() <= 0;
        }

        /**
         * Pools the items of every given category, builds a comma-wrapped string of their first
         * barcodes, and flags any row whose column 2 barcode is already in it. Rows with an empty
         * barcode are skipped. Returns true only when errors is still empty.
         */
        private boolean validateBarcodes(List<String[]> itemList, List<Category> categoryList) {

            List<Item> allItems = new ArrayList<>();
            for (Category category : categoryList) {
                allItems.addAll(category.getItemList());
            }

            // Starting with a comma and ending every code with one lets the search look for
            // ",code," so only whole codes match. With ",123,456," a row barcode of "12" looks for
            // ",12," and passes, while "456" looks for ",456," and is flagged.
            StringBuilder buffer = new StringBuilder(",");
            for (Item item : allItems) {
                if (!TextUtils.isEmpty(item.getBarCode1())) {
                    buffer.append(item.getBarCode1());
                    buffer.append(",");
                }
            }
            barcodes = buffer.toString();

            for (int i = 0; i < itemList.size(); i++) {
                String[] rowData = itemList.get(i);
                // This runs only after validateColumns passed, so every row has 29 cells and index
                // 2 exists. Column 2 is where parseItemsWithColors reads the barcode.
                String barcode = rowData[2];
                if (!TextUtils.isEmpty(barcode)) {
                    // Compares only with barcodes already stored in the given categories. Rows in
                    // the same file are not compared with each other.
                    if(barcodes.contains("," + barcode + ",")){
                        String errorMsg = String.format(activity.getString(R.string.msgErrorImportBarcodeSame), i + 1, barcode);
                        errors.add(new ImportError(i + 1, errorMsg));
                    }
                }
            }

            return errors.size() <= 0;
        }

        /**
         * Reads what doInBackground left in the fields. An I/O failure shows a dialog naming the
         * file path, a format failure shows a dialog listing every collected message, and
         * otherwise the service status picks a toast or a login redirect.
         */
        @Override
        public void onComplete() {
            if (resultCode == 1) {
                MessageDialog dialog = new MessageDialog(activity);
                dialog.setMessage(String.format(activity.getString(R.string.msgIOError), uri.getPath()));
                dialog.show();
            } else if (resultCode == 2) {
                MessageDialog dialog = new MessageDialog(activity);
                StringBuilder buffer = new StringBuilder();
                // The leading newline puts the first error on its own line under the format-error
                // heading. If an exception led here without adding messages, the dialog shows only
                // the heading.
                buffer.append("\n");
                for (ImportError error : errors) {
                    buffer.append(error.message);
                    buffer.append("\n");
                }
                dialog.setMessage(activity.getString(R.string.msgFormatError) + buffer);
                dialog.show();
            } else {
                // Status "1" is success, "10" and "11" send the user to login, "9" shows the
                // server exception toast, and any other value, null included, shows the general
                // server error toast.
                String status = (String) response.get("serviceStatus");
                if ("1".equals(status)) {
                    activity.resetDetail();
                    Toast.makeText(activity, R.string.msgImportSuccess, Toast.LENGTH_LONG).show();
                } else if ("10".equals(status) || "11".equals(status)) {
                    LoginHelper.redirectToLogin(activity);
                    Toast.makeText(activity, R.string.msgLoginAgain, Toast.LENGTH_LONG).show();
                } else if ("9".equals(status)) {
                    Toast.makeText(activity, R.string.errorServerException, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(activity, R.string.errorServer, Toast.LENGTH_LONG).show();
                }
            }
        }

        /**
         * Reads the whole file and splits off the header. It then runs the checks in order (header
         * width, cell formats, barcodes) and stops at the first that fails. Items are built and
         * the service is called only when all three pass.
         */
        @Override
        public void doInBackground() {
            try {

                // Each element is one CSV row already split into cells.
                List<String[]> itemList = CsvWriter.read(activity, uri);

                //validate column
                header = itemList.get(0);
                // Removing the header makes list index 0 the first data row, which the validators
                // and the parser all assume.
                itemList.remove(0);

                // Colour resources are read as strings and used as defaults for rows whose
                // background or font colour cell is blank.
                String white = activity.getString(R.color.white);
                String black = activity.getString(R.color.black);

                // A header whose width is not 29 rejects the file before any data row is examined.
                // Its error is reported as row 1 with index 0.
                if (header.length != 29) {
                    String errorMsg = String.format(activity.getString(R.string.msgErrorImportColumnLength), 1, header.length, 29);
                    errors.add(new ImportError(0, errorMsg));
                    resultCode = 2;
                } else if (!validateColumns(itemList)) {
                    resultCode = 2;
                } else if (!validateBarcodes(itemList, categories)) {
                    resultCode = 2;
                } else {
                    // Reached only with errors empty, so every row has 29 cells and no barcode
                    // already in use.
                    List<Item> items = parseItemsWithColors(itemList, white, black, categoryId);
                    response = service.importItems(items);
                }

            } catch (IOException e) {
                // response stays null on this path, and onComplete does not read it when
                // resultCode is 1.
                resultCode = 1;
                ErrorLogger.logError(e);
            } catch (IndexOutOfBoundsException e) {
                // An empty file or a short tax cell is reported as a format error.
                resultCode = 2;
                ErrorLogger.logError(e);
            }
        }
    }

    /**
     * Overrides handleResult instead of onSuccess so it can branch on every service status itself,
     * including "25".
     */
    private class DeleteItemTask
            extends ResponseHandler {

        private final Item item;

        public DeleteItemTask(Item item) {
            super(activity);
            this.item = item;
        }

        @Override
        public Map<String, Object> request() {
            return service.deleteItem(item.getId());
        }

        @Override
        public void handleResult(Map<String, Object> map) {
            // Besides the "25" dialog, "1" resets the detail, "10" or "11" redirect to login with
            // a toast, "9" shows the server exception toast, and any other value shows the general
            // server error.
            String status = (String) map.get("serviceStatus");
            if ("25".equals(status)) {
                // If the status is 25, show the dialog.
                MessageDialog dialog = new MessageDialog(activity);
                dialog.setTitle(R.string.dlgTitleItemDeleteFail);
                dialog.show();
            } else if ("1".equals(status)) {
                activity.resetDetail();
            } else if ("10".equals(status) || "11".equals(status)) {
                LoginHelper.redirectToLogin(activity);
                Toast.makeText(activity, R.string.msgLoginAgain, Toast.LENGTH_LONG).show();
            } else if ("9".equals(status)) {
                Toast.makeText(activity, R.string.errorServerException, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(activity, R.string.errorServer, Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Handles status exactly like DeleteItemTask. Only the request differs, taking the id
     * directly.
     */
    private class DeleteItemByIdTask
            extends ResponseHandler {

        private final long itemId;

        public DeleteItemByIdTask(long itemId) {
            super(activity);
            this.itemId = itemId;
        }

        @Override
        public Map<String, Object> request() {
            return service.deleteItemById(itemId);
        }

        @Override
        public void handleResult(Map<String, Object> map) {
            String status = (String) map.get("serviceStatus");
            if ("25".equals(status)) {
                // If the status is 25, show the dialog.
                MessageDialog dialog = new MessageDialog(activity);
                dialog.setTitle(R.string.dlgTitleItemDeleteFail);
                dialog.show();
            } else if ("1".equals(status)) {
                activity.resetDetail();
            } else if ("10".equals(status) || "11".equals(status)) {
                LoginHelper.redirectToLogin(activity);
                Toast.makeText(activity, R.string.msgLoginAgain, Toast.LENGTH_LONG).show();
            } else if ("9".equals(status)) {
                Toast.makeText(activity, R.string.errorServerException, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(activity, R.string.errorServer, Toast.LENGTH_LONG).show();
            }
        }

    }

    private class AddItemTask extends ResponseHandler {

        private final Item item;

        public AddItemTask(Item item) {
            super(activity);
            this.item = item;
        }

        @Override
        public Map<String, Object> request() {
            return service.addItem(item);
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            Toast.makeText(activity, R.string.msgSavedSuccess, Toast.LENGTH_LONG).show();
            activity.resetDetail();
        }
    }

    private class LoadItemListTask
            extends ResponseHandler {

        public LoadItemListTask() {
            super(activity);
        }

        @Override
        public Map<String, Object> request() {
            return service.loadItemList();
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            // The payload is cast to List<Category> without a check, so a wrong element type would
            // surface only where the elements are used.
            List<Category> categoryList = (List<Category>) map.get("serviceData");
            activity.setCategories(categoryList);
        }
    }

    private class LoadCategoryItemsTask
            extends ResponseHandler {
        private final Category category;

        public LoadCategoryItemsTask(Category category) {
            super(activity);
            this.category = category;
        }

        @Override
        public Map<String, Object> request() {
            return service.loadCategoryItems(category.getId());
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            // The list goes to export even when empty. exportItemsToCsv handles that case by
            // showing a toast instead of writing a file.
            List<Item> itemList = (List<Item>) map.get("serviceData");
            exportItemsToCsv(category, itemList);
        }
    }

    private class LoadAllItemsTask
            extends ResponseHandler {

        public LoadAllItemsTask() {
            super(activity);
        }

        @Override
        public Map<String, Object> request() {
            return service.loadAllItems();
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            activity.loadServiceData(map);
        }
    }

    private class LoadItemTask
            extends ResponseHandler {

        private long itemId;

        public LoadItemTask(long itemId) {
            super(activity);
            this.itemId = itemId;
        }

        @Override
        public Map<String, Object> request() {
            return service.loadItemDetail(itemId);
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            // The payload is cast to Item. onItemSelected receives it, while ShowItemTask uses
            // showItemDetail for the same data.
            Item item = (Item) map.get("serviceData");
            activity.onItemSelected(item);
        }
    }

    /**
     * Turns validated rows into Item objects by fixed column position, all placed in categoryId.
     * Numbers and flags go through NumberParser, each tax cell supplies three ids, and blank
     * colour cells fall back to the given white and black. The positions must stay in step with
     * the header order in exportItemsToCsv and with the 29-cell check.
     */
    private List<Item> parseItemsWithColors(List<String[]> itemList, String white,
                                            String black, long categoryId) {
        List<Item> items = new ArrayList<>();
        for (String[] rowData : itemList) {
            Item item = new Item();
            // The category comes from the import call, not from the file. The CSV has no category
            // column.
            item.setCategoryId(categoryId);
            item.setName(rowData[0]);
            item.setKitchenItemName(rowData[1]);
            item.setBarCode1(rowData[2]);
            item.setPrice(NumberParser.parseDecimal(rowData[3]));
            item.setTakeOutPrice(NumberParser.parseDecimal(rowData[4]));
            item.setDeliveryPrice(NumberParser.parseDecimal(rowData[5]));
            item.setMemberPrice1(NumberParser.parseDecimal(rowData[6]));
            item.setMemberPrice2(NumberParser.parseDecimal(rowData[7]));
            item.setMemberPrice3(NumberParser.parseDecimal(rowData[8]));
            item.setCost(NumberParser.parseDecimal(rowData[9]));
            item.setQty(NumberParser.parseDecimal(rowData[10]));
            item.setWarnQty(NumberParser.parseDecimal(rowData[11]));

            // Each non-digit character becomes a comma, so a single-character separator such as
            // ";" or "|" reads like a comma. For example, "3;7;12" becomes "3,7,12" and splits
            // into ["3", "7", "12"].
            String taxStr1 = rowData[12].replaceAll("\\D", ",");
            String taxStr2 = rowData[13].replaceAll("\\D", ",");
            String[] taxList1 = taxStr1.split(",");
            String[] taxList2 = taxStr2.split(",");

            // Each tax cell must hold at least three numbers, read by position. String.split drops
            // trailing empty strings, so "5,," gives just ["5"], and taxList1[1] then throws
            // ArrayIndexOutOfBoundsException. doInBackground catches that and reports a format
            // error.
            item.setTax1Id(NumberParser.parseLong(taxList1[0]));
            item.setTax2Id(NumberParser.parseLong(taxList1[1]));
            item.setTax3Id(NumberParser.parseLong(taxList1[2]));

            item.setTakeoutTax1Id(NumberParser.parseLong(taxList2[0]));
            item.setTakeoutTax2Id(NumberParser.parseLong(taxList2[1]));
            item.setTakeoutTax3Id(NumberParser.parseLong(taxList2[2]));

            // Columns 14 to 21 are flags parsed in the same order the export writes them.
            item.setStopSale(NumberParser.parseFlag(rowData[14]));
            item.setAskPrice(NumberParser.parseFlag(rowData[15]));
            item.setAskQuantity(NumberParser.parseFlag(rowData[16]));
            item.setHideInfo(NumberParser.parseFlag(rowData[17]));
            item.setKitchenNoteMust(NumberParser.parseFlag(rowData[18]));
            item.setModifierPopup(NumberParser.parseFlag(rowData[19]));
            item.setDiscountable(NumberParser.parseFlag(rowData[20]));
            item.setScale(NumberParser.parseFlag(rowData[21]));

            // Printer and kitchen display ids are kept as the raw cell text. Export produces these
            // cells with ArrayUtils.joinIds.
            item.setPrinterIds(rowData[22]);
            item.setKitchenDisplayIds(rowData[23]);
            item.setBackground(rowData[24]);
            item.setFontColor(rowData[25]);
            // The colour is set first and then tested, so an empty cell ends up holding the
            // default.
            if (TextUtils.isEmpty(item.getBackground())) {
                item.setBackground(white);
            }
            if (TextUtils.isEmpty(item.getFontColor())) {
                item.setFontColor(black);
            }

            // Column 26 holds the sequence. It sits between the colour columns and the last two
            // flags.
            item.setSequence(NumberParser.parseInt(rowData[26]));

            item.setLocalPrinter(NumberParser.parseFlag(rowData[27]));
            item.setEnable(NumberParser.parseFlag(rowData[28]));

            items.add(item);
        }
        return items;
    }


    /**
     * Writes one category's items to a CSV named from the sanitized category name plus a
     * timestamp. The file is created first in the app cache directory and then saved into the
     * export folder whose URI is stored in prefs, followed by a success or failure dialog. An
     * empty list writes nothing and shows a toast.
     */
    private void exportItemsToCsv(Category category, List<Item> itemList) {
        if (itemList.size() > 0) {
            //title
            String lbName = activity.getString(R.string.lbName);
            String lbKitchenName = activity.getString(R.string.lbKitchenName);
            String lbPrice = activity.getString(R.string.lbPrice);
            String lbTakeOutPrice = activity.getString(R.string.lbTakeOutPrice);
            String lbDeliveryPrice = activity.getString(R.string.lbDeliveryPrice);
            String lbMemberPrice1 = activity.getString(R.string.memberPrice1);
            String lbMemberPrice2 = activity.getString(R.string.memberPrice2);
            String lbMemberPrice3 = activity.getString(R.string.memberPrice3);
            String lbStopSale = activity.getString(R.string.lbStopSale);
            String lbAskPrice = activity.getString(R.string.askPrice);
            String lbAskQuantity = activity.getString(R.string.askQuantity);
            String lbHideInfo = activity.getString(R.string.lbHideItemInfo);
            String lbScale = activity.getString(R.string.scale);
            String lbKitchenNoteMust = activity.getString(R.string.requiredKitchenNote);
            String lbModifierPopup = activity.getString(R.string.modifierPopup);
            String lbCost = activity.getString(R.string.lbCost);
            String lbQty = activity.getString(R.string.lbQty);
            String lbWarnQty = activity.getString(R.string.lbWarnQty);
            String lbModifier = activity.getString(R.string.lbModifier);
            String lbKitchenNote = activity.getString(R.string.lbKitchenNote);
            String lbKitchenPrinter = activity.getString(R.string.prefPrinterKitchenTitle);
            String lbKitchenDisplay = activity.getString(R.string.lbKitchenDisplay);
            String lbTax = activity.getString(R.string.lbTax);
            String lbTakeoutTax = activity.getString(R.string.menuTakeoutTax);
            String lbBarcode = activity.getString(R.string.lbBarCode1);
            String lbBackground = activity.getString(R.string.lbBackground);
            String lbFontColor = activity.getString(R.string.lbFontColor);
            String lbSequence =  activity.getString(R.string.lbSequence);
            String lbDiscountable = activity.getString(R.string.lbDiscountable);

            String lbLocalPrinter = activity.getString(R.string.lbLocalPrinter);
            String lbEnable = activity.getString(R.string.enable);

            // The labels come from localized string resources, so header text varies with the
            // device language. Import checks only that the header has 29 cells before reading
            // rows.
            String[] header = new String[29];
            header[0] = lbName;
            header[1] = lbKitchenName;
            header[2] = lbBarcode;
            header[3] = lbPrice;
            header[4] = lbTakeOutPrice;
            header[5] = lbDeliveryPrice;
            header[6] = lbMemberPrice1;
            header[7] = lbMemberPrice2;
            header[8] = lbMemberPrice3;
            header[9] = lbCost;
            header[10] = lbQty;
            header[11] = lbWarnQty;
            header[12] = lbTax;
            header[13] = lbTakeoutTax;
            header[14] = lbStopSale;
            header[15] = lbAskPrice;
            header[16] = lbAskQuantity;
            header[17] = lbHideInfo;
            header[18] = lbKitchenNoteMust;
            header[19] = lbModifierPopup;
            header[20] = lbDiscountable;
            header[21] = lbScale;
            header[22] = lbKitchenPrinter;
            header[23] = lbKitchenDisplay;
            header[24] = lbBackground;
            header[25] = lbFontColor;
            header[26] = lbSequence;
            header[27] = lbLocalPrinter;
            header[28] = lbEnable;


            List<String[]> data = new ArrayList<>();
            for (Item item : itemList) {

                //tax
                String idString1 = "";
                // Joins the three tax ids with commas, skipping empty parts. For example, ids 5, 7
                // and 9 give "5,7,9", which parseItemsWithColors splits back into the same three
                // positions.
                idString1 = joinNonEmpty(idString1, item.getTax1Id() + "");
                idString1 = joinNonEmpty(idString1, item.getTax2Id() + "");
                idString1 = joinNonEmpty(idString1, item.getTax3Id() + "");


                String idString2 = "";
                idString2 = joinNonEmpty(idString2, item.getTakeoutTax1Id() + "");
                idString2 = joinNonEmpty(idString2, item.getTakeoutTax2Id() + "");
                idString2 = joinNonEmpty(idString2, item.getTakeoutTax3Id() + "");


                // The cell order must match the header array above and the positions
                // parseItemsWithColors reads. Moving a column here without changing both breaks
                // re-import.
                data.add(new String[]{
                        //base
                        item.getName(),
                        item.getKitchenItemName(),
                        item.getBarCode1(),

                        //price
                        item.getPrice() + "",
                        item.getTakeOutPrice() + "",
                        item.getDeliveryPrice() + "",
                        item.getMemberPrice1() + "",
                        item.getMemberPrice2() + "",
                        item.getMemberPrice3() + "",
                        item.getCost() + "",

                        //qty
                        item.getQty() + "",
                        item.getWarnQty() + "",

                        //tax
                        idString1,
                        idString2,

                        //flag
                        item.getStopSale() + "",
                        item.isAskPrice() + "",
                        item.isAskQuantity() + "",
                        item.isHideInfo() + "",
                        item.isKitchenNoteMust() + "",
                        item.isModifierPopup() + "",

                        //discount
                        item.isDiscountable() + "",

                        item.isScale() + "",

                        //kitchen config
                        ArrayUtils.joinIds(item.getPrinterIds()),
                        ArrayUtils.joinIds(item.getKitchenDisplayIds()),

                        //color
                        item.getBackground(),
                        item.getFontColor(),

                        //sequence
                        item.getSequence() + "",

                        //local printer, enable
                        item.isLocalPrinter() + "",
                        item.isEnable() + "",
                });
            }

            try {

                // For example, a category named Drinks gives "Drinks_", then the timestamp, then
                // ".csv". The same name is used in the cache and in the export folder.
                String path = FileUtils.sanitizeFileName(category.getName()) + "_" + DateTimeUtil.getTimestamp() + ".csv";
                String tempPath = activity.getCacheDir().getPath() + "/" + path;
                // Writing to the cache first gives CsvWriter a plain file path. FileShareUtil then
                // places the file in the folder identified by the stored URI.
                CsvWriter.write(tempPath, header, data);

                String outputPath = prefs.getExportFolderUri();
                Uri uri = Uri.parse(outputPath);
                FileShareUtil.saveToExportDir(activity, uri, path, tempPath);

                // The path shown to the user joins the stored folder URI and the file name with
                // "/" and is converted by FileUtils.toDisplayPath.
                String fullPath = outputPath + "/" + path;
                MessageDialog dialog = new MessageDialog(activity);
                dialog.setMessage(activity.getString(R.string.exportSuccessMsg) + " " + FileUtils.toDisplayPath(fullPath));
                dialog.show();

            } catch (IOException e) {
                // A write or copy failure is logged and shown to the user in a dialog.
                ErrorLogger.logError(e);
                MessageDialog dialog = new MessageDialog(activity);
                // The dialog names the category, not the file path, unlike the import I/O message.
                dialog.setMessage(String.format(activity.getString(R.string.msgIOError), category.getName()));
                dialog.show();
            }
        } else {
            // Shown when the category has no items, so no file or dialog is produced.
            Toast.makeText(activity, R.string.empty, Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Appends next to current with a comma, skipping whichever side is empty. ("", "") gives "",
     * ("", "5") gives "5", ("5", "") gives "5" and ("5", "7") gives "5,7".
     */
    private String joinNonEmpty(String current, String next) {
        if (TextUtils.isEmpty(current)) {
            if (TextUtils.isEmpty(next)) {
                return "";
            } else {
                return next;
            }
        } else {
            if (TextUtils.isEmpty(next)) {
                return current;
            } else {
                return current + "," + next;
            }
        }

    }
}
