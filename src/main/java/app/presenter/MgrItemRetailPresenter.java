/*
 * Manages the items of the retail item screen: it loads categories, settings and single items,
 * adds, updates, deletes, disables and flags items, sends price updates, and exports and imports
 * CSV files. Every action except import wraps a ResponseHandler subclass in a ProgressTask on
 * AsyncTask's thread pool. In each of these, request() calls MgrItemRetailService and the success
 * or result hook calls back into the activity. Export builds a 20-column CSV in the cache
 * directory and shares it into the export folder kept in prefs. Import runs a CallbackTask with
 * ImportItemsTask: parseFile reads, validates and sends the items, then onResult reports the
 * outcome from the status and result that parseFile left.
 */
package app.presenter;

import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import app.cloud.ProgressTask;
import app.cloud.ResponseHandler;
import app.util.DateTimeUtil;
import app.log.ErrorLogger;
import app.controller.MgrItemRetailService;
import app.service.ItemDataService;
import app.file.FileShareUtil;
import app.locale.FileUtils;
import app.pos.core.ItemIdsUtil;
import app.pos.helper.ImportError;
import app.pos.helper.LoginHelper;
import app.task.CallbackTask;
import app.task.SearchCallback;
import dialog.MessageDialog;
import app.format.CsvWriter;
import app.format.NumberParser;
import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Item;
import com.dormevo.restpos.MgrItemRetailActivity;
import com.dormevo.restpos.st.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MgrItemRetailPresenter extends BasePresenter<MgrItemRetailActivity> implements ItemDataService {

    private final MgrItemRetailService service;
    private final MgrItemRetailActivity activity;

    public MgrItemRetailPresenter(MgrItemRetailActivity activity) {
        super(activity);
        this.activity = activity;
        service = new MgrItemRetailService(activity);
    }

    @Override
    public void loadItems() {
        // The ItemDataService methods below only forward to the matching public methods, so both
        // names start the same task; updateItemSequence forwards its map to updatePrices.
        loadCategories();
    }

    @Override
    public void load(long itemId) {
        loadItem(itemId);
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
    public void delete(long itemId) {
        deleteItem(itemId);
    }

    @Override
    public void updateItemSequence(Map<String, Integer> sequences) {
        updatePrices(sequences);
    }

    public void updateItem(Item item) {
        new ProgressTask(new UpdateItemTask(item), activity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    public void deleteItem(long itemId) {
        new ProgressTask(new DeleteItemTask(itemId), activity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * deleteItem and disableItem differ only in the service call and in what status "1" triggers.
     */
    public void disableItem(long itemId) {
        new ProgressTask(new DisableItemTask(itemId), activity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * Export first fetches the category's items; the CSV is written in exportCsv once the response
     * arrives.
     */
    public void exportItems(Category category) {
        new ProgressTask(new ExportItemsTask(category), activity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    public void loadCategories() {
        new ProgressTask(new LoadCategoriesTask(), activity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    public void loadSettings() {
        new ProgressTask(new LoadSettingsTask(), activity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    public void loadItem(final long itemId) {
        new ProgressTask(new LoadItemTask(itemId), activity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    public void importItems(Uri uri, long categoryId, List<Category> categories) {
        // Unlike the other actions, import goes through CallbackTask with a SearchCallback, whose
        // parseFile and onResult take the place of the request/onSuccess pair.
        new CallbackTask(new ImportItemsTask(uri, categoryId, categories), activity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    public void addItem(Item item) {
        new ProgressTask(new AddItemTask(item), activity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    public void updatePrices(Map<String, Integer> params) {
        new ProgressTask(new UpdatePricesTask(params), activity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    public void updateFlags(long itemId, int stopSale, int askPrice, int discountable, int enable) {
        // The four flags travel to the service as the ints given, unchanged.
        new ProgressTask(new UpdateFlagsTask(itemId, stopSale, askPrice, discountable, enable), activity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    private class UpdateFlagsTask extends ResponseHandler {
        private final long itemId;
        private final int stopSale;
        private final int askPrice;
        private final int discountable;
        private final int enable;

        UpdateFlagsTask(long itemId, int stopSale, int askPrice, int discountable, int enable) {
            super(activity);
            this.itemId = itemId;
            this.stopSale = stopSale;
            this.askPrice = askPrice;
            this.discountable = discountable;
            this.enable = enable;
        }

        @Override
        public Map<String, Object> request() {
            return service.updateFlags(itemId, stopSale, askPrice, discountable, enable);
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            // Success only asks the activity to reload its items; the response map is not read.
            activity.reloadItems();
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

        @SuppressWarnings("unchecked")
        @Override
        public void onSuccess(Map<String, Object> map) {
            // Add and update both end in saveItemDetail, so a new item and an edited one are
            // handled the same way after the server accepts them.
            activity.saveItemDetail();
        }

    }

    private class UpdateItemTask extends ResponseHandler {

        private final Item item;

        public UpdateItemTask(Item item) {
            super(activity);
            this.item = item;
        }

        @Override
        public Map<String, Object> request() {
            return service.updateItem(item);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onSuccess(Map<String, Object> map) {
            activity.saveItemDetail();
        }

    }

    private class DeleteItemTask extends ResponseHandler {

        private final long itemId;

        public DeleteItemTask(long itemId) {
            super(activity);
            this.itemId = itemId;
        }

        @Override
        public Map<String, Object> request() {
            return service.deleteItem(itemId);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleResult(Map<String, Object> map) {
            // A missing status gives null, which matches no branch because each comparison calls
            // equals on the literal, so it falls to the generic errorServer toast.
            String status = (String) map.get("serviceStatus");
            if ("25".equals(status)) {
                MessageDialog dialog = new MessageDialog(activity);
                dialog.setTitle(R.string.dlgTitleItemDeleteFail);
                dialog.show();
            } else if ("1".equals(status)) {
                activity.saveItemDetail();
            } else if ("10".equals(status)
                    || "11".equals(status)) {
                LoginHelper.forceLogin(activity);
                Toast.makeText(activity, R.string.msgLoginAgain, Toast.LENGTH_LONG).show();
            } else if ("9".equals(status)) {
                Toast.makeText(activity, R.string.errorServerException, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(activity, R.string.errorServer, Toast.LENGTH_LONG).show();
            }
        }

    }

    private class DisableItemTask extends ResponseHandler {

        private final long itemId;

        public DisableItemTask(long itemId) {
            super(activity);
            this.itemId = itemId;
        }

        @Override
        public Map<String, Object> request() {
            return service.disableItem(itemId);
        }

        @Override
        public void handleResult(Map<String, Object> map) {
            String status = (String) map.get("serviceStatus");
            if ("25".equals(status)) {
                MessageDialog dialog = new MessageDialog(activity);
                dialog.setTitle(R.string.dlgTitleItemDeleteFail);
                dialog.show();
            } else if ("1".equals(status)) {
                activity.refreshFragments();
            } else if ("10".equals(status)
                    || "11".equals(status)) {
                LoginHelper.forceLogin(activity);
                Toast.makeText(activity, R.string.msgLoginAgain, Toast.LENGTH_LONG).show();
            } else if ("9".equals(status)) {
                Toast.makeText(activity, R.string.errorServerException, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(activity, R.string.errorServer, Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Sends the name-to-integer map given to updatePrices or updateItemSequence; it overrides no
     * result hook.
     */
    private class UpdatePricesTask extends ResponseHandler {
        private final Map<String, Integer> params;

        public UpdatePricesTask(Map<String, Integer> params) {
            super(activity);
            this.params = params;
        }

        @Override
        public Map<String, Object> request() {
            return service.updatePrices(params);
        }

    }

    private class LoadSettingsTask extends ResponseHandler {

        public LoadSettingsTask() {
            super(activity);
        }

        @Override
        public Map<String, Object> request() {
            return service.getSettings();
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            // The whole response map is handed over, not just serviceData.
            activity.onItemDataLoaded(map);
        }
    }

    private class LoadItemTask extends ResponseHandler {

        private long itemId;

        public LoadItemTask(long itemId) {
            super(activity);
            this.itemId = itemId;
        }

        @Override
        public Map<String, Object> request() {
            return service.loadItem(itemId);
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            // serviceData is cast to Item, and the same object is passed to both showItemDetail
            // and updateItem.
            Item item = (Item) map.get("serviceData");
            activity.showItemDetail(item);
            activity.updateItem(item);
        }

    }

    private class LoadCategoriesTask extends ResponseHandler {

        public LoadCategoriesTask() {
            super(activity);
        }

        @Override
        public Map<String, Object> request() {
            return service.getCategories();
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            activity.onCategoriesLoaded(map);
        }
    }

    private class ExportItemsTask extends ResponseHandler {
        private final Category category;

        ExportItemsTask(Category category) {
            super(activity);
            this.category = category;
        }

        @Override
        public Map<String, Object> request() {
            // Only the category passed in is exported; its items come from the service by id
            // rather than from the categories already loaded.
            return service.getItemsByCategory(category.getId());
        }

        @Override
        public void onSuccess(Map<String, Object> map) {
            // serviceData is cast unchecked to a list of Item; the category from the constructor
            // is reused for the file name.
            List<Item> items = (List<Item>) map.get("serviceData");
            exportCsv(category, items);
        }
    }

    /**
     * Called from ExportItemsTask.onSuccess. An empty list only shows a toast and writes no file.
     * Otherwise it builds one header row of localized labels and one 20-cell row per item, writes
     * them to a cache file, shares that file into the export folder and reports the displayed
     * path.
     */
    private void exportCsv(Category category, List<Item> items) {
        if (items.size() > 0) {
            String nItem = activity.getString(R.string.lbName);
            String nPrice = activity.getString(R.string.lbPrice);
            String nPrice1 = activity.getString(R.string.memberPrice1);
            String nPrice2 = activity.getString(R.string.memberPrice2);
            String nPrice3 = activity.getString(R.string.memberPrice3);
            String nBarCode1 = activity.getString(R.string.lbBarCode1);
            String nBarCode2 = activity.getString(R.string.lbBarCode2);
            String nBarCode3 = activity.getString(R.string.lbBarCode3);
            String nTax = activity.getString(R.string.lbTax);
            String nStopSale = activity.getString(R.string.lbStopSale);
            String nAskPrice = activity.getString(R.string.askPrice);
            String nScale = activity.getString(R.string.scale);
            String nCost = activity.getString(R.string.lbCost);
            String nQty = activity.getString(R.string.lbQty);
            String nWarnQty = activity.getString(R.string.lbWarnQty);
            String nBackgroud = activity.getString(R.string.lbBackground);
            String nFontColor = activity.getString(R.string.lbFontColor);
            String nSequence = activity.getString(R.string.lbSequence);
            String nEnable = activity.getString(R.string.enable);
            String nDiscountable = activity.getString(R.string.lbDiscountable);

            // The 20 columns follow the order parseFile reads by index: name 0, price 1, member
            // prices 2-4, barcodes 5-7, tax 8, stop sale 9, ask price 10, scale 11, cost 12, qty
            // 13, warn qty 14, background 15, font color 16, sequence 17, enable 18, discountable
            // 19. A change here needs the same change in the import code.
            String[] header = {nItem, nPrice, nPrice1, nPrice2, nPrice3, nBarCode1, nBarCode2, nBarCode3,
                    nTax, nStopSale, nAskPrice, nScale, nCost, nQty, nWarnQty, nBackgroud, nFontColor,
                    nSequence, nEnable, nDiscountable};
            List<String[]> dataList = new ArrayList<>();
            for (Item item : items) {
                String tempList = "";
                // The three tax ids are merged into the single tax cell with ItemIdsUtil.join,
                // starting from an empty string; import splits that cell back on any non-digit.
                tempList = ItemIdsUtil.join(tempList, item.getTax1Id() + "");
                tempList = ItemIdsUtil.join(tempList, item.getTax2Id() + "");
                tempList = ItemIdsUtil.join(tempList, item.getTax3Id() + "");

                // Boolean getters concatenated with "" become the text "true" or "false".
                String[] item_export = {
                        item.getName(),
                        item.getPrice() + "",
                        item.getMemberPrice1() + "",
                        item.getMemberPrice2() + "",
                        item.getMemberPrice3() + "",
                        item.getBarCode1(),
                        item.getBarCode2(),
                        item.getBarCode3(),
                        tempList + "",
                        item.getStopSale() + "",
                        item.isAskPrice() + "",
                        item.isScale() + "",
                        item.getCost() + "",
                        item.getQty() + "",
                        item.getWarnQty() + "",
                        item.getBackground(),
                        item.getFontColor(),
                        item.getSequence() + "",
                        item.isEnable() + "",
                        item.isDiscountable() + ""
                };

                dataList.add(item_export);
            }

            try {
                // The name is the file-safe category name plus "_", a timestamp and ".csv", so
                // exports of one category differ by their timestamp.
                String cacheName = FileUtils.toSafeFileName(category.getName()) + "_"
                        + DateTimeUtil.getFileTimestamp() + ".csv";
                // The CSV is first written to the app cache directory; shareFile then takes that
                // path together with the folder Uri from prefs and the file name.
                String filePath = activity.getCacheDir().getPath() + "/" + cacheName;
                CsvWriter.write(filePath, header, dataList);

                String outputDir = prefs.getExportFolderUri();
                FileShareUtil.shareFile(activity, Uri.parse(outputDir), cacheName, filePath);

                // Used only for the success message, where FileUtils.getDisplayName turns the
                // joined folder-and-name string into the name shown.
                String outputFilePath = outputDir + "/" + cacheName;
                MessageDialog messageDialog = new MessageDialog(activity);
                messageDialog.setMessage(
                        activity.getString(R.string.exportSuccessMsg)
                                + " " + FileUtils.getDisplayName(outputFilePath));
                messageDialog.show();
            } catch (IOException e) {
                // An IOException in this block is logged and shown with its message through
                // msgIOError, and no success dialog appears.
                ErrorLogger.log(e);
                MessageDialog errorDialog = new MessageDialog(activity);
                errorDialog.setMessage(
                        String.format(activity.getString(R.string.msgIOError), e.getMessage()));
                errorDialog.show();
            }
        } else {
            Toast.makeText(activity, R.string.empty, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Carries one import from parse to report. parseFile reads the CSV and checks the header
     * width, then every row's columns, then the barcodes, and it builds and sends items only when
     * all checks pass. status stays 0 on that path, becomes 2 on a validation failure and 1 on an
     * IOException. onResult must run after parseFile, since it reads status, errors and result set
     * there.
     */
    private class ImportItemsTask implements SearchCallback {

        /**
         * Shared by the header check, validateColumns and validateBarcodes, so onResult lists
         * every problem found, and each validator's return value reflects all errors so far.
         */
        private final List<ImportError> errors = new ArrayList<>();

        private String[] header;
        private List<Item> items;
        private Map<String, Object> result;
        private final Uri uri;
        private final long categoryId;
        private final List<Category> categories;
        private int status;

        public ImportItemsTask(Uri uri, long categoryId, List<Category> categories) {
            this.uri = uri;
            this.categoryId = categoryId;
            this.categories = categories;
        }

        private boolean validateColumns(List<String[]> dataList) {
            // i counts data rows from 0 after the header was removed; messages show i + 1.
            for (int i = 0; i < dataList.size(); i++) {
                String[] vals = dataList.get(i);
                // A row with the wrong number of cells gets one error and skips the column checks,
                // which would otherwise index cells that are not there; for example, a 19-cell row
                // adds msgErrorImportColumnLength with 19 and 20.
                if (vals.length != 20) {
                    String message = String.format(
                            activity.getString(R.string.msgErrorImportColumnLength), i + 1,
                            vals.length, 20);
                    ImportError importError = new ImportError(i, message);
                    errors.add(importError);
                    continue;
                }
                //检查空字符串
                Integer[] emptyColumn = new Integer[]{0};
                //不能为空也不能为负数
                Integer[] moreThanZeroColumn = new Integer[]{1, 2, 3, 4, 12, 13, 14};
                // Holds the background and font color cells, 15 and 16.
                Integer[] rangeColumn = new Integer[]{15, 16};
                //只能为true或false
                Integer[] trueOrFalseColumn = new Integer[]{9, 10, 11, 18, 19};
                //不能为负数
                Integer[] greaterThanZeroColumn = new Integer[]{};
                //范围：int正整数
                Integer[] intColumn = new Integer[]{17};
                // Each group of column indexes is checked by ImportError.checkColumnErrors with
                // the 1-based row number and the header; a non-null result is one error for that
                // row and group.
                ImportError importError;
                importError = ImportError.checkColumnErrors(activity, i + 1, emptyColumn, header, vals,
                        17);
                if (importError != null) {
                    errors.add(importError);
                }
                importError = ImportError.checkColumnErrors(activity, i + 1, moreThanZeroColumn, header, vals,
                        10);
                if (importError != null) {
                    errors.add(importError);
                }
                importError = ImportError.checkColumnErrors(activity, i + 1, trueOrFalseColumn, header, vals,
                        13);
                if (importError != null) {
                    errors.add(importError);
                }
                importError = ImportError.checkColumnErrors(activity, i + 1, greaterThanZeroColumn, header, vals,
                        12);
                if (importError != null) {
                    errors.add(importError);
                }
                importError = ImportError.checkColumnErrors(activity, i + 1, rangeColumn, header, vals,
                        15);
                if (importError != null) {
                    errors.add(importError);
                }
                importError = ImportError.checkColumnErrors(activity, i + 1, intColumn, header, vals,
                        11);
                if (importError != null) {
                    errors.add(importError);
                }

            }
            // Because errors is shared, this returns false if any error was recorded, including
            // ones from before the call; parseFile calls it only after the header check passed
            // with no errors.
            return errors.size() > 0 ? false : true;
        }

        /**
         * Builds a comma-terminated list of every non-empty barcode of all items in the loaded
         * categories. Items whose name and category both match the row are skipped, so an item
         * already in the target category is not flagged for its own barcodes. For example, items
         * with barcodes 111 and 222, 333 give "111,222,333,".
         */
        private String collectBarcodes(long categoryId, String itemName) {
            List<Item> items = new ArrayList<>();
            for (Category category : categories) {
                items.addAll(category.getItemList());
            }
            //item exits and the category id is match
            StringBuilder sb = new StringBuilder();
            for (Item item : items) {
                if (itemName.equals(item.getName()) && categoryId == item.getCategoryId()) {
                    continue;
                }
                if (!TextUtils.isEmpty(item.getBarCode1())) {
                    sb.append(item.getBarCode1());
                    sb.append(",");
                }
                if (!TextUtils.isEmpty(item.getBarCode2())) {
                    sb.append(item.getBarCode2());
                    sb.append(",");
                }
                if (!TextUtils.isEmpty(item.getBarCode3())) {
                    sb.append(item.getBarCode3());
                    sb.append(",");
                }
            }
            return sb.toString();
        }

        /**
         * The existing barcode list is rebuilt for each row, because the skip in collectBarcodes
         * depends on that row's name; errors here use i + 1 as their index.
         */
        private boolean validateBarcodes(List<String[]> dataList) {
            for (int i = 0; i < dataList.size(); i++) {
                String[] vals = dataList.get(i);
                String itemName = vals[0];
                String barcode1 = vals[5];
                String barcode2 = vals[6];
                String barcode3 = vals[7];

                //get the exits barcode
                String barcodes = collectBarcodes(this.categoryId, itemName);
                // Each non-empty barcode of a row is checked against the existing ones.
                if (!TextUtils.isEmpty(barcode1)) {
                    // The match looks for the whole barcode between commas in the comma-joined
                    // list. With "A1,B2,", barcode "B2" is found as ",B2,".
                    if (("," + barcodes).contains("," + barcode1 + ",")) {
                        errors.add(
                                new ImportError(i + 1,
                                        String.format(
                                                activity.getString(R.string.msgErrorImportBarcodeSame),
                                                i + 1, barcode1)));
                    }
                }
                // barcode2 and barcode3 get the same whole-value match as barcode1, each adding
                // its own error, so one row can report up to three duplicates.
                if (!TextUtils.isEmpty(barcode2)) {
                    if (("," + barcodes).contains("," + barcode2 + ",")) {
                        errors.add(
                                new ImportError(i + 1,
                                        String.format(
                                                activity.getString(R.string.msgErrorImportBarcodeSame),
                                                i + 1, barcode2)));
                    }
                }
                if (!TextUtils.isEmpty(barcode3)) {
                    if (("," + barcodes).contains("," + barcode3 + ",")) {
                        errors.add(
                                new ImportError(i + 1,
                                        String.format(
                                                activity.getString(R.string.msgErrorImportBarcodeSame),
                                                i + 1, barcode3)));
                    }
                }
            }
            return errors.size() > 0 ? false : true;
        }

        @Override
        public void onResult() {
            // Status 1 comes from an IOException and shows msgIOError with the file path.
            if (status == 1) {
                MessageDialog messageDialog = new MessageDialog(activity);
                messageDialog.setMessage(
                        String.format(activity.getString(R.string.msgIOError), uri.getPath()));
                messageDialog.show();
            } else if (status == 2) {
                MessageDialog messageDialog = new MessageDialog(activity);
                StringBuilder msg = new StringBuilder("\n");
                for (ImportError error : errors) {
                    msg.append(error.message);
                    msg.append("\n");
                }
                messageDialog
                        .setMessage(
                                activity.getString(R.string.msgFormatError) + msg);
                messageDialog.show();
            } else {
                // Status 0 means the items were sent, so result holds the server map: "1"
                // refreshes the fragments, "10" or "11" forces a new login, and "9" and any other
                // status show server error toasts.
                String s = (String) result.get("serviceStatus");
                if ("1".equals(s)) {
                    activity.refreshFragments();
                } else if ("10".equals(s)
                        || "11".equals(s)) {
                    LoginHelper.forceLogin(activity);
                    Toast.makeText(activity, R.string.msgLoginAgain, Toast.LENGTH_LONG).show();
                } else if ("9".equals(s)) {
                    Toast.makeText(activity, R.string.errorServerException, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(activity, R.string.errorServer, Toast.LENGTH_LONG).show();
                }
            }
        }

        @Override
        public void parseFile() {
            try {
                // The default colors are read once before the loop and used for rows whose
                // background or font color cell is empty.
                String bg = activity.getString(R.color.white);
                String fc = activity.getString(R.color.black);
                List<String[]> dataList = CsvWriter.read(activity, uri);
                // The first row is the header; an empty file gives a zero-length header, so the
                // 20-column check below fails and reports a length of 0.
                header = dataList.isEmpty() ? new String[0] : dataList.get(0);
                //移除header那一行
                if (!dataList.isEmpty()) {
                    dataList.remove(0);
                }
                // Any header width other than 20 stops the import before the rows are checked; the
                // error uses index 0 and reports row 1.
                if (header.length != 20) {
                    String message = String.format(
                            activity.getString(R.string.msgErrorImportColumnLength), 1,
                            header.length, 20);
                    ImportError importError = new ImportError(0, message);
                    errors.add(importError);
                    status = 2;
                } else if (!validateColumns(dataList)) {
                    status = 2;
                } else if (!validateBarcodes(dataList)) {
                    status = 2;
                } else {
                    // Reached only when the header and all rows passed, so every vals here has 20
                    // cells.
                    items = new ArrayList<>();
                    for (String[] vals : dataList) {
                        Item item = new Item();
                        // Every imported item goes into the categoryId passed to importItems,
                        // since the file has no category column.
                        item.setCategoryId(categoryId);
                        item.setName(vals[0]);
                        item.setPrice(NumberParser.parseDecimal(vals[1]));
                        item.setMemberPrice1(NumberParser.parseDecimal(vals[2]));
                        item.setMemberPrice2(NumberParser.parseDecimal(vals[3]));
                        item.setMemberPrice3(NumberParser.parseDecimal(vals[4]));
                        item.setBarCode1(vals[5]);
                        item.setBarCode2(vals[6]);
                        item.setBarCode3(vals[7]);
                        String tax = vals[8];
                        // Any non-digit becomes a separator, e.g. "1;2;3" -> "1,2,3" -> ids 1, 2
                        // and 3. The first three parts become tax ids 1-3; a missing part leaves
                        // its id unset.
                        tax = tax.replaceAll("\\D", ",");
                        String[] res = tax.split(",");
                        if (res.length > 0) {
                            item.setTax1Id(NumberParser.parseInt(res[0]));
                        }
                        if (res.length > 1) {
                            item.setTax2Id(NumberParser.parseInt(res[1]));
                        }
                        if (res.length > 2) {
                            item.setTax3Id(NumberParser.parseInt(res[2]));
                        }
                        item.setStopSale(NumberParser.parseFlag(vals[9]));
                        item.setAskPrice(NumberParser.parseFlag(vals[10]));
                        item.setScale(NumberParser.parseFlag(vals[11]));
                        item.setCost(NumberParser.parseDecimal(vals[12]));
                        item.setQty(NumberParser.parseDecimal(vals[13]));
                        item.setWarnQty(NumberParser.parseDecimal(vals[14]));
                        item.setBackground(vals[15]);
                        item.setFontColor(vals[16]);
                        item.setSequence(NumberParser.parseSequence(vals[17]));
                        // The defaults are applied after the cells are set, so only an empty cell
                        // is replaced and a non-empty value is kept as written.
                        if (TextUtils.isEmpty(item.getBackground())) {
                            item.setBackground(bg);
                        }
                        if (TextUtils.isEmpty(item.getFontColor())) {
                            item.setFontColor(fc);
                        }
                        item.setEnable(NumberParser.parseFlag(vals[18]));
                        item.setDiscountable(NumberParser.parseFlag(vals[19]));
                        items.add(item);
                    }

                    // One service call sends the whole list; nothing is sent when any check
                    // failed, so a file with one bad row imports no items.
                    result = service.importItems(items);
                }
            } catch (IOException e) {
                // status 1 tells onResult to show the read error; result stays unset.
                status = 1;
                ErrorLogger.log(e);
            }
        }
    }
}
