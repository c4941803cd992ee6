/*
 * Lists the expenses for a date range and category, and handles add, edit, delete, bulk delete and
 * CSV export from the options menu and an expense dialog. Data work goes through an
 * ExpenseController presenter. The public show and set methods receive the expense list,
 * categories, items and cash close-out, and every list change is redrawn by refreshExpenseList.
 * The date range and the category spinner's selection are passed along with each search, save,
 * update and delete so the same filtered view can be reloaded. After a save, and whenever
 * showExpenses gets an expense whose amount differs from the one last opened, the cash drawer is
 * opened and, if expense printing is on, a receipt is printed on a background thread.
 */
package com.dormevo.restpos;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.task.CallbackTask;
import app.task.SearchCallback;

import com.dormevo.pos.bean.CashCloseOut;
import com.dormevo.pos.bean.Expense;
import com.dormevo.pos.bean.ExpenseCategory;
import com.dormevo.pos.bean.ExpenseItem;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.restpos.fragment.DateTimePickerFragment;
import com.dormevo.restpos.st.R;
import com.google.android.flexbox.FlexboxLayout;

import app.log.DateFormatter;
import app.log.ErrorLogger;

import app.adapter.ExpenseListAdapter;

import app.dialog.ExpenseDialog;

import app.presenter.ExpenseController;

import app.print.OpenCashDrawerTask;
import app.print.ErrorCodes;
import app.print.receipt.PrintDispatcher;

import app.pos.helper.DateTimeUtils;
import app.pos.helper.LoginHelper;
import app.pos.helper.RecyclerViewHelper;
import app.pos.helper.ViewUtils;

import ui.ChoiceDialog;
import dialog.ConfirmDialog;
import dialog.MessageDialog;

