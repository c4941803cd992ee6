package com.dormevo.restpos;

import com.dormevo.pos.bean.Expense;
import com.dormevo.pos.bean.ExpenseCategory;
import com.dormevo.pos.bean.ExpenseItem;

import app.dialog.ExpenseEditDialog;
import ui.ChoiceDialog;

import java.util.List;

/**
 * The expense records of the Op screens: the expense list of ExpenseActivity, edited with
 * ExpenseEditDialog.
 */
public class OpExpenseListActivity extends ExpenseActivity {

    @Override
    protected ChoiceDialog createExpenseDialog(Expense expense, List<ExpenseCategory> categories,
                                               List<ExpenseItem> expenseItems) {
        return new ExpenseEditDialog(this, expense, categories, expenseItems);
    }
}
