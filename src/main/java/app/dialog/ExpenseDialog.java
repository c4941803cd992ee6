/*
 * Edits a new or existing expense: amount, date, time, remark, a pay-in/out flag, a category and
 * an item within that category. The constructor either splits the expense's stored time or takes
 * the current date and time. Then populate fills the fields, builds a category spinner from
 * categories with a non-zero id and an item spinner from the selected category's items, and
 * applies screen permissions to the save and delete buttons. Picking another category rebuilds the
 * item list, and the pickers replace the date and time strings. Saving checks the amount, category
 * and item, writes them into the expense and passes it to the inherited result listener.
 */
package app.dialog;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.dormevo.pos.bean.Expense;
import com.dormevo.pos.bean.ExpenseCategory;
import com.dormevo.pos.bean.ExpenseItem;
import com.dormevo.restpos.ExpenseActivity;
import com.dormevo.restpos.st.R;

import app.locale.DecimalInputFilter;
import app.util.NumberFormatter;
import app.format.NumberParser;
import dialog.MessageDialog;
import app.log.DateFormatter;
import app.util.DateTimeUtil;
import util.DatePickerHelper;
import datetime.TimePickerHelper;

import java.util.ArrayList;
import java.util.List;

public class ExpenseDialog extends BaseDialog implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    /**
     * The context must be an ExpenseActivity; it supplies the company's decimal places and hosts
     * the date and time pickers.
     */
    private ExpenseActivity activity;
    private Expense expense;
    private CheckBox payInOutCheck;
    private Button saveButton;
    private Button cancelButton;
    private Button deleteButton;
    private EditText amountField;
    private EditText dateField;
    private EditText timeField;
    private EditText remarkField;
    private Spinner categorySpinner;
    private Spinner itemSpinner;
    private LinearLayout itemLayout;
    private CharSequence errorMessage;

    /**
     * Date and time are kept apart while editing and joined with one space on save, which is the
     * same form the constructor splits.
     */
    private String date;
    private String time;

    private List<ExpenseCategory> categories;

    /**
     * categoryNames and shownCategories run in parallel: index i of one matches index i of the
     * other, and both match the category spinner position.
     */
    private List<String> categoryNames;

    private List<ExpenseCategory> shownCategories = new ArrayList<>();

    /**
     * Holds the items of every category. itemNames holds only the names of the selected category's
     * items, and the item spinner's adapter is built over that list.
     */
    private List<ExpenseItem> allItems;
    private List<String> itemNames = new ArrayList<>();

    private ExpenseCategory selectedCategory = null;
    /**
     * Stays true until the first category selection callback, which restores the saved item
     * instead of rebuilding the item list.
     */
    private boolean autoSelectItem = true;

    public ExpenseDialog(Context context, Expense expense, List<ExpenseCategory> categoryList,
                         List<ExpenseItem> itemList) {
        super(context, R.layout.dialog_expense);
        // Throws ClassCastException if the dialog is opened from any other kind of context.
        activity = (ExpenseActivity) context;
        this.expense = expense;
        this.allItems = itemList;
        this.categories = categoryList;

        payInOutCheck = findViewById(R.id.cbPayInOut);
        saveButton = findViewById(R.id.btnSave);
        cancelButton = findViewById(R.id.btnCancel);
        amountField = findViewById(R.id.moneyValue);
        dateField = findViewById(R.id.dateValue);
        timeField = findViewById(R.id.timeValue);
        remarkField = findViewById(R.id.et_remark);
        categorySpinner = findViewById(R.id.spExpenseCategory);
        itemSpinner = findViewById(R.id.spStaff);
        itemLayout = findViewById(R.id.expenseItem_to_hide);

        int inputLen = activity.getCompany().getDecimalPlace();

        // limit the amount field to 13 characters and the company's decimal places
        amountField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13),
                new DecimalInputFilter(inputLen)});

        // a new expense starts at the current date and time
        if (expense == null) {
            this.expense = new Expense();
            date = DateTimeUtil.currentDate();
            time = DateTimeUtil.currentTime();
            // The default pay-in/out flag comes from preferences, and onCheckedChanged updates it,
            // so a new expense starts with the user's last choice.
            this.expense.setPayInOut(preferences.getDefaultPayInOut());
        } else {
            String dateTimeForOrder = expense.getTime();
            // Expects the stored time to hold a date and a time separated by a space. A value with
            // no space yields one element, and reading index 1 then throws.
            String[] dateAndTimeArray = dateTimeForOrder.split(" ");
            date = dateAndTimeArray[0];
            time = dateAndTimeArray[1];
            // The pay-in/out checkbox can be changed only while creating an expense. An existing
            // expense keeps its flag, and populate still checks the box from it.
            payInOutCheck.setVisibility(View.GONE);
        }

        populate();
    }

    private void populate() {
        payInOutCheck.setChecked(expense.isPayInOut());
        amountField.setText(NumberFormatter.format(expense.getAmount()));
        dateField.setText(DateFormatter.formatDate(date, storeId));
        timeField.setText(DateFormatter.formatTime(time, deviceId));
        remarkField.setText(expense.getRemark());

        categoryNames = new ArrayList<>();
        for (ExpenseCategory category : categories) {
            // Categories with id 0 are left out of both lists, so they can never be chosen.
            if (category.getId()!=0){
                categoryNames.add(category.getCategoryName());
                shownCategories.add(category);
            }
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(context,
                android.R.layout.simple_spinner_dropdown_item, categoryNames);
        categorySpinner.setAdapter(adapter);

        // Matches by name, and the first equal name wins. If no name matches, or the expense has
        // no category name, no selection is made here and the fallback below uses the first shown
        // category.
        for (int i = 0; i < categoryNames.size(); i++) {
            if (!TextUtils.isEmpty(expense.getCategoryName())) {
                //if the expense's category name is in the list, select it
                if (expense.getCategoryName().equals(categoryNames.get(i))) {
                    categorySpinner.setSelection(i);
                    selectedCategory = shownCategories.get(i);
                    break;
                }
            }
        }

        // fall back to the first category
        if (shownCategories.size() > 0 && selectedCategory == null) {
            selectedCategory = shownCategories.get(0);
        }

        // Fills itemNames once for the starting category. If no category is shown,
        // selectedCategory is null and the item list stays empty.
        for (int j = 0; j < allItems.size(); j++) {
            ExpenseItem item = allItems.get(j);
            if (selectedCategory != null && item.getCategoryId() == selectedCategory.getId()) {
                itemNames.add(item.getItemName());
            }
        }
        ArrayAdapter<String> adapterItem = new ArrayAdapter<>(context,
                android.R.layout.simple_spinner_dropdown_item, itemNames);
        itemSpinner.setAdapter(adapterItem);
        // the first selection restores the expense's item, later ones reload the items of the chosen category
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent,
                                       View view, int position, long id) {
                itemLayout.setVisibility(View.VISIBLE);
                // For example, when an expense with category A and item X is edited, the first
                // callback finds X in itemNames, which was already built for A, and selects it.
                // Choosing category B later clears itemNames, refills it with B's items and sets a
                // new adapter.
                if (autoSelectItem) {
                    if (!TextUtils.isEmpty(expense.getCategoryName())) {
                        for (int i = 0; i < itemNames.size(); i++) {
                            String existItemName = expense.getItemName();
                            if (existItemName.equals(itemNames.get(i))) {
                                itemSpinner.setSelection(i);
                                break;
                            }
                        }

                    } else {
                        itemSpinner.setSelection(0);
                    }
                    autoSelectItem = false;
                } else {
                    // Clears the shared list in place, so the itemNames.isEmpty check in onClick
                    // reflects the newly chosen category.
                    itemNames.clear();
                    String category = categoryNames.get(position);
                    selectedCategory = shownCategories.get(position);
                    // A category with an empty name leaves itemNames empty and keeps the item
                    // spinner's previous adapter.
                    if (!TextUtils.isEmpty(category)) {
                        for (ExpenseItem item : allItems) {
                            if (selectedCategory != null && item.getCategoryId() == selectedCategory.getId()) {
                                itemNames.add(item.getItemName());
                            }
                        }
                        ArrayAdapter<String> adapterTable = new ArrayAdapter<>(context,
                                android.R.layout.simple_spinner_dropdown_item, itemNames);
                        itemSpinner.setAdapter(adapterTable);
                    }

                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        payInOutCheck.setOnCheckedChangeListener(this);
        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        dateField.setOnClickListener(this);
        timeField.setOnClickListener(this);

        // show the soft keyboard when the amount field gets focus
        amountField
                .setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            getWindow().setSoftInputMode(
                                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                        }
                    }
                });
        errorMessage = resources.getString(R.string.errorEmpty);

        // if user don't have permission then don't show save button
        // (screen 1008: 4 to add, 8 to edit, 16 to delete)
        if (expense.getId() == 0
                && !posApp.hasPermission(1008, 4)) {
            saveButton.setVisibility(View.GONE);
        } else if (expense.getId() > 0
                && !posApp.hasPermission(1008, 8)) {
            saveButton.setVisibility(View.GONE);
        }
        if (expense.getId() > 0
                && posApp.hasPermission(1008, 16)) {
            showDeleteButton();
        }
    }

    /**
     * Public so that a caller can also reveal the delete button. Its clicks go to onClick, which
     * forwards them to the inherited action callback.
     */
    public void showDeleteButton() {
        deleteButton = findViewById(R.id.btnDelete);
        deleteButton.setOnClickListener(this);
        deleteButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The state is also saved as the default, so the next new expense opens with it.
        expense.setPayInOut(isChecked);
        preferences.setDefaultPayInOut(isChecked);
    }

    @Override
    public void onClick(View v) {
        String nameItem;
        String nameCategory;
        if (v == saveButton) {
            String amount = amountField.getText().toString();
            // With no categories or no items shown, the spinner has no selection, so the expense's
            // own names are used instead. For a new expense these may be empty, and the checks
            // below then stop the save.
            if (categoryNames.isEmpty()) {
                nameCategory = expense.getCategoryName();
            } else {
                nameCategory = categorySpinner.getSelectedItem().toString();
            }
            if (itemNames.isEmpty()) {
                nameItem = expense.getItemName();
            } else {
                nameItem = itemSpinner.getSelectedItem().toString();
            }

            // An empty amount only marks the field with an error; nothing is written to the
            // expense.
            if (TextUtils.isEmpty(amount)) {
                amountField.setError(errorMessage);
            } else {
                // Without a listener the expense is left untouched and saving does nothing.
                if (listener != null) {
                    expense.setStaffName(posApp.getCurrentUser().getAccount());
                    expense.setAmount(NumberParser.parse(amountField.getText().toString()));
                    expense.setTime(date + " " + time);
                    expense.setPayInOut(payInOutCheck.isChecked());
                    expense.setRemark(remarkField.getText().toString());
                    // The fields set above are already written to the expense even when a missing
                    // category or item stops the save here, so the same object carries them into
                    // the next attempt.
                    if (TextUtils.isEmpty(nameCategory)) {
                        MessageDialog messageDialog = new MessageDialog(context);
                        messageDialog.setMessage(R.string.msgAddExpenseCategory);
                        messageDialog.show();
                    } else {
                        if (TextUtils.isEmpty(nameItem)) {
                            MessageDialog messageDialog = new MessageDialog(context);
                            messageDialog.setMessage(R.string.msgAddExpenseItem);
                            messageDialog.show();
                        } else {
                            if (!TextUtils.isEmpty(nameCategory) && !TextUtils.isEmpty(nameItem)) {
                                expense.setCategoryName(nameCategory);
                                expense.setItemName(nameItem);
                                expense.setRemark(remarkField.getText().toString());
                            }

                            // The dialog is not dismissed here; closing after a save is left to
                            // the listener.
                            listener.onResult(expense);
                        }
                    }
                }
            }
        } else if (v == cancelButton) {
            dismiss();
        } else if (v == deleteButton) {
            if (actionCallback != null) {
                actionCallback.onAction();
            }
        } else if (v == dateField) {
            // The picker starts from the current date string and writes the picked date back. Save
            // joins that string into the expense time.
            DatePickerHelper.show(activity, date, new DatePickerHelper.DatePickerListener() {
                @Override
                public void onDatePicked(String newDate) {
                    date = newDate;
                    dateField.setText(DateFormatter.formatDate(date, storeId));
                }
            });

        } else if (v == timeField) {
            TimePickerHelper.show(activity, time, new TimePickerHelper.OnTimePickedListener() {
                @Override
                public void onTimePicked(String t) {
                    time = t;
                    timeField.setText(DateFormatter.formatTime(time, deviceId));
                }
            });
        }
    }

}
