/*
 * Creates or edits one expense for the expense list screen; the dialog's context must be that
 * screen because it is cast to OpExpenseListActivity. The constructor uses the given expense or
 * creates a new one, splits its time into separate date and time strings, and applies permission
 * checks to the delete and save buttons. It then calls bindExpense, which fills the fields and the
 * category spinner; the category selection drives the item spinner through loadItems. On save,
 * validateInput checks the fields, fillExpense writes them back into the same Expense object, and
 * the result listener receives that object.
 */
package app.dialog;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.dormevo.pos.bean.Expense;
import com.dormevo.pos.bean.ExpenseCategory;
import com.dormevo.pos.bean.ExpenseItem;
import com.dormevo.restpos.OpExpenseListActivity;
import com.dormevo.restpos.st.R;

import java.util.ArrayList;
import java.util.List;

import util.DatePickerHelper;
import app.format.NumberParser;
import app.format.QuantityFormatter;
import datetime.TimePickerHelper;
import app.helper.ActivityUtils;
import app.locale.DecimalInputFilter;
import app.log.DateFormatter;
import app.log.DateUtil;

/**
 * Expense edit dialog.
 */
public class ExpenseEditDialog extends DialogListeners implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Cast from the constructor's context, so it is also the parent for the pickers and toasts.
     */
    private final OpExpenseListActivity activity;
    private final EditText etAmount;
    private final CheckBox cbPayInOut;
    private final EditText etDate;
    private final EditText etTime;
    private final EditText etNote;
    private final Spinner spCategory;
    private final Spinner spItem;

    private Expense expense;
    private final List<ExpenseCategory> categories;
    private final List<ExpenseItem> items;
    /**
     * date and time hold the raw strings that fillExpense joins into the expense time; the text
     * fields only show them formatted through dateFormat and timeFormat.
     */
    private String date;
    private String time;
    private List<String> categoryNameArray;

    /**
     * Constructor.
     *
     * @param context the context
     * @param expense the expense object
     * @param categories expense categories
     * @param items expense items
     */
    public ExpenseEditDialog(Context context, Expense expense, List<ExpenseCategory> categories, List<ExpenseItem> items) {
        super(context, R.layout.dialog_op_expense);
        setTitle(R.string.titleExpense);
        this.activity = (OpExpenseListActivity) context;

        this.expense = expense;
        this.items = items;
        this.categories = categories;

        cbPayInOut = findViewById(R.id.cbPayInOut);
        etAmount = findViewById(R.id.etAmount);
        etDate = findViewById(R.id.etDate);
        etTime = findViewById(R.id.etTime);
        etNote = findViewById(R.id.etNote);
        spCategory = findViewById(R.id.spExpenseCategory);
        spItem = findViewById(R.id.spExpenseItem);

        etAmount.setFilters(
                new InputFilter[] {
                        new InputFilter.LengthFilter(13),
                        new DecimalInputFilter(decimalPlaces)});

        // A null expense means a new one: delete is hidden, date and time start at the current
        // moment, and pay in/out defaults to the last value saved to prefs by onCheckedChanged.
        if (expense == null) {
            deleteButton.setVisibility(View.GONE);

            this.expense = new Expense();
            date = DateUtil.currentDate();
            time = DateUtil.currentTime();
            this.expense.setPayInOut(prefs.isPayInOut());
        } else {
            deleteButton.setVisibility(View.VISIBLE);
            // Delete stays visible only when this permission check passes.
            if (!accessManager.hasPermission(1008, 16)) {
                deleteButton.setVisibility(View.GONE);
            }

            // The stored time must hold a date and a time separated by a space, and its first two
            // parts become date and time; a value without a space makes strings[1] fail.
            String[] strings = this.expense.getTime().split(" ");
            date = strings[0];
            time = strings[1];

            // An existing expense keeps its pay in/out value: the box is hidden, but bindExpense
            // still sets it and fillExpense still reads it.
            cbPayInOut.setVisibility(View.GONE);
        }

        // Save is shown only when both permission checks pass; failing either one hides it.
        if (!accessManager.hasPermission(1008, 4)) {
            saveButton.setVisibility(View.GONE);
        } else {
            if (!accessManager.hasPermission(1008, 8)) {
                saveButton.setVisibility(View.GONE);
            }
        }

        bindExpense();
    }

    private void bindExpense() {
        cbPayInOut.setChecked(expense.isPayInOut());
        etAmount.setText(QuantityFormatter.formatNumber(expense.getAmount()));
        etDate.setText(DateFormatter.formatDate(date, dateFormat));
        etTime.setText(DateFormatter.formatTime(time, timeFormat));
        etNote.setText(expense.getRemark());

        // Spinner positions match positions in categories one to one, which the item-selected
        // listener relies on when it calls categories.get(position).
        categoryNameArray = new ArrayList<>();
        for (ExpenseCategory expenseCategory : categories) {
            categoryNameArray.add(expenseCategory.getCategoryName());
        }
        ArrayAdapter<String> categoryStringArray =
                new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item,categoryNameArray);
        spCategory.setAdapter(categoryStringArray);

        // select the exist category
        int selectedIndex =  ActivityUtils.indexOf(
                categoryNameArray.toArray(new String[0]), expense.getCategoryName());
        spCategory.setSelection(selectedIndex);
        // loadItems is called directly so the item spinner is filled for the starting category
        // before the listener below is attached; with no categories it gets null and the item list
        // is left empty.
        loadItems(categories.isEmpty() ? null : categories.get(selectedIndex));


        spCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each category change rebuilds the item spinner with a new adapter, so the item
                // chosen before is dropped.
                ExpenseCategory category=categories.get(position);
                loadItems(category);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The listeners are attached after the initial values are set, so the setChecked call
        // above never reaches onCheckedChanged and never rewrites prefs.
        cbPayInOut.setOnCheckedChangeListener(this);
        etDate.setOnClickListener(this);
        etTime.setOnClickListener(this);
        etAmount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
    }

    private void fillExpense() {
        // The staff name is set to the current user's account at save time, replacing any earlier
        // value on an existing expense.
        expense.setStaffName(accessManager.getCurrentUser().getAccount());
        expense.setAmount(NumberParser.parseAmount(etAmount.getText()
                .toString()));
        // Joined with one space, the same form the constructor splits when the expense is
        // reopened.
        expense.setTime(date + " " + time);
        expense.setPayInOut(cbPayInOut.isChecked());
        expense.setRemark(etNote.getText().toString());
        expense.setCategoryName(spCategory.getSelectedItem().toString());
        expense.setItemName(spItem.getSelectedItem().toString());
    }

  //load items based on selected category
    private void loadItems(ExpenseCategory category){
        // Each item's category id is matched against category.getId(); a category that no item
        // carries leaves the item spinner empty, and validateInput then rejects the save.
        List<String> itemNameArray = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            ExpenseItem item = items.get(i);
            if(category!=null){
                if(item.getCategoryId()==category.getId()){
                    itemNameArray.add(item.getItemName());
                }
            }

        }
        //convert items name into array adapter
        ArrayAdapter<String> itemStringArray =
                new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, itemNameArray);
        spItem.setAdapter(itemStringArray);
    }

    /**
     * Checks run in the order amount, category, item, and stop at the first failure with focus on
     * that field; only the amount gets an inline error, while the other two show a long toast.
     */
    private boolean validateInput() {

        if (TextUtils.isEmpty(etAmount.getText().toString())) {
            etAmount.requestFocus();
            etAmount.setError(context
                    .getString(R.string.errorEmpty));
            return false;
        } else if (TextUtils.isEmpty(spCategory.getSelectedItem().toString())) {
            spCategory.requestFocus();
            Toast.makeText(
                    activity,
                    R.string.msgAddExpenseCategory,
                    Toast.LENGTH_LONG).show();
            return false;
        } else if (spItem.getSelectedItem()==null ||
                TextUtils.isEmpty(spItem.getSelectedItem().toString())) {
            spItem.requestFocus();
            Toast.makeText(
                    activity,
                    R.string.msgAddExpenseItem,
                    Toast.LENGTH_LONG).show();
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The choice is also saved to prefs so the next new expense starts with it.
        expense.setPayInOut(isChecked);
        prefs.setPayInOut(isChecked);
    }

    @Override
    public void onClick(View v) {
        // Without a listener, save does nothing and the dialog stays open; with one, invalid input
        // also keeps it open.
        if (v == saveButton) {
            if (listener != null) {
                if (validateInput()) {
                    fillExpense();
                    listener.onResult(expense);
                    dismiss();
                }
            }
        } else if (v == etDate) {
            // The picker starts from the raw date string and its result replaces it, so a later
            // save uses the picked value.
            DatePickerHelper.showDatePicker(activity, date, new DatePickerHelper.DateSelectListener() {
                @Override
                public void onDateSelected(String strDate) {
                    date = strDate;
                    etDate.setText(DateFormatter.formatDate(date, dateFormat));
                }
            });
        } else if (v == etTime) {
            TimePickerHelper.showTimePicker(activity, time, new TimePickerHelper.TimeSelectListener() {
                @Override
                public void onTimeSelected(String strTime) {
                    time = strTime;
                    etTime.setText(DateFormatter.formatTime(time, timeFormat));
                }
            });
        }

        super.onClick(v);
    }

}
