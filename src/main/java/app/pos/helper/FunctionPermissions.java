/*
 * Maps a numeric module id to the permission entries shown for it, each pairing a string resource
 * with one bit value. Within any single id, every value is a distinct power of two. A stored
 * permission integer can therefore be tested against an entry with a bitwise AND. The same
 * resource can sit on different bits under different ids, so a mask only has meaning together with
 * its id. ALL_PERMISSIONS sets bits 0 to 24, which covers every bit used by any id here.
 */
package app.pos.helper;

import com.dormevo.pos.bean.FunctionDetail;
import com.dormevo.restpos.st.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Stateless lookup table with static members only.
 */
public class FunctionPermissions {

    /**
     * Math.pow(2, 25) is 33554432.0; cast to int and minus 1 it gives 33554431, which is 25
     * one-bits (0 to 24). The highest bit used below is 24, so AND with this value passes every
     * listed entry.
     */
    public static final int ALL_PERMISSIONS = (int) Math.pow(2, 25) - 1;

    /**
     * Returns the entries in the order they are added, which is display order and not bit order.
     * An id with no case, for example 1021, yields an empty list, never null.
     */
    public static List<FunctionDetail> getFunctionDetails(int id) {
        // A new list is built on every call, so callers may sort or edit it without affecting
        // later lookups.
        List<FunctionDetail> functionDetails = new ArrayList<>();
        switch (id) {
            // 25 entries covering bits 0 to 24 exactly once each. OR-ing all their values equals
            // ALL_PERMISSIONS (33554431). Bill tax (bit 20) is listed last, after bit 24.
            case 1001:
                functionDetails.add(new FunctionDetail(R.string.pmTakeOrder, 1));
                functionDetails.add(new FunctionDetail(R.string.pmWaiterOwnOrders, 1 << 3));
                functionDetails.add(new FunctionDetail(R.string.pmViewUnpaidOrders, 1 << 15));

                functionDetails.add(new FunctionDetail(R.string.pmNewOrder, 1 << 4));
                functionDetails.add(new FunctionDetail(R.string.pmVoidOrder, 1 << 2));
                functionDetails.add(new FunctionDetail(R.string.pmSplitOrder, 1 << 5));
                functionDetails.add(new FunctionDetail(R.string.pmCombineOrders, 1 << 6));
                functionDetails.add(new FunctionDetail(R.string.pmTransferOrder, 1 << 7));
                functionDetails.add(new FunctionDetail(R.string.pmPayOrder, 1 << 13));
                functionDetails.add(new FunctionDetail(R.string.pmDiscountOrder, 1 << 14));
                functionDetails.add(new FunctionDetail(R.string.pmItemPrice, 1 << 1));
                functionDetails.add(new FunctionDetail(R.string.pmVoidItem, 1 << 8));
                functionDetails.add(new FunctionDetail(R.string.pmDiscountItem, 1 << 9));
                functionDetails.add(new FunctionDetail(R.string.pmPrintKitchenReceipt, 1 << 10));
                functionDetails.add(new FunctionDetail(R.string.pmPrintOrderReceipt, 1 << 11));
                functionDetails.add(new FunctionDetail(R.string.pmPrintCustomerReceipt, 1 << 12));
                functionDetails.add(new FunctionDetail(R.string.pmViewGiftRedeem, 1 << 16));
                functionDetails.add(new FunctionDetail(R.string.pmViewAmount, 1 << 17));
                functionDetails.add(new FunctionDetail(R.string.pmFire, 1 << 18));
                functionDetails.add(new FunctionDetail(R.string.pmChangeWaiter, 1 << 19));
                functionDetails.add(new FunctionDetail(R.string.pmNotifyPayment, 1 << 21));
                functionDetails.add(new FunctionDetail(R.string.pmPrioritizeKDS, 1 << 22));
                functionDetails.add(new FunctionDetail(R.string.pmBillSubcharge, 1 << 23));
                functionDetails.add(new FunctionDetail(R.string.pmBillDiscount, 1 << 24));
                functionDetails.add(new FunctionDetail(R.string.pmBillTax, 1 << 20));
                break;
            // 16 entries on bits 0 to 16 with bit 6 not assigned. Pay order is bit 9 here but bit
            // 13 under 1001, so the same mask value grants different functions per id.
            case 1002:
                functionDetails.add(new FunctionDetail(R.string.pmTakeOrder, 1));
                functionDetails.add(new FunctionDetail(R.string.pmWaiterOwnOrders, 1 << 11));
                functionDetails.add(new FunctionDetail(R.string.pmViewUnpaidOrders, 1 << 8));

                functionDetails.add(new FunctionDetail(R.string.pmVoidOrder, 1 << 2));
                functionDetails.add(new FunctionDetail(R.string.pmPayOrder, 1 << 9));
                functionDetails.add(new FunctionDetail(R.string.pmDiscountOrder, 1 << 10));
                functionDetails.add(new FunctionDetail(R.string.pmItemPrice, 1 << 1));
                functionDetails.add(new FunctionDetail(R.string.pmVoidItem, 1 << 3));
                functionDetails.add(new FunctionDetail(R.string.pmDiscountItem, 1 << 4));
                functionDetails.add(new FunctionDetail(R.string.pmPrintKitchenReceipt, 1 << 5));
                functionDetails.add(new FunctionDetail(R.string.pmPrintCustomerReceipt, 1 << 7));
                functionDetails.add(new FunctionDetail(R.string.pmViewGiftRedeem, 1 << 12));
                functionDetails.add(new FunctionDetail(R.string.pmViewAmount, 1 << 13));
                functionDetails.add(new FunctionDetail(R.string.pmBillSubcharge, 1 << 14));
                functionDetails.add(new FunctionDetail(R.string.pmBillDiscount, 1 << 15));
                functionDetails.add(new FunctionDetail(R.string.pmBillTax, 1 << 16));
                break;
            // Bits 0 to 12 with bit 8 not assigned, and no take-order entry. Pay order takes bit 0
            // (value 1) here, the bit that is take order under 1001, 1002 and 1004.
            case 1003:
                functionDetails.add(new FunctionDetail(R.string.pmPayOrder, 1));
                functionDetails.add(new FunctionDetail(R.string.pmDineIn, 1 << 2));
                functionDetails.add(new FunctionDetail(R.string.pmDiscountOrder, 1 << 5));
                functionDetails.add(new FunctionDetail(R.string.pmItemPrice, 1 << 1));
                functionDetails.add(new FunctionDetail(R.string.pmDiscountItem, 1 << 3));
                functionDetails.add(new FunctionDetail(R.string.pmPrintCustomerReceipt, 1 << 4));
                functionDetails.add(new FunctionDetail(R.string.pmPrintKitchenReceipt, 1 << 9));
                functionDetails.add(new FunctionDetail(R.string.pmViewGiftRedeem, 1 << 6));
                functionDetails.add(new FunctionDetail(R.string.pmViewAmount, 1 << 7));
                functionDetails.add(new FunctionDetail(R.string.pmBillSubcharge, 1 << 10));
                functionDetails.add(new FunctionDetail(R.string.pmBillDiscount, 1 << 11));
                functionDetails.add(new FunctionDetail(R.string.pmBillTax, 1 << 12));
                break;
            // 23 entries on bits 0 to 23 with bit 3 not assigned. Fire (bit 18) is listed after
            // change waiter (bit 19), and transfer order sits on bit 14 rather than 7 as under
            // 1001.
            case 1004:
                functionDetails.add(new FunctionDetail(R.string.pmTakeOrder, 1));
                functionDetails.add(new FunctionDetail(R.string.pmWaiterOwnOrders, 1 << 15));
                functionDetails.add(new FunctionDetail(R.string.pmViewUnpaidOrders, 1 << 13));

                functionDetails.add(new FunctionDetail(R.string.pmVoidOrder, 1 << 2));
                functionDetails.add(new FunctionDetail(R.string.pmPayOrder, 1 << 11));
                functionDetails.add(new FunctionDetail(R.string.pmDiscountOrder, 1 << 12));
                functionDetails.add(new FunctionDetail(R.string.pmSplitOrder, 1 << 4));
                functionDetails.add(new FunctionDetail(R.string.pmCombineOrders, 1 << 5));
                functionDetails.add(new FunctionDetail(R.string.pmTransferOrder, 1 << 14));
                functionDetails.add(new FunctionDetail(R.string.pmItemPrice, 1 << 1));
                functionDetails.add(new FunctionDetail(R.string.pmVoidItem, 1 << 6));
                functionDetails.add(new FunctionDetail(R.string.pmDiscountItem, 1 << 7));
                functionDetails.add(new FunctionDetail(R.string.pmPrintKitchenReceipt, 1 << 8));
                functionDetails.add(new FunctionDetail(R.string.pmPrintOrderReceipt, 1 << 9));
                functionDetails.add(new FunctionDetail(R.string.pmPrintCustomerReceipt, 1 << 10));
                functionDetails.add(new FunctionDetail(R.string.pmViewGiftRedeem, 1 << 16));
                functionDetails.add(new FunctionDetail(R.string.pmViewAmount, 1 << 17));
                functionDetails.add(new FunctionDetail(R.string.pmChangeWaiter, 1 << 19));
                functionDetails.add(new FunctionDetail(R.string.pmFire, 1 << 18));
                functionDetails.add(new FunctionDetail(R.string.pmPrioritizeKDS, 1 << 20));
                functionDetails.add(new FunctionDetail(R.string.pmBillSubcharge, 1 << 21));
                functionDetails.add(new FunctionDetail(R.string.pmBillDiscount, 1 << 22));
                functionDetails.add(new FunctionDetail(R.string.pmBillTax, 1 << 23));
                break;
            // Bits 0 to 2. The case appears before 1005, but order of cases in a switch does not
            // affect lookup.
            case 1006:
                functionDetails.add(new FunctionDetail(R.string.pmDeliveryManagement_DepartureFinishOrders, 1));
                functionDetails.add(new FunctionDetail(R.string.pmDeliveryManagement_ViewReport, 1 << 1));
                functionDetails.add(new FunctionDetail(R.string.pmDeliveryManagement_Driver, 1 << 2));
                break;
            // A single entry on bit 0, so only the lowest bit of the mask matters for this id.
            case 1005:
                functionDetails.add(new FunctionDetail(R.string.pmDrawer_OpenDrawer, 1));
                break;
            // Bits 1 to 9; bit 0 (value 1) has no entry, so a mask of exactly 1 grants nothing in
            // this list. Vendor is bit 2 here but bit 4 under 1023.
            case 1022:
                functionDetails.add(new FunctionDetail(R.string.pmInventoryWarehouse, 1 << 1));
                functionDetails.add(new FunctionDetail(R.string.pmInventoryVendor, 1 << 2));
                functionDetails.add(new FunctionDetail(R.string.pmInventoryPurchase, 1 << 3));
                functionDetails.add(new FunctionDetail(R.string.pmInventoryReturn, 1 << 4));
                functionDetails.add(new FunctionDetail(R.string.pmInventoryAdjustQty, 1 << 5));
                functionDetails.add(new FunctionDetail(R.string.pmInventoryCount, 1 << 6));
                functionDetails.add(new FunctionDetail(R.string.pmInventoryAnalyze, 1 << 7));
                functionDetails.add(new FunctionDetail(R.string.pmInventoryOperationRecords, 1 << 8));
                functionDetails.add(new FunctionDetail(R.string.pmInventoryAdjustCost, 1 << 9));
                break;
            // Bits 0 to 4, with view on bit 0 followed by four expense actions.
            case 1008:
                functionDetails.add(new FunctionDetail(R.string.pmView, 1));
                functionDetails.add(new FunctionDetail(R.string.pmExpense_AddEditItem, 1 << 1));
                functionDetails.add(new FunctionDetail(R.string.pmExpense_AddExpense, 1 << 2));
                functionDetails.add(new FunctionDetail(R.string.pmExpense_EditExpense, 1 << 3));
                functionDetails.add(new FunctionDetail(R.string.pmExpense_Delete, 1 << 4));
                break;
            // Bits 0 to 3. Delete is bit 1 here, while the same resource is bit 2 under 1020 and
            // bit 1 under 1012.
            case 1028:
                functionDetails.add(new FunctionDetail(R.string.pmGiftCardAddTopUp, 1));
                functionDetails.add(new FunctionDetail(R.string.pmDelete, 1 << 1));
                functionDetails.add(new FunctionDetail(R.string.pmGiftCardEdit, 1 << 2));
                functionDetails.add(new FunctionDetail(R.string.pmGiftCardPayment, 1 << 3));
                break;
            // Bits 1 to 11; bit 0 has no entry. Shares warehouse on bit 1 with 1022, but every
            // later shared resource sits on a different bit, such as purchase on bit 7 versus 3.
            case 1023:
                functionDetails.add(new FunctionDetail(R.string.pmInventoryWarehouse, 1 << 1));
                functionDetails.add(new FunctionDetail(R.string.pmInventoryCategory, 1 << 2));
                functionDetails.add(new FunctionDetail(R.string.pmInventoryItem, 1 << 3));
                functionDetails.add(new FunctionDetail(R.string.pmInventoryVendor, 1 << 4));
                functionDetails.add(new FunctionDetail(R.string.pmInventoryItemReceipt, 1 << 5));
                functionDetails.add(new FunctionDetail(R.string.pmInventoryModifyReceipt, 1 << 6));
                functionDetails.add(new FunctionDetail(R.string.pmInventoryPurchase, 1 << 7));
                functionDetails.add(new FunctionDetail(R.string.pmInventoryReturn, 1 << 8));
                functionDetails.add(new FunctionDetail(R.string.pmInventoryAdjustQty, 1 << 9));
                functionDetails.add(new FunctionDetail(R.string.pmInventoryCount, 1 << 10));
                functionDetails.add(new FunctionDetail(R.string.pmInventoryAnalyze, 1 << 11));
                break;
            // Bits 0 to 5, view first and delete record last.
            case 1009:
                functionDetails.add(new FunctionDetail(R.string.pmView, 1));
                functionDetails.add(new FunctionDetail(R.string.pmPayInOutCashCloseOut, 1 << 1));
                functionDetails.add(new FunctionDetail(R.string.pmPayInOutAdd, 1 << 2));
                functionDetails.add(new FunctionDetail(R.string.pmEdit, 1 << 3));
                functionDetails.add(new FunctionDetail(R.string.pmExport, 1 << 4));
                functionDetails.add(new FunctionDetail(R.string.pmPayInOutDeleteRecord, 1 << 5));
                break;
            // Bits 0 to 2: view, print/export, and the end-of-day entry.
            case 1013:
                functionDetails.add(new FunctionDetail(R.string.pmView, 1));
                functionDetails.add(new FunctionDetail(R.string.pmCompanyReport_PrintCSVPng, 1 << 1));
                functionDetails.add(new FunctionDetail(R.string.pmCompanyReportPerformEndOfDay, 1 << 2));
                break;
            // Bits 0 to 3; the resources on bits 2 and 3 are used by the names given.
            case 1014:
                functionDetails.add(new FunctionDetail(R.string.pmView, 1));
                functionDetails.add(new FunctionDetail(R.string.pmIndividualReport_ViewOthers, 1 << 1));
                functionDetails.add(new FunctionDetail(R.string.IndividualReport_PrintCSVPng, 1 << 2));
                functionDetails.add(new FunctionDetail(R.string.IndividualReportShift, 1 << 3));
                break;
            // Only bit 0, so this id's mask is effectively a single flag.
            case 1015:
                functionDetails.add(new FunctionDetail(R.string.pmView, 1));
                break;
            // Bits 1 and 2 only; bit 0 has no entry.
            case 1010:
                functionDetails.add(new FunctionDetail(R.string.pmCustomerList, 1 << 1));
                functionDetails.add(new FunctionDetail(R.string.pmMemberRewardSetting, 1 << 2));
                break;
            // Bits 0 to 7. Menu view holds bit 0 but is listed second, after table item on bit 1.
            case 1018:
                functionDetails.add(new FunctionDetail(R.string.pmTableItem, 1 << 1));
                functionDetails.add(new FunctionDetail(R.string.pmMenuView, 1));
                functionDetails.add(new FunctionDetail(R.string.pmPriceSchedule, 1 << 2));
                functionDetails.add(new FunctionDetail(R.string.pmPaymentMethod, 1 << 3));
                functionDetails.add(new FunctionDetail(R.string.pmDiscount, 1 << 4));
                functionDetails.add(new FunctionDetail(R.string.pmGratuity, 1 << 5));
                functionDetails.add(new FunctionDetail(R.string.pmSurcharge, 1 << 6));
                functionDetails.add(new FunctionDetail(R.string.pmTax, 1 << 7));
                break;
            // Bits 0 to 2: view, pay, and delete on bit 2.
            case 1020:
                functionDetails.add(new FunctionDetail(R.string.pmView, 1));
                functionDetails.add(new FunctionDetail(R.string.pmPayLater_Pay, 1 << 1));
                functionDetails.add(new FunctionDetail(R.string.pmDelete, 1 << 2));
                break;
            // Bits 0 to 9, listed out of bit order. The label printer (bit 8) appears third and
            // payment settlement (bit 9) last.
            case 1019:
                functionDetails.add(new FunctionDetail(R.string.pmReceiptPrinter, 1));
                functionDetails.add(new FunctionDetail(R.string.pmDevice_KitchenBarPrinter, 1 << 1));
                functionDetails.add(new FunctionDetail(R.string.lbPrinterLabel, 1 << 8));
                functionDetails.add(new FunctionDetail(R.string.pmDevice_OrderPrinter, 1 << 2));
                functionDetails.add(new FunctionDetail(R.string.pmReportPrinter, 1 << 3));
                functionDetails.add(new FunctionDetail(R.string.pmDevice_PickupPrinter, 1 << 7));
                functionDetails.add(new FunctionDetail(R.string.pmDeviceKDS, 1 << 4));
                functionDetails.add(new FunctionDetail(R.string.pmDeviceCFD, 1 << 5));
                functionDetails.add(new FunctionDetail(R.string.pmDeviceScale, 1 << 6));
                functionDetails.add(new FunctionDetail(R.string.pmDevice_PaymentSettlement, 1 << 9));
                break;
            // Bits 0, 1 and 4; bits 2 and 3 have no entry here.
            case 1027:
                functionDetails.add(new FunctionDetail(R.string.pmMemberType, 1));
                functionDetails.add(new FunctionDetail(R.string.pmMemberGiftManagement, 1 << 1));
                functionDetails.add(new FunctionDetail(R.string.pmMemberAnalyze, 1 << 4));
                break;
            // Bits 0 to 7 in display order. Total amount (bit 5) and export (bit 6) appear before
            // refund (bit 2).
            case 1012:
                functionDetails.add(new FunctionDetail(R.string.pmView, 1));
                functionDetails.add(new FunctionDetail(R.string.pmReceipt_View_total_amount, 1 << 5));
                functionDetails.add(new FunctionDetail(R.string.pmDelete, 1 << 1));
                functionDetails.add(new FunctionDetail(R.string.pmExport, 1 << 6));
                functionDetails.add(new FunctionDetail(R.string.pmRefund, 1 << 2));
                functionDetails.add(new FunctionDetail(R.string.pmTipAdjust, 1 << 7));
                functionDetails.add(new FunctionDetail(R.string.pmReceipt_Update, 1 << 3));
                functionDetails.add(new FunctionDetail(R.string.pmReceipt_Print, 1 << 4));
                break;
            // Bits 0 and 1: view, plus one combined update, delete and export entry.
            case 1011:
                functionDetails.add(new FunctionDetail(R.string.pmView, 1));
                functionDetails.add(new FunctionDetail(R.string.pmWorkingHour_UpdateDeleteExport, 1 << 1));
                break;
            // Single entry on bit 0.
            case 1016:
                functionDetails.add(new FunctionDetail(R.string.pmDatabase_Manage, 1));
                break;
            // Single entry on bit 0, using the shared edit resource.
            case 1017:
                functionDetails.add(new FunctionDetail(R.string.pmEdit, 1));
                break;
            // 1 << 0 equals 1, the same bit 0 the other single-entry ids write as 1.
            case 1007:
                functionDetails.add(new FunctionDetail(R.string.pmReservation_AddUpdate, 1 << 0));
                break;
            // Bits 0 and 1: view, and processing orders on bit 1.
            case 1030:
                functionDetails.add(new FunctionDetail(R.string.pmView, 1));
                functionDetails.add(new FunctionDetail(R.string.pmCustomerApp_Process_Order, 1 << 1));
                break;
            // Single entry on bit 0.
            case 1029:
                functionDetails.add(new FunctionDetail(R.string.pmScan, 1));
                break;
            // Unknown ids fall through with the list still empty.
            default:
                break;
        }
        return functionDetails;
    }
}
