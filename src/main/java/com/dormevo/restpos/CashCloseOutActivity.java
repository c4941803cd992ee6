/*
 * Runs the cash close-out screen for the current cash-drawer printer. A close out is handed in
 * through setCashCloseOut, which records its start, defaults the end to now and asks the presenter
 * for the cash amounts in that window. showAmounts then fills the labels and computes the expected
 * cash and the balance. Typing into the counted-cash or next-start fields recomputes the balance
 * through a text watcher. Confirming checks that the end is not before the start, copies every
 * figure into the bean and hands it to the presenter to save. cashCloseOut must be set before any
 * amount, picker or confirm path runs, because each one reads it.
 */
package com.dormevo.restpos;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.dialog.CashCalculatorDialog;
import app.presenter.CashCloseOutPresenter;
import app.print.OpenCashDrawerTask;
import app.pos.core.DecimalMath;

import app.task.CallbackTask;

import com.dormevo.pos.bean.CashCloseOut;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.restpos.st.R;

import app.log.DateFormatter;
import app.util.DateTimeUtil;
import util.DatePickerHelper;
import datetime.TimePickerHelper;

import app.locale.DecimalInputFilter;

import ui.ChoiceDialog;
import dialog.ConfirmDialog;

import app.util.NumberFormatter;
import app.format.NumberParser;

/**
 * cash close out activity.
 */