import app.format.CsvWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ExpenseActivity extends AppBaseActivity<ExpenseActivity, ExpenseController> implements AdapterView.OnItemClickListener {

    /**
     * Close-out that new expenses are saved against. An id of 0 blocks pay-in/out expenses in the
     * dialog. It is dereferenced on the save path, so it must be set before then.
     */
    private CashCloseOut cashCloseOut;
    /**
     * Position 0 is the "all" entry, and a position p greater than 0 maps to categories.get(p -
     * 1). The spinner labels must therefore stay in the same order as categories.
     */
    private Spinner categorySpinner;
    private EditText startDateText;
    private EditText endDateText;
    private Button searchButton;
    private List<ExpenseItem> expenseItems;
    private List<ExpenseCategory> categories;

    private List<Expense> expenses;
    private ExpenseListAdapter expenseAdapter;
    private RecyclerView recyclerView;

    private TextView emptyView;
    private TextView countView;
    private TextView amountView;
    private LinearLayout totalLayout;
    private FlexboxLayout flexLayout;
    /**
     * Start and end are kept as "date time" strings built from the pickers. Both are reset to the
     * business-hours range on every resume.
     */
    private String startDate;
    private String endDate;
    /**
     * Amount of the expense last opened from the list. showExpenses compares against it to decide
     * whether to open the drawer and print.
     */
    private double selectedAmount;
    private List<String> categoryNames;

    /**
     * Read once in onCreate; the drawer command and the print task both use this copy.
     */
    private POSPrinterSetting printerSetting;

    private PrintDispatcher expensePrinter;

    private String account;


    /**
     * Initialize the activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.expenseTitle);
        setContentView(R.layout.activity_expense_list);
        printerSetting = app.getPrinterSetting();
        expensePrinter = new PrintDispatcher(this);
        account = getCurrentUser().getAccount();
        // Created before any setCategories call, because updateCategorySpinner clears it in place.
        categoryNames = new ArrayList<>();
        initViews();
    }

    /**
     * Bind the views by id.
     */
    private void initViews() {
        totalLayout = findViewById(R.id.totalLayout);
        flexLayout = findViewById(R.id.flex_layout);
        recyclerView = findViewById(R.id.recyclerView);
        emptyView = findViewById(R.id.emptyView);
        startDateText = findViewById(R.id.startDateTime);
        endDateText = findViewById(R.id.endDateTime);
        categorySpinner = findViewById(R.id.spStaff);
        searchButton = findViewById(R.id.btnSearch);
        countView = findViewById(R.id.tvCount);
        amountView = findViewById(R.id.tvAmount);
        // The activity itself is the click listener, and onClick dispatches on the view id.
        startDateText.setOnClickListener(this);
        endDateText.setOnClickListener(this);
        searchButton.setOnClickListener(this);
    }


    private void openExpenseSettings() {
        Intent intent = new Intent(this, ExpenseSettingActivity.class);
        startActivity(intent);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.expense, menu);

        // Each action is removed when the permission check with code 1008 fails for its value.
        // Only the items left are reachable in onOptionsItemSelected.
        if (!app.hasPermission(1008, 2)) {
            menu.removeItem(R.id.menu_add_expense_item);
        }
        if (!app.hasPermission(1008, 4)) {
            menu.removeItem(R.id.menu_add_expense);
        }
        if (!app.hasPermission(1008, 16)) {
            menu.removeItem(R.id.menu_delete_all);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View arg1, int position, long id) {
        // The position indexes the current expenses list directly. selectedAmount is recorded
        // before the dialog opens so that a later amount change can be detected.
        Expense expense = expenses.get(position);
        selectedAmount = expense.getAmount();
        showExpenseDialog(expense);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_add_expense) {
            // Adding needs at least one category and one item. Otherwise the message's confirm
            // button leads to the settings screen instead of the add dialog.
            if (categories.isEmpty() || expenseItems.isEmpty()) {
                MessageDialog messageDialog = new MessageDialog(this);
                messageDialog.setMessage(R.string.msgAddExpenseItem);
                messageDialog.setCallback(new MessageDialog.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        openExpenseSettings();
                    }
                });
                messageDialog.show();
            } else if (LoginHelper.isFeatureAvailable("com.dormevo.restpos.report.expense", this, "rest_expense")) {
                showExpenseDialog(null);
            } else {
                LoginHelper.showUpgradePrompt(this, "com.dormevo.restpos.report.expense");
            }
        } else if (item.getItemId() == R.id.menu_add_expense_item) {
            openExpenseSettings();
        } else if (item.getItemId() == R.id.menu_delete_all) {
            ConfirmDialog confirmDialog = new ConfirmDialog(this);
            confirmDialog.setConfirmTitle(R.string.msgTitleExpenseDeleteAll);
            confirmDialog.setListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    // Bulk delete uses the same filter as the visible list. Spinner position 0
                    // gives an empty name; position 2, for example, gives the name of
                    // categories.get(1).
                    String name = categorySpinner.getSelectedItemPosition() != 0
                            ? categories.get(categorySpinner.getSelectedItemPosition() - 1).getCategoryName()
                            : "";
                    presenter.clearExpenses(startDate, endDate, name);
                }
            });
            confirmDialog.show();

        } else if (item.getItemId() == R.id.menu_export) {
            // The export has a header row plus one row per expense, with each amount written in
            // its string form.
            if (!expenses.isEmpty()) {
                List<String[]> data = new ArrayList<>();
                data.add(new String[]{getString(R.string.lbDate), getString(R.string.expenseItem), getString(R.string.expenseCategory),
                                getString(R.string.amount)});
                for (Expense expense : expenses) {
                    data.add(new String[]{expense.getTime(), expense.getItemName(), expense.getCategoryName(), expense.getAmount() + ""});
                }
                try {
                    // The file is named from the start date in yyyy_MM_dd form and written under
                    // the cache dir. It is then handed to the email helper, addressed to the
                    // company email with the company name in the subject.
                    String name = "Expense_" + DateFormatter.formatDate(startDate, "yyyy_MM_dd");
                    String path = getCacheDir().getPath() + "/" + name + ".csv";
                    CsvWriter.write(path, null, data);
                    LoginHelper.sendEmail(ExpenseActivity.this, path, new String[]{company.getEmail()}, company.getName() + " - " + name);
                } catch (IOException ex) {
                    // A write failure is logged and its message is shown to the user.
                    ErrorLogger.logError(ex);
                    Toast.makeText(this, ex.toString(), Toast.LENGTH_LONG).show();
                }
            } else {
                // With an empty list, no file is written and only a toast is shown.
                Toast.makeText(this, R.string.empty, Toast.LENGTH_LONG).show();
            }
        }
        return super.onOptionsItemSelected(item);
    }


    public void clearExpenses() {
        // The list is cleared in place, so the adapter, which may hold this same list, shows it
        // empty after the refresh.
        expenses.clear();
        refreshExpenseList();
    }

    public void showExpenseList(List<Expense> expenses) {
        // Replaces the list reference; refreshExpenseList then passes the new list to the adapter.
        this.expenses = expenses;
        refreshExpenseList();
    }

    public void setCashCloseOut(CashCloseOut cashCloseOut) {
        this.cashCloseOut = cashCloseOut;
    }

    public void setCategories(List<ExpenseCategory> categories) {
        this.categories = categories;
        // Setting categories rebuilds the spinner's adapter at once, which puts the selection back
        // to the first entry.
        updateCategorySpinner();
    }

    public void setExpenseItems(List<ExpenseItem> expenseItems) {
        this.expenseItems = expenseItems;
    }

    public void showSearchResults(List<Expense> orders) {
        this.expenses = orders;
        refreshExpenseList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the lists and the date range are reloaded each
        // time.
        loadCashCloseOut();
        loadInitialData();
    }

    /**
     * Search expenses in the selected date range and category.
     */
    private void searchExpenses() {
        // searchExpenses runs from loadInitialData before categories are requested, so categories
        // can still be null. In that case the empty name, meaning all categories, is used.
        String name = categories != null && categorySpinner.getSelectedItemPosition() != 0
                ? categories.get(categorySpinner.getSelectedItemPosition() - 1).getCategoryName()
                : "";
        presenter.loadExpensesByRange(startDate, endDate, name);
    }

    private void loadCashCloseOut() {
        // Only asks the presenter to load expense items. The close-out itself is requested in
        // loadInitialData.
        presenter.loadExpenseItems();
    }

    /**
     * Update category spinner drop down list.
     */
    private void updateCategorySpinner() {
        categoryNames.clear();
        if (!categories.isEmpty()) {
            for (ExpenseCategory category : categories) {
                categoryNames.add(category.getCategoryName());
            }
        }
        // The "all" label is inserted at index 0 only when no category name already equals it.
        // This keeps position 0 as the unfiltered choice.
        if (!categoryNames.contains(getString(R.string.all))) {
            ExpenseCategory category = new ExpenseCategory();
            category.setCategoryName(getString(R.string.all));
            categoryNames.add(0, getString(R.string.all));
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, categoryNames);
        categorySpinner.setAdapter(dataAdapter);
    }

    /**
     * Load initial data from database.
     */
    private void loadInitialData() {
        // Index 0 of the range is the start and index 1 the end. Any range the user picked earlier
        // is replaced here before the search runs.
        String[] dateTimeRange = DateTimeUtils.getBusinessHoursRange();
        startDate = dateTimeRange[0];
        endDate = dateTimeRange[1];

        startDateText.setText(DateFormatter.formatDisplayDate(startDate, sessionKey, dateFormat));
        endDateText.setText(DateFormatter.formatDisplayDate(endDate, sessionKey, dateFormat));
        searchExpenses();
        // The close-out is looked up by the id of the current printer setting.
        presenter.loadCashCloseOut(app.getPrinterSetting().getId());
        presenter.loadExpenseItems();
        presenter.loadExpenseCategories();
    }


    @Override
    public void onClick(View view) {
        // The base class handles the click first. A picked start date is stored without any check,
        // while a picked end date is validated against the start.
        super.onClick(view);
        int i = view.getId();
        if (i == R.id.endDateTime) {
            showEndDatePicker();
        } else if (i == R.id.btnSearch) {
            searchExpenses();
        } else if (i == R.id.startDateTime) {
            DateTimeUtils.showDatePicker(startDate, this, new DateTimePickerFragment.DateTimeCallback() {
                @Override
                public void onDateTimeSelected(String date, String time) {
                    // Stored as date and time joined by a single space, the same form the end
                    // picker uses.
                    startDate = date + " " + time;
                    startDateText.setText(DateFormatter.formatDisplayDate(startDate, sessionKey, dateFormat));
                }
            });
        }
    }

    /**
     * Show expense dialog.
     *
     * @param expense expense to show or null if create new
     */
    private void showExpenseDialog(Expense expense) {
        final ChoiceDialog dialog = createExpenseDialog(expense, categories, expenseItems);
        dialog.setTitle(R.string.expenseTitle);
        dialog.setChoiceListener(new ChoiceDialog.ChoiceListener() {
            @Override
            public void onChoice(Object o) {
                Expense e = (Expense) o;
                // An id of 0 marks a new expense. A new pay-in/out is refused while no close-out
                // is open (its id is 0); the dialog stays open with the toast showing.
                if (e.getId() == 0) {
                    if (e.isPayInOut() && cashCloseOut.getId() == 0) {
                        Toast.makeText(ExpenseActivity.this, R.string.msgExpenseStartCash, Toast.LENGTH_LONG).show();
                    } else {
                        String name = "";
                        if (categorySpinner.getSelectedItemPosition() != 0) {
                            name = categories.get(categorySpinner.getSelectedItemPosition() - 1).getCategoryName();
                        }
                        // The save passes the close-out id and the current filter so the presenter
                        // can reload the same view.
                        presenter.saveExpense(e, cashCloseOut.getId(), startDate, endDate, name);
                        dialog.dismiss();
                    }
                } else {
                    String name = "";
                    if (categorySpinner.getSelectedItemPosition() != 0) {
                        name = categories.get(categorySpinner.getSelectedItemPosition() - 1).getCategoryName();
                    }
                    presenter.updateExpense(e, startDate, endDate, name);
                    dialog.dismiss();
                }
            }
        });

        dialog.setActionCallback(new ChoiceDialog.ActionCallback() {
            @Override
            public void onAction() {
                ConfirmDialog confirmDialog = new ConfirmDialog(ExpenseActivity.this);
                confirmDialog.setConfirmTitle(R.string.msgTitleExpenseDelete);
                confirmDialog.setListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // The edit dialog closes before the delete request. The id comes from the
                        // expense this dialog was opened with.
                        dialog.dismiss();
                        String name = "";
                        if (categorySpinner.getSelectedItemPosition() != 0) {
                            name = categories.get(categorySpinner.getSelectedItemPosition() - 1).getCategoryName();
                        }
                        presenter.deleteExpense(expense.getId(), startDate, endDate, name);
                    }
                });
                confirmDialog.show();
            }
        });

        dialog.show();
    }

    /**
     * The dialog that adds (expense null) or edits an expense: the result listener gets the
     * expense, the action callback deletes it.
     */
    protected ChoiceDialog createExpenseDialog(Expense expense, List<ExpenseCategory> categories,
                                               List<ExpenseItem> expenseItems) {
        return new ExpenseDialog(this, expense, categories, expenseItems);
    }

    private void refreshExpenseList() {
        // For amounts 12.5 and 7.5 the count shows "2" and the total 20.0, formatted by
        // currencyFormatter. An empty list hides the count and total layouts and shows emptyView
        // instead.
        if (expenses.size() > 0) {
            emptyView.setVisibility(View.GONE);
            countView.setText("" + expenses.size());
            double total = 0;
            for (Expense expense : expenses) {
                total += expense.getAmount();
            }
            flexLayout.setVisibility(View.VISIBLE);
            ViewUtils.alignFlexTextsStart(flexLayout);
            totalLayout.setVisibility(View.VISIBLE);
            amountView.setText(currencyFormatter.format(total));
        } else {
            flexLayout.setVisibility(View.GONE);
            totalLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }

        // The adapter, layout and listeners are set up only on the first refresh. Later calls hand
        // over the new list and report a full data change.
        if (expenseAdapter == null) {
            expenseAdapter = new ExpenseListAdapter(this, expenses);
            RecyclerViewHelper.setupVerticalList(recyclerView, this);
            recyclerView.setAdapter(expenseAdapter);
            recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Every scroll asks the adapter to update the tag layouts of the rows now on
                    // screen.
                    expenseAdapter.updateTagLayouts();
                }
            });
            expenseAdapter.setOnItemClickListener((view, pos) -> {
                // The listener reads the expenses field at click time, so it follows later list
                // replacements.
                selectedAmount = expenses.get(pos).getAmount();
                showExpenseDialog(expenses.get(pos));
            });
        } else {
            expenseAdapter.setExpenses(expenses);
            expenseAdapter.notifyDataSetChanged();
        }
    }

    private void openCashDrawer() {
        // Nothing is sent while the printer setting is disabled.
        if (printerSetting.isEnable()) {
            // open the drawer
            ExpenseActivity cb = this;
            // The drawer task runs on the shared thread pool so it does not block the UI
            // thread.
            CallbackTask task = new CallbackTask(new OpenCashDrawerTask(this, printerSetting), cb);
            // execute in parallel
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        }
    }

    public void showExpenses(List<Expense> expenses, Expense expense) {
        this.expenses = expenses;
        refreshExpenseList();
        // The check uses exact double comparison. An expense opened at 20.0 and returned at 25.0
        // opens the drawer, while one returned at 20.0 does nothing beyond the redraw.
        if (expense.getAmount() != selectedAmount) {
            openCashDrawer();
            if (dataHelper.isExpensePrint() && printerSetting.isEnable()) {
                printExpenseAsync(expense);
            }
        }

    }

    public void onExpenseSaved(List<Expense> expenses, Expense expense) {
        this.expenses = expenses;
        refreshExpenseList();

        // Unlike showExpenses, this tries the drawer after every save, with no amount check.
        openCashDrawer();

        // The background expense print runs only when sync is on and the printer is enabled; the
        // drawer command above needs only the enabled printer.
        if (dataHelper.isExpensePrint() && printerSetting.isEnable()) {
            printExpenseAsync(expense);
        }
    }

    /**
     * Prints the expense in the background.
     *
     * @param expense expense
     */
    public void printExpenseAsync(Expense expense) {
        // Runs PrintExpenseTask on the shared thread pool; the result is reported through
        // onFinished.
        new CallbackTask(new PrintExpenseTask(expense), this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    @Override
    protected ExpenseController createPresenter() {
        // The controller is built with this activity as its view.
        return new ExpenseController(this);
    }

    /**
     * Background task that prints an expense.
     */
    private class PrintExpenseTask implements SearchCallback {

        private Expense expense;
        /**
         * Written in runInBackground and read in onFinished; 0 means the print succeeded.
         */
        private int errorCode;

        public PrintExpenseTask(Expense expense) {
            this.expense = expense;
        }

        @Override
        public void onFinished() {
            if (errorCode != 0) {
                // makeText with an int treats errorCode as a string resource id.
                Toast.makeText(ExpenseActivity.this, errorCode, Toast.LENGTH_LONG)
                        .show();
            }
        }

        @Override
        public void runInBackground() {
            try {
                expensePrinter.printExpense(printerSetting, expense, account);
                // no error
                errorCode = 0;
            } catch (Exception e) {
                // Any exception is mapped to a code and logged. The failure then reaches the user
                // only through the toast in onFinished.
                errorCode = ErrorCodes.fromException(e);
                ErrorLogger.logError(e);
            }
        }
    }


    /**
     * Show end date time selection dialog.
     */
    private void showEndDatePicker() {
        // The picker opens at the current endDate. A picked value is stored only after it is
        // checked against startDate.
        DateTimeUtils.showDatePicker(endDate, this, new DateTimePickerFragment.DateTimeCallback() {
            @Override
            public void onDateTimeSelected(String date, String time) {
                // onInvalid reopens the picker and leaves endDate unchanged; only onValid stores
                // the chosen value.
                DateTimeUtils.checkStartDateTime(date + " " + time,
                        startDate,
                        ExpenseActivity.this,
                        new DateTimeUtils.DateSelectionCallback() {
                            @Override
                            public void onInvalid() {
                                showEndDatePicker();
                            }

                            @Override
                            public void onValid() {
                                endDate = date + " " + time;
                                endDateText.setText(DateFormatter.formatDisplayDate(endDate, sessionKey, dateFormat));
                            }
                        });
            }
        });

    }
}
