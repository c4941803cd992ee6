/*
 * Runs the cash-drawer close-out screen. It loads the open close-out for the current printer
 * setting's drawer and fetches the paid-in, paid-out and cash-sale totals between the close-out's
 * start and a chosen end. The user then counts the drawer, sets what stays for the next shift, and
 * saves. The data comes in through the CloseOutView callbacks setCashCloseOut and showAmounts.
 * initCloseOut must run before showCashTotals, because that method and the balance methods read
 * the stored closeOut. Every change of end date or time requests the totals again, and each reply
 * resets the counted amount to the expected cash, recomputes the balance and, when printing is
 * enabled, starts a report print.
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

import util.DatePickerHelper;
import app.format.NumberParser;
import app.format.QuantityFormatter;
import datetime.TimePickerHelper;

import app.locale.DecimalInputFilter;

import app.log.DateFormatter;
import app.log.DateUtil;

import app.settings.AmountCalc;

import com.dormevo.pos.bean.CashCloseOut;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.restpos.st.R;

import app.presenter.CashCloseOutPresenter;

import app.common.ChoiceDialogs;
import dialog.ConfirmDialog;

import printing.PrintDialog;

import print.PrintJobBuilder;

public class OpCashCloseOutActivity extends PosBaseActivity<OpCashCloseOutActivity, CashCloseOutPresenter<OpCashCloseOutActivity>>
        implements CashCloseOutPresenter.CloseOutView {

    private TextView cashDrawerView;
    private TextView lastEndDateTimeView;
    private TextView startCashNumView;
    private TextView paidInCashView;
    private TextView paidOutCashView;
    private TextView cashOrdersView;
    private TextView cashExpectedView;
    private TextView balanceTotalView;
    private TextView cashDepositView;

    private EditText endDateEdit;
    private EditText endTimeEdit;
    private EditText endCashTotalEdit;
    private EditText balanceNoteEdit;
    private EditText nextCashTotalEdit;

    /**
     * Totals from the last showAmounts call; they feed both the expected-cash calculation and the
     * close-out that is saved.
     */
    private double inAmount;
    private double outAmount;
    private double cashExpected;
    /**
     * Counted minus expected, as last computed by updateBalance, or zero right after
     * resetCashExpected; saveCloseOutFromView stores this value rather than recomputing it.
     */
    private double overShortAmount;
    /**
     * Built once in initCloseOut as start date, a space, then start time; endDateTime uses the
     * same layout so the two can be compared as strings on confirm.
     */
    private String startDateTime;
    private String endDateTime;
    private double cashSaleAmount;
    /**
     * Set from outside through setOrderIds and copied into the close-out on save; stays null if
     * never set.
     */
    private String orderIds;

    private POSPrinterSetting printerSetting;
    private CashCloseOut closeOut;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_op_cash_close_out);
        setTitle(R.string.titleCloseOut);
        // Cached for printReport and sendCloseOut; the drawer loaded below is identified by the id
        // of the same printer setting.
        printerSetting = posApp.getPrinterSetting();
        bindViews();
        presenter.loadCashDrawer(posApp.getPrinterSetting().getId());
    }

    @Override
    protected CashCloseOutPresenter createPresenter() {
        return new CashCloseOutPresenter(this);
    }

    private void bindViews() {
        cashDrawerView = findViewById(R.id.tvCashDrawer);
        lastEndDateTimeView = findViewById(R.id.lastEndDateTime);
        paidInCashView = findViewById(R.id.paidInCash);
        paidOutCashView = findViewById(R.id.paidOutCash);
        cashOrdersView = findViewById(R.id.cashOrders);
        cashExpectedView = findViewById(R.id.cashExpected);
        balanceTotalView = findViewById(R.id.balanceTotal);
        cashDepositView = findViewById(R.id.cashDeposit);
        endDateEdit = findViewById(R.id.endDate);
        endTimeEdit = findViewById(R.id.endTime);
        startCashNumView = findViewById(R.id.startCashNum);
        endCashTotalEdit = findViewById(R.id.endCashTotal);
        balanceNoteEdit = findViewById(R.id.balanceNote);
        nextCashTotalEdit = findViewById(R.id.nextCashTotal);
        Button btnCloseOut = findViewById(R.id.btnCloseOut);
        ImageView endCashImage = findViewById(R.id.endCashTotalImage);
        ImageView nextCashImage = findViewById(R.id.nextCashTotalImage);

        endDateEdit.setOnClickListener(this);
        endTimeEdit.setOnClickListener(this);
        // Each keystroke in either amount field recomputes over/short and the deposit through
        // updateBalance.
        endCashTotalEdit.addTextChangedListener(new AmountWatcher(endCashTotalEdit));
        nextCashTotalEdit.addTextChangedListener(new AmountWatcher(nextCashTotalEdit));
        // At most 13 characters, with decimals limited to decimalPlace; setFilters replaces any
        // filters set in the layout.
        endCashTotalEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13), new DecimalInputFilter(decimalPlace)});
        nextCashTotalEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13), new DecimalInputFilter(decimalPlace)});
        endCashImage.setOnClickListener(this);
        nextCashImage.setOnClickListener(this);
        btnCloseOut.setOnClickListener(this);
    }

    public void initCloseOut(CashCloseOut closeOut) {
        // Captured before the end is overwritten, so later end changes leave this start fixed.
        this.startDateTime = closeOut.getStartDate() + " " + closeOut.getStartTime();
        // The end defaults to the current date and time; the user can move it with the pickers.
        closeOut.setEndDate(DateUtil.getDate());
        closeOut.setEndTime(DateUtil.getTime());
        this.closeOut = closeOut;
        // Requests the totals for the start-to-now range right away.
        sendCloseOut();
    }

    /**
     * Requires initCloseOut to have stored closeOut, since the views below read from it.
     */
    public void showCashTotals(Double paidIn, Double paidOut, Double cashOrderAmount) {
        this.inAmount = paidIn;
        this.outAmount = paidOut;
        this.cashSaleAmount = cashOrderAmount;
        cashDrawerView.setText(closeOut.getDrawerName());
        lastEndDateTimeView.setText(DateFormatter.formatDate(closeOut.getStartDate(),dateFormat) + " " + DateFormatter.formatTime(closeOut.getStartTime(),timeFormat));
        endDateEdit.setText(DateFormatter.formatDate(closeOut.getEndDate(),dateFormat));
        endTimeEdit.setText(DateFormatter.formatTime(closeOut.getEndTime(),timeFormat));
        startCashNumView.setText(moneyFormatter.format(closeOut.getStartAmount()));
        paidInCashView.setText(moneyFormatter.format(paidIn.doubleValue()));
        paidOutCashView.setText(moneyFormatter.format(paidOut.doubleValue()));
        cashOrdersView.setText(moneyFormatter.format(cashOrderAmount.doubleValue()));
        cashDepositView.setText(moneyFormatter.format(0.0));
        // resetCashExpected fills the counted-cash field and zeroes the balance; updateBalance
        // then recalculates from the filled field, which gives zero over/short and the deposit for
        // the current next-cash entry.
        resetCashExpected();
        updateBalance();
        // Runs on every totals reply, including those triggered by changing the end date or time.
        printReport();
    }

    public void setOrderIds(String orderIds) {
        this.orderIds = orderIds;
    }

    // ---- CashCloseOutPresenter.CloseOutView

    @Override
    public void setCashCloseOut(CashCloseOut cashCloseOut) {
        initCloseOut(cashCloseOut);
    }

    @Override
    public void showAmounts(Double cashIn, Double cashOut, Double cashSale) {
        showCashTotals(cashIn, cashOut, cashSale);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.endDate:
                DatePickerHelper.show(this, closeOut.getEndDate(), new DatePickerHelper.DatePickerCallback() {
                    @Override
                    public void onDateSet(String date) {
                        closeOut.setEndDate(date);
                        // Asks for the totals again so the amounts match the new end date.
                        sendCloseOut();
                    }
                });
                break;
            case R.id.endTime:
                TimePickerHelper.show(this, closeOut.getEndTime(), new TimePickerHelper.TimeSelectListener() {
                    @Override
                    public void onTimeSet(String time) {
                        closeOut.setEndTime(time);
                        sendCloseOut();
                    }
                });
                break;
            case R.id.endCashTotalImage:
                // The calculator codes are 1 for the start amount, 2 for the counted end cash and
                // 3 for the cash left for the next shift.
                showCalculator(2);
                break;
            case R.id.nextCashTotalImage:
                showCalculator(3);
                break;
            case R.id.btnCloseOut:
                ConfirmDialog confirmDialog = new ConfirmDialog(this);
                confirmDialog.setMessage(R.string.msgConfirmCashCloseOut);
                confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Rebuilt from the close-out here, so it reflects the latest picker
                        // choice.
                        endDateTime = closeOut.getEndDate() + " " + closeOut.getEndTime();
                        // Plain string comparison, so it follows time order only when both values
                        // share one fixed-width, most-significant-first layout; an end equal to
                        // the start is accepted.
                        if (endDateTime.compareTo(startDateTime) >= 0) {
                            saveCloseOutFromView();
                        } else {
                            // Nothing is saved; the user must pick a later end first.
                            Toast.makeText(OpCashCloseOutActivity.this, R.string.msgEndBeforeStart, Toast.LENGTH_LONG).show();
                        }
                    }
                });
                confirmDialog.showDialog();
                break;
            default:
                break;
        }
    }

    private void showCalculator(final int field) {
        CashCalculatorDialog calculatorDialog = new CashCalculatorDialog(this);
        calculatorDialog.setTitle(R.string.titleCalculator);
        calculatorDialog.setChoiceListener(new ChoiceDialogs.ChoiceListener<Double>() {
            @Override
            public void onChoice(Double choice) {
                if (field == 1) {
                    startCashNumView.setText(QuantityFormatter.format(choice.doubleValue()));
                    resetCashExpected();
                    updateBalance();
                } else if (field == 2) {
                    endCashTotalEdit.setText(QuantityFormatter.format(choice.doubleValue()));
                    // Keeps the cursor after the last character of the new value.
                    endCashTotalEdit.setSelection(QuantityFormatter.format(choice.doubleValue()).length());
                    updateBalance();
                } else if (field == 3) {
                    nextCashTotalEdit.setText(QuantityFormatter.format(choice.doubleValue()));
                    updateBalance();
                }
            }
        });
        calculatorDialog.show();
    }

    // Over/short is the counted cash minus the expected cash.
    private void updateBalance() {
        // Both amounts are read again from the text fields on every call, so typed edits and
        // calculator results take the same path.
        double endCash = NumberParser.parse(endCashTotalEdit.getText().toString());
        double nextCash = NumberParser.parse(nextCashTotalEdit.getText().toString());
        double cashExpected = AmountCalc.expectedCash(closeOut.getStartAmount(), inAmount, outAmount, cashSaleAmount);
        double cashDeposit = AmountCalc.depositAmount(endCash, nextCash);
        // Example: expected 100.00 and counted 95.00 give -5.00, a shortage; counted 103.50 gives
        // 3.50 over.
        double over = endCash - cashExpected;
        balanceTotalView.setText(moneyFormatter.format(over));
        cashDepositView.setText(moneyFormatter.format(cashDeposit));
        // Stored for saving; the cashExpected field is not touched here and keeps the value from
        // resetCashExpected.
        overShortAmount = over;
    }

    private void resetCashExpected() {
        cashExpected = AmountCalc.expectedCash(closeOut.getStartAmount(), inAmount, outAmount, cashSaleAmount);
        cashExpectedView.setText(moneyFormatter.format(cashExpected));
        // Prefills the counted cash with the expected amount at two decimals. setText fires the
        // AmountWatcher, which runs updateBalance; the balance lines below then overwrite that
        // result with zero until the next updateBalance call.
        endCashTotalEdit.setText(QuantityFormatter.format(cashExpected, 2));
        endCashTotalEdit.setSelection(QuantityFormatter.format(cashExpected, 2).length());
        balanceTotalView.setText(moneyFormatter.format(0.0));
        overShortAmount = 0;
    }

    private void printReport() {
        if (printerSetting.isEnable()) {
            // Runs the print task on the shared thread pool rather than AsyncTask's default serial
            // executor, so it does not wait behind other queued tasks.
            new PrintDialog(new PrintJobBuilder(this, printerSetting), this).executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR, null);
        }
    }

    private void saveCloseOutFromView() {
        closeOut.setCashSaleAmount(cashSaleAmount);
        closeOut.setInAmount(inAmount);
        closeOut.setOutAmount(outAmount);
        // nextCashNum is what stays in the drawer and is stored as the end amount; cashTotal is
        // the counted cash.
        double nextCashNum = NumberParser.parse(nextCashTotalEdit.getText().toString());
        double cashTotal = NumberParser.parse(endCashTotalEdit.getText().toString());
        closeOut.setStartAmount(closeOut.getStartAmount());
        closeOut.setEndAmount(nextCashNum);
        closeOut.setOverShortAmount(overShortAmount);
        closeOut.setCashExpected(cashExpected);
        closeOut.setEndCashTotal(cashTotal);
        closeOut.setNote(balanceNoteEdit.getText().toString());
        closeOut.setOrderIds(orderIds);
        // Drawer id and name come from the printer setting current at save time, and the cashier
        // name from the signed-in user's account.
        closeOut.setDrawerId(posApp.getPrinterSetting().getId());
        closeOut.setDrawerName(posApp.getPrinterSetting().getPrinterName());
        closeOut.setWaiterName(posApp.getCurrentUser().getAccount());
        presenter.saveCloseOut(closeOut);
    }

    private void sendCloseOut() {
        // Called at start and after each date or time pick; the end string is rebuilt from the
        // close-out every time.
        endDateTime = closeOut.getEndDate() + " " + closeOut.getEndTime();
        presenter.sendCloseOut(startDateTime, endDateTime, closeOut.getId(), printerSetting.getId());
    }

    /**
     * Attached to both amount fields; it branches on the field's id and ignores any other id.
     */
    private class AmountWatcher implements TextWatcher {
        private final EditText editText;

        AmountWatcher(EditText e) {
            this.editText = e;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            switch (editText.getId()) {
                case R.id.endCashTotal:
                    updateBalance();
                    break;
                case R.id.nextCashTotal:
                    updateBalance();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
