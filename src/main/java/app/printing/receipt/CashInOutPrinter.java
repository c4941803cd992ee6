/*
 * Adapts PrintDispatcher to the cash, inventory and settlement screens. print and printCheck hand
 * their arguments unchanged to the inherited printCashInOut and printInventoryCheck.
 * printSettlement first builds a one-report list from a PaymentSettlement and then calls
 * printReport. The Context from the constructor goes to the superclass and is also kept here for
 * string lookups. Any PrinterException from the dispatcher reaches the caller as is.
 */
package app.printing.receipt;

import android.content.Context;

import com.dormevo.pos.bean.CashInOut;
import com.dormevo.pos.bean.InventoryCheck;
import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.PaymentSettlement;
import com.dormevo.pos.bean.Report;
import com.dormevo.pos.bean.ReportItem;
import com.dormevo.printer.PrinterException;
import com.dormevo.restpos.st.R;

import java.util.ArrayList;
import java.util.List;

import app.print.receipt.PrintDispatcher;

/**
 * PrintDispatcher under the names the cash, inventory, receipt and settlement screens use.
 */
public class CashInOutPrinter extends PrintDispatcher {

    /**
     * Kept next to the one the superclass receives, so printSettlement can read the label and
     * title string resources.
     */
    private final Context context;

    public CashInOutPrinter(Context context) {
        super(context);
        this.context = context;
    }

    public void print(POSPrinterSetting setting, CashInOut cashInOut, String staffName)
            throws PrinterException {
        // No extra work here: the record and the staff name go to printCashInOut as given.
        printCashInOut(setting, cashInOut, staffName);
    }

    public void printCheck(POSPrinterSetting setting, InventoryCheck inventoryCheck,
                           List<InventoryOperationItem> items) throws PrinterException {
        printInventoryCheck(setting, inventoryCheck, items);
    }

    /**
     * Prints a card terminal settlement as a one-section report: the batch with its transaction
     * count against the settled total and the tips.
     */
    public void printSettlement(POSPrinterSetting setting, PaymentSettlement settlement)
            throws PrinterException {
        // The report is named by the batch number, which is what identifies its single section.
        Report report = new Report();
        report.setName(settlement.getBatchNum());
        ReportItem total = new ReportItem();
        total.setName(context.getString(R.string.lbTotal));
        // The tip item below reuses this same transaction count, so the two items differ only in
        // label and amount.
        total.setCount(settlement.getNumTrans());
        total.setAmount(settlement.getTotalAmt());
        report.getReportItems().add(total);
        ReportItem tip = new ReportItem();
        tip.setName(context.getString(R.string.lbGratuity));
        tip.setCount(settlement.getNumTrans());
        tip.setAmount(settlement.getTipAmt());
        report.getReportItems().add(tip);
        // printReport takes a list of reports, so the one report is wrapped in a list of size one.
        List<Report> reports = new ArrayList<>();
        reports.add(report);
        // The title comes from the payment settlement resource and two empty strings fill the text
        // parameters that follow it. The time and staff name are taken from the settlement itself.
        printReport(setting, reports, context.getString(R.string.pmDevice_PaymentSettlement), "", "",
                settlement.getSettlementTime(), settlement.getStaffName());
    }
}