public class CashCloseOutActivity
        extends AppBaseActivity<CashCloseOutActivity, CashCloseOutPresenter<CashCloseOutActivity>>
        implements CashCloseOutPresenter.CloseOutView {

    /**
     * Labels and inputs bound in initViews; they are null until onCreate has called it.
     */
    private TextView cashDrawerView;
    private TextView startCashView;
    private TextView lastEndView;
    private TextView paidInView;
    private TextView paidOutView;
    private TextView cashOrdersView;
    private TextView cashExpectedView;
    private TextView balanceTotalView;
    private TextView cashDepositView;
    private EditText endDateView;
    private EditText endTimeView;
    private EditText endCashTotalView;
    private EditText balanceNoteView;
    private EditText nextCashTotalView;

    /**
     * Start of the close-out window as "date time" text, fixed when the close out is set, and the
     * lower bound for both queries and the confirm check.
     */
    private String startDateTime;
    private String endDateTime;

    private CashCloseOut cashCloseOut;

    /**
     * Totals from the last showAmounts call; they feed both the expected-cash and the balance
     * calculations.
     */
    private double inAmount;
    private double outAmount;
    private double cashSaleAmount;
    /**
     * Last balance, counted end cash minus expected cash; saved as the over/short amount.
     */
    private double overShortAmount;
    private double cashExpected;
    private POSPrinterSetting printerSetting;
    /**
     * Ids of the paid orders in the window, handed in through setOrderIds and stored on the bean
     * on save.
     */
    private String orderIds;

    @Override
    protected CashCloseOutPresenter createPresenter() {
        return new CashCloseOutPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_close_out);
        setTitle(R.string.titleCloseOut);

        // Cached here because queryCashCloseOut and openCashDrawer read it, so it must be set
        // before the first query.
        printerSetting = posApp.getCashDrawerPrinter();
        // initialize the UI fields
        initViews();

        // The presenter loads the open close out for this drawer; the screen stays empty until a
        // close out and its amounts are handed back.
        presenter.loadCashCloseOut(posApp.getCashDrawerPrinter().getId());

    }

    /**
     * set the close out which will be closed, then query its amounts.
     * @param cashCloseOut the close out will be closed
     */
    public void setCashCloseOut(CashCloseOut cashCloseOut) {
        // Built before the end fields are overwritten, so it keeps the original start of the
        // window.
        this.startDateTime = cashCloseOut.getStartDate() + " " + cashCloseOut.getStartTime();

        // The end defaults to the current date and time; the pickers in onClick can change it
        // later.
        cashCloseOut.setEndDate(DateTimeUtil.currentDate());
        cashCloseOut.setEndTime(DateTimeUtil.currentTime());

        this.cashCloseOut = cashCloseOut;
        // Starts the amount query for the window from the start to now.
        queryCashCloseOut();
    }

    /** save the close out data. */
    private void saveCashCloseOut() {
        // Copies the screen's current figures into the bean; the balance must already be up to
        // date, since overShortAmount is read, not recomputed.
        cashCloseOut.setCashSaleAmount(cashSaleAmount);
        cashCloseOut.setInAmount(inAmount);
        cashCloseOut.setOutAmount(outAmount);
        double nextCash = NumberParser.parseDouble(nextCashTotalView.getText().toString());
        double endCash = NumberParser.parseDouble(endCashTotalView.getText().toString());

        cashCloseOut.setStartAmount(cashCloseOut.getStartAmount());
        // The end amount stored is the cash left for the next shift, while the counted total goes
        // into endCashTotal.
        cashCloseOut.setEndAmount(nextCash);
        cashCloseOut.setOverShortAmount(overShortAmount);
        cashCloseOut.setCashExpected(cashExpected);
        cashCloseOut.setEndCashTotal(endCash);
        cashCloseOut.setNote(balanceNoteView.getText().toString());
        cashCloseOut.setOrderIds(orderIds);
        // The drawer id and name come from the printer setting at the moment of saving, and the
        // waiter is the logged-in account.
        cashCloseOut.setDrawerId(posApp.getCashDrawerPrinter().getId());
        cashCloseOut.setDrawerName(posApp.getCashDrawerPrinter().getPrinterName());
        cashCloseOut.setWaiterName(posApp.getCurrentUser().getAccount());
        presenter.saveCloseOut(cashCloseOut);
    }

    /**
     * update balance, the balance is calculated by end cash minus cash expected.
     * deposit is calculated from end cash and next start cash.
     */
    private void updateBalance() {
        double endCash = NumberParser.parseDouble(endCashTotalView.getText().toString());
        double nextCash = NumberParser.parseDouble(nextCashTotalView.getText().toString());
        // Expected cash is recomputed here from the start amount and the three totals instead of
        // reading the cashExpected field.
        double expected = DecimalMath.netAmount(cashCloseOut.getStartAmount(),
                inAmount, outAmount, cashSaleAmount);
        double deposit = DecimalMath.subtractRounded(endCash, nextCash);
        // Example: counted 500 with 480 expected gives a balance of 20 (over); counted 470 gives
        // -10 (short).
        double balance = endCash - expected;
        balanceTotalView.setText(currencyFormatter.format(balance));
        cashDepositView.setText(currencyFormatter.format(deposit));
        overShortAmount = balance;
    }

    /**
     * update expected amount from start amount, paid in, paid out and cash sales,
     * and reset the balance.
     */
    private void updateExpectedCash() {
        cashExpected = DecimalMath.netAmount(cashCloseOut.getStartAmount(),
                inAmount, outAmount, cashSaleAmount);
        cashExpectedView.setText(currencyFormatter.format(cashExpected));
        // Writing the expected amount into the counted field fires AmountTextWatcher, which runs
        // updateBalance. The lines after it then force the balance to zero.
        endCashTotalView
                .setText(NumberFormatter.formatDecimal(cashExpected, 2));
        // Moves the cursor to the end of the text just written.
        endCashTotalView
                .setSelection(NumberFormatter.formatDecimal(cashExpected, 2).length());
        // Counted cash equals expected cash at this point, so the balance shown starts at zero
        // until the user edits the count.
        balanceTotalView.setText(currencyFormatter.format(0));
        overShortAmount = 0;
    }

    /**
     * init UI fields.
     */
    private void initViews() {
        // general section
        cashDrawerView = findViewById(R.id.tvCashDrawer);
        lastEndView = findViewById(R.id.lastEndDateTime);

        // cash in out section
        paidInView = findViewById(R.id.paidInCash);
        paidOutView = findViewById(R.id.paidOutCash);
        cashOrdersView = findViewById(R.id.cashOrders);
        cashExpectedView = findViewById(R.id.cashExpected);

        // the balance section
        balanceTotalView = findViewById(R.id.balanceTotal);
        cashDepositView = findViewById(R.id.cashDeposit);

        endDateView = findViewById(R.id.endDate);
        endTimeView = findViewById(R.id.endTime);
        startCashView = findViewById(R.id.startCashNum);
        endCashTotalView = findViewById(R.id.endCashTotal);
        balanceNoteView = findViewById(R.id.balanceNote);
        nextCashTotalView = findViewById(R.id.nextCashTotal);
        Button btnCloseOut = findViewById(R.id.btnCloseOut);
        ImageView endCashButton = findViewById(R.id.endCashTotalImage);
        ImageView startCashButton = findViewById(R.id.nextCashTotalImage);

        // Date and time fields open pickers through onClick instead of taking typed text.
        endDateView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
        endCashTotalView.addTextChangedListener(new AmountTextWatcher(endCashTotalView));
        nextCashTotalView.addTextChangedListener(new AmountTextWatcher(nextCashTotalView));

        // Input is capped at 13 characters, and the decimal filter uses the inherited
        // decimalPlace.
        endCashTotalView
                .setFilters(new InputFilter[]{new InputFilter.LengthFilter(13),
                        new DecimalInputFilter(decimalPlace)});
        nextCashTotalView
                .setFilters(new InputFilter[]{new InputFilter.LengthFilter(13),
                        new DecimalInputFilter(decimalPlace)});

        startCashButton.setOnClickListener(this);
        endCashButton.setOnClickListener(this);
        btnCloseOut.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.endDate:
                // Picking a new end date stores it on the bean and runs the amount query again for
                // the new window.
                DatePickerHelper.show(this, cashCloseOut.getEndDate(),
                        new DatePickerHelper.DatePickerListener() {
                            @Override
                            public void onDateSelected(String date) {
                                cashCloseOut.setEndDate(date);
                                queryCashCloseOut();
                            }
                        });
                break;
            case R.id.endTime:
                // Same as the date picker, but for the end time.
                TimePickerHelper.show(this, cashCloseOut.getEndTime(),
                        new TimePickerHelper.OnTimePickedListener() {
                            @Override
                            public void onTimePicked(String time) {
                                cashCloseOut.setEndTime(time);
                                queryCashCloseOut();
                            }
                        });
                break;
            case R.id.endCashTotalImage:
                showCalculator(2);
                break;
            case R.id.nextCashTotalImage:
                showCalculator(3);
                break;
            case R.id.btnCloseOut:
                ConfirmDialog confirmDialog = new ConfirmDialog(this);
                confirmDialog.setMessageText(R.string.confirmCashCloseOut);

                confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // verify the end date and time is not before start date time
                        endDateTime = cashCloseOut.getEndDate() + " " + cashCloseOut.getEndTime();
                        // A plain string comparison of the joined date and time text. An equal end
                        // and start is accepted.
                        if (endDateTime.compareTo(startDateTime) >= 0) {
                            saveCashCloseOut();
                        } else {
                            Toast.makeText(CashCloseOutActivity.this,
                                    R.string.msgEndBeforeStart, Toast.LENGTH_LONG).show();
                        }
                    }
                });
                confirmDialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * show the calculator and put its result into the field of the given type.
     *
     * @param type 1 is enter start cash amount
     *             2 is enter end amount
     *             3 is enter nextStartCash
     */
    private void showCalculator(final int type) {
        // The calculator returns its amount through the choice listener. The type captured here
        // decides which field receives it.
        CashCalculatorDialog dialog = new CashCalculatorDialog(this);
        dialog.setTitle(R.string.titleCalculator);
        dialog.setChoiceListener(new ChoiceDialog.ChoiceListener() {
            @Override
            public void onSelected(Object item) {
                // The selected item is cast and unboxed, so it must be a non-null Double.
                double amount = (Double) item;
                if (type == 1) {
                    startCashView.setText(NumberFormatter.formatAmount(amount));
                    // Expected cash is updated before the balance because updateExpectedCash
                    // rewrites the counted-cash field.
                    updateExpectedCash();
                    updateBalance();
                } else if (type == 2) {
                    endCashTotalView.setText(NumberFormatter.formatAmount(amount));
                    // The cursor is placed after the inserted amount so further typing appends to
                    // it.
                    endCashTotalView
                            .setSelection(NumberFormatter.formatAmount(amount).length());
                    updateBalance();
                } else if (type == 3) {
                    nextCashTotalView
                            .setText(NumberFormatter.formatAmount(amount));
                    updateBalance();
                }
            }

        });
        dialog.show();

    }
    /**
     * show the cash amounts of the close out.
     *
     * @param cashIn       total amount for cash in
     * @param cashOut      total amount for cash out
     * @param cashSale     total amount for cash sale
     */
    public void showAmounts(Double cashIn, Double cashOut, Double cashSale) {
        // initialize the UI fields display
        this.inAmount = cashIn;
        this.outAmount = cashOut;
        this.cashSaleAmount = cashSale;
        // Needs cashCloseOut to be set already, since every label below reads from it.
        cashDrawerView.setText(cashCloseOut.getDrawerName());

        String startDateDisplay = DateFormatter.formatDate(cashCloseOut.getStartDate(), sessionKey);
        String startTimeDisplay = DateFormatter.formatTime(cashCloseOut.getStartTime(), dateFormat);
        lastEndView.setText(startDateDisplay + " " + startTimeDisplay);

        endDateView.setText(DateFormatter.formatDate(cashCloseOut.getEndDate(), sessionKey));
        endTimeView.setText(DateFormatter.formatTime(cashCloseOut.getEndTime(), dateFormat));
        startCashView.setText(currencyFormatter.format(cashCloseOut.getStartAmount()));

        paidInView.setText(currencyFormatter.format(cashIn));
        paidOutView.setText(currencyFormatter.format(cashOut));
        cashOrdersView.setText(currencyFormatter.format(cashSale));
        // Deposit is cleared first, and updateBalance recomputes it below.
        cashDepositView.setText(currencyFormatter.format(0));

        // Order matters: updateExpectedCash fills the counted-cash field that updateBalance then
        // reads.
        updateExpectedCash();
        updateBalance();
        // The drawer opens after every amount refresh, also after the end date or time changes.
        openCashDrawer();
    }

    private void openCashDrawer() {
        // Nothing is sent unless the drawer printer is enabled.
        if (printerSetting.isEnable()) {
            // Runs on the thread-pool executor, so the drawer task does not wait behind other
            // AsyncTasks queued on the serial default.
            new CallbackTask(new OpenCashDrawerTask(this, printerSetting), this)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        }
    }

    /**
     * query cash order amount and paid in out amount between start and end date time.
     */
    private void queryCashCloseOut() {
        // Rebuilt from the bean's current end date and time on every query, so picker changes are
        // picked up.
        endDateTime = cashCloseOut.getEndDate() + " " + cashCloseOut.getEndTime();
        presenter.queryCashAmounts(startDateTime, endDateTime,
                cashCloseOut.getId(), printerSetting.getId());
    }

    /**
     * set orderIds of the close out.
     *
     * @param orderIds paid order ids
     */
    public void setOrderIds(String orderIds) {
        this.orderIds = orderIds;
    }


    /**
     * Recomputes the balance on every character change in either amount field, including text set
     * from code.
     */
    private class AmountTextWatcher implements TextWatcher {

        private EditText editText;

        public AmountTextWatcher(EditText tv) {
            super();
            editText = tv;

        }

        public void afterTextChanged(Editable editable) {

        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // The watcher is shared by both fields, and the field's id picks the branch.
            int id = editText.getId();
            if (id == R.id.endCashTotal) {
                updateBalance();
            } else if (id == R.id.nextCashTotal) {
                updateBalance();
            }
        }

    }

}
