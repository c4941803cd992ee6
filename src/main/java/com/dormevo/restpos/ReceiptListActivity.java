/*
 * Shows saved orders through a ReceiptListFragment and receives every callback of the Mintegrate
 * card payment and refund sessions. Menu actions hide themselves by permission, delete the orders
 * currently loaded through the presenter, export them, or re-sort the list. Card callbacks update
 * the messages in paymentDialog, and they ask the user through blocking dialogs to check a
 * signature, enter a password, enter a PIN or accept a duplicate. An approved completion then
 * fetches the receipt image and prints it with PrintTask on a background executor. cardSession
 * holds the current SDK session, and completion, cancellation and ending errors close it through
 * closeSession.
 */
package com.dormevo.restpos;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.RefundOrder;
import com.dormevo.pos.bean.User;
import com.dormevo.restpos.fragment.PaymentProcessDialog;
import com.dormevo.restpos.fragment.ReceiptListFragment;
import com.dormevo.restpos.st.R;
import com.cyvenia.mintegrate.core.CardDetectionModeController;
import com.cyvenia.mintegrate.core.PaymentCallback;
import com.cyvenia.mintegrate.core.RefundCallback;
import com.cyvenia.mintegrate.core.ResponseCallback;
import com.cyvenia.mintegrate.core.Session;
import com.cyvenia.mintegrate.core.exceptions.MintegrateError;
import com.cyvenia.mintegrate.core.exceptions.MintegrateException;
import com.cyvenia.mintegrate.core.models.ApplicationSelectionItem;
import com.cyvenia.mintegrate.core.requests.GetReceiptRequest;
import com.cyvenia.mintegrate.core.requests.VerifySignatureRequest;
import com.cyvenia.mintegrate.core.responses.AddOnFeatureResponse;
import com.cyvenia.mintegrate.core.responses.GetReceiptResponse;
import com.cyvenia.mintegrate.core.responses.GetTransactionDetailsResponse;
import com.cyvenia.mintegrate.core.responses.SubmitPaymentResponse;
import com.cyvenia.mintegrate.sdk.Mintegrate;

import app.log.ErrorLogger;

import app.presenter.ReceiptListPresenter;
import app.presenter.ReceiptExporter;

import app.pos.helper.LoginHelper;

import app.print.ErrorCodes;
import app.print.receipt.PrintDispatcher;

import app.cloud.BackgroundTask;
import app.task.SearchCallback;

import dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Receipt list screen.
 *
 */
public class ReceiptListActivity extends AppBaseActivity<ReceiptListActivity, ReceiptListPresenter> implements
        PaymentCallback, RefundCallback, PaymentProcessDialog.OnCancelListener {

    /**
     * Key passed to the fragment's sortOrders; each sort menu item stores "orderTime",
     * "invoiceNum" or "paymentType" here first, so the last choice stays available to other code.
     */
    public String orderSortKey = "orderTime";
    /**
     * The same choice as the list's sort type: 0 invoice number, 1 date, 2 amount.
     */
    public int sortType = 1;
    private ReceiptListFragment receiptFragment;
    private FragmentManager fragmentManager;
    private PrintDispatcher printerHelper;
    /**
     * Holds the last list given to setOrders, starting empty in onCreate; the delete action builds
     * its ids from this list, so it deletes exactly what was last loaded.
     */
    private List<Order> orders;
    private PaymentProcessDialog paymentDialog;
    /**
     * The SDK session now in use; requestReceipt replaces it, and closeSession closes whatever it
     * holds.
     */
    private Session cardSession;
    private RefundOrder refundOrder;
    private String authToken;
    /**
     * Set when error 10006 or 10007 arrives; error 10010 reads both flags to choose its prompt.
     */
    private boolean swipeCardShown = false;
    private boolean insertCardShown = false;

    /**
     * Prints a receipt image in the background and shows the error, if any.
     */
    private class PrintTask implements SearchCallback {

        private POSPrinterSetting setting;
        private Bitmap bitmap;
        /**
         * Zero means the print succeeded; any other value is a string resource id from ErrorCodes
         * and is used directly as the Toast text.
         */
        private int errorCode;

        public PrintTask(POSPrinterSetting setting, Bitmap bitmap) {
            this.setting = setting;
            this.bitmap = bitmap;
        }

        @Override
        public void printInBackground() {

            // Any exception from the printer becomes a message id and is logged rather than
            // thrown, so the background task always finishes and showError can report it.
            try {
                printerHelper.printBitmap(setting, bitmap);
                errorCode = 0;
            } catch (Exception e) {
                errorCode = ErrorCodes.getMessageId(e);
                ErrorLogger.log(e);
            }
        }

        @Override
        public void showError() {
            // Toast.makeText with an int takes it as a resource id, which is why only a non-zero
            // code is shown.
            if (errorCode != 0) {
                Toast.makeText(ReceiptListActivity.this, errorCode, Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Null before the first session is opened; after that it closes the stored session, even if it
     * was closed already.
     */
    private void closeSession() {
        if (cardSession != null) {
            cardSession.close();
        }
    }

    @Override
    protected ReceiptListPresenter createPresenter() {
        return new ReceiptListPresenter( this);
    }

    /**
     *refresh orders .
     */
    public void refreshOrders() {
        // Works the same as reloadOrders: the fragment dismisses any open dialog and runs its
        // search again, which reloads the list.
        receiptFragment.dismissDialogAndSearch();

    }

    /**
     * show order.
     * @param order order
     */
    public void showOrderDetail(Order order) {
        receiptFragment.showOrderDialog(order);

    }
    /**
     * show orders.
     *
     * @param orders order
     */
    public void setOrders(List<Order> orders) {
        // Kept so the delete action can collect the ids of the shown orders before the fragment
        // gets the same list.
        this.orders = orders;
        receiptFragment.updateOrders(orders);
    }
    /**
     * show Users.
     *
     * @param users users
     */
    public void setUsers(List<User> users) {
        receiptFragment.setUsers(users);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_receipt);
        setTitle(R.string.receiptTitle);
        // Keeps the soft keyboard hidden when the screen opens, even if a field gets focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        printerHelper = new PrintDispatcher(this);

        fragmentManager = getSupportFragmentManager();

        // The fragment is declared in the layout, so it can be found only after setContentView has
        // inflated it.
        receiptFragment = (ReceiptListFragment) fragmentManager
                .findFragmentById(R.id.fragment_receipt);

        authToken = dataHelper.getAuthToken();
        // The SDK is set up only when a non-empty auth token is stored; the same token is later
        // sent with each receipt request.
        if (!TextUtils.isEmpty(authToken)) {
            //init
            Mintegrate.initialise(this);
            Mintegrate.setApiKeyClientSecretKey("YOUR_API_KEY", "YOUR_CLIENT_SECRET", "au_mintmpos");
        }
        // Starts empty so the delete action shows the empty message until setOrders supplies real
        // results.
        orders = new ArrayList<>();
    }
    /**
     * request the receipt and print it.
     * @param transactionRequestId transactionRequestId
     * @throws MintegrateException ex
     */
    private void requestReceipt(String transactionRequestId) throws MintegrateException {

        //build GetReceiptRequest
        GetReceiptRequest request = new GetReceiptRequest();
        // BMP is requested so BitmapFactory can decode the returned bytes directly.
        request.setImageType("bmp");
        request.setTransactionRequestId(transactionRequestId);
        request.setAuthToken(authToken);
        //Request the receipt
        cardSession = Mintegrate.getReceipt(request, new ResponseCallback<GetReceiptResponse>() {
            @Override
            public void onCompletion(Session session, GetReceiptResponse getReceiptResponse) {
                // The session is closed before decoding, so a failure while decoding or printing
                // cannot leave it open.
                byte[] bytes = getReceiptResponse.getData();
                closeSession();
                try {
                    Bitmap decodedBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    POSPrinterSetting printerSetting = app.getReceiptPrinter();
                    // The print runs on the shared AsyncTask thread pool, so it can run alongside
                    // other tasks; the null argument supplies no parameters.
                    new BackgroundTask(new PrintTask(printerSetting, decodedBitmap)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }

            @Override
            public void onError(Session session, MintegrateError.Error error) {
                closeSession();
            }
        });
        // next() starts the request, and the callback above fires later; storing the session in
        // cardSession first lets closeSession reach it.
        cardSession.next();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.receipt, menu);
        // The delete and export items are hidden unless app.hasPermission allows the checks (1012,
        // 2) and (1012, 64).
        if (!app.hasPermission(1012, 2)) {
            menu.findItem(R.id.menu_delete).setVisible(false);
        }
        if (!app.hasPermission(1012, 64)) {
            menu.findItem(R.id.menu_export).setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_delete) {
            // With no loaded orders, a toast is shown instead of a confirmation dialog that would
            // delete nothing.
            if (orders.size() > 0) {
                confirmDeleteOrders();
            } else {
                Toast.makeText(this, getString(R.string.empty), Toast.LENGTH_LONG).show();
            }
        } else if (item.getItemId() == R.id.menu_export) {
            receiptFragment.sendReportByEmail();
        } else if (item.getItemId() == R.id.menu_sort_by_order_time) {
            orderSortKey = "orderTime";
            receiptFragment.sortOrders(orderSortKey);
        } else if (item.getItemId() == R.id.menu_sort_by_order_num) {
            orderSortKey = "invoiceNum";
            receiptFragment.sortOrders(orderSortKey);
        } else if (item.getItemId() == R.id.menu_sort_by_payment) {
            orderSortKey = "paymentType";
            receiptFragment.sortOrders(orderSortKey);
        }
        // Every branch falls through to the superclass, so items not handled here still get the
        // default handling.
        return super.onOptionsItemSelected(item);
    }

    private void confirmDeleteOrders() {
        // show confirm dialog
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitleResource(R.string.dlgTitleReceiptDelete);
        dialog.setOnConfirmListener(new ConfirmDialog.ConfirmListener() {

            @Override
            public void onConfirm() {
                // Ids are gathered when the user confirms, not when the dialog opens, so a
                // setOrders call in between changes which orders are deleted.
                List<Long> orderIds = new ArrayList<>();
                for (Order order : orders) {
                    orderIds.add(order.getId());
                }
                presenter.deleteOrders(orderIds);
            }
        });
        dialog.show();
    }

    public void reloadOrders() {
        receiptFragment.dismissDialogAndSearch();
    }

    public void printReceipt(Order argOrder) {
        POSPrinterSetting posPrinterSetting = app.getReceiptPrinter();
        // Prints only when a receipt printer is configured and enabled; the list refresh below
        // runs either way.
        if (posPrinterSetting != null && posPrinterSetting.isEnable()) {
            LoginHelper.printOrder(this, argOrder, argOrder.getOrderItems(), 0, false);
        }
        receiptFragment.dismissDialogAndSearch();
    }

    @Override
    public void onWaitForSignature(Session session, SubmitPaymentResponse response) {
        final Session responseSession = session;
        // The receipt bytes come with the signature request and are printed before the prompt is
        // shown.
        byte[] bytes = response.getReceiptData();
        try {
            Bitmap decodedBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            POSPrinterSetting printerSetting = app.getReceiptPrinter();
            new BackgroundTask(new PrintTask(printerSetting, decodedBitmap)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so the session moves on only through one of the two buttons.
        builder.setCancelable(false);
        builder.setTitle("Signature Verification");
        builder.setMessage("Is the signature correct?");
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK resumes the session with a null parameter; Cancel aborts it.
                        responseSession.nextWithParameter(null);
                    }
                });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                responseSession.cancel();
            }
        });
        builder.show();
    }

    @Override
    public void onCompletion(Session session, SubmitPaymentResponse response) {
        SubmitPaymentResponse.Status status = response.getTransactionStatus();
        String statusStr = null;
        String requestId = response.getTransactionRequestID();
        // The progress dialog closes first, whatever the final status.
        paymentDialog.dismiss();

        // Closes the cardSession field and the reader session passed here; requestReceipt then
        // replaces the field.
        closeSession();
        // After closeSession, the passed session is closed only if it is a different object, so
        // the same session is not closed twice here.
        if (session != cardSession) {
            session.close();
        }

        // Only APPROVED asks for the receipt and saves refundOrder; if the receipt request throws,
        // the error is logged and the save still runs.
        switch (status) {
            case APPROVED:
                statusStr = "Transaction Approved";
                try {
                    requestReceipt(requestId);
                } catch (MintegrateException e) {
                    ErrorLogger.log(e);
                }
                presenter.saveRefundOrder(refundOrder);
                break;
            case DECLINED:
                statusStr = "Transaction Declined";
                break;
            case CANCELLED:
                statusStr = "Transaction Cancelled";
                break;
            // Any other status leaves statusStr null, and that null is still handed to the toast
            // below.
            default:
                break;
        }
        Toast toast = Toast.makeText(this, statusStr, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    public void onCancelled() {
        // Cancelling from the payment dialog just closes the current session.
        closeSession();
    }

    @Override
    public void onUpdatingReader(String message, float progress) {
        // The progress value is ignored; the dialog shows only the message.
        paymentDialog.setMessage(message);
    }

    @Override
    public void onReaderStatusMessageReceived(String message) {
        paymentDialog.setMessage(message);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the stored "UICReceiptGoPayment" flag whenever the activity is destroyed.
        dataHelper.putBoolean("UICReceiptGoPayment", false);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onPrepareToWaitForCard(Session session, CardDetectionModeController cardDetectionModeController) {
        // Shows a fixed prompt; the detection-mode controller passed in is not used.
        paymentDialog.setMessage("Please tap/insert/swipe card...");
    }

    @Override
    public void onProgress(String message) {
        paymentDialog.setMessage(message);
        // After the first progress message, cancel is hidden so the user cannot stop the
        // transaction while it is processing.
        paymentDialog.setCancelVisible(false);
    }

    @Override
    public void onAddOnFeatureStateChanged(AddOnFeatureResponse addOnFeatureResponse) {

    }

    @Override
    public void onError(Session session, MintegrateError.Error error) {
        // Codes 10003 and 20000 are ignored, and prompt codes only change the message while the
        // session stays open. 10015, 10026, 10027 and any unlisted code dismiss the dialog and
        // close the session.
        switch (error.getCode()) {
            case 10003:
            case 20000:
                // no action needed
                break;
            case 45010:
                // Code 45010 opens the system Bluetooth settings and leaves the dialog and session
                // as they are.
                Intent intent = new Intent();
                intent.setAction(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
                startActivity(intent);
                break;
            case 10006:
                swipeCardShown = true;
                paymentDialog.setMessage("Please Swipe Card");
                break;
            case 10007:
                insertCardShown = true;
                paymentDialog.setMessage("Please Insert Card");
                break;
            case 10010:
                // Neither flag set gives "Please Insert or Swipe Card"; only insertCardShown gives
                // "Please Insert Card"; if swipeCardShown is set, the result is "Please Swipe
                // Card" whatever the insert flag holds.
                String value = !swipeCardShown ? (!insertCardShown? "Please Insert or Swipe Card"
                        : "Please Insert Card") : "Please Swipe Card";
                paymentDialog.setMessage(value);
                break;
            case 10015:
                Toast.makeText(this, "Time out waiting for card", Toast.LENGTH_LONG).show();
                paymentDialog.dismiss();
                closeSession();
                break;
            case 10023:
                paymentDialog.setMessage("Please Insert or Swipe Card");
                Toast.makeText(this, error.getMessage(), Toast.LENGTH_LONG).show();
                break;
            case 10024:
                paymentDialog.setMessage("Please Insert or Swipe Card");
                break;
            case 10025:
                paymentDialog.setMessage("Please Insert Card");
                Toast.makeText(this, error.getMessage(), Toast.LENGTH_LONG).show();
                break;
            case 10026:
                paymentDialog.dismiss();
                closeSession();
                Toast.makeText(this, error.getMessage(), Toast.LENGTH_LONG).show();
                break;
            case 10027:
                Toast.makeText(this, "Transaction Cancelled.Timeout waiting for merchant signature.", Toast.LENGTH_LONG).show();
                paymentDialog.dismiss();
                closeSession();
                break;
            default:
                // any other code ends the transaction
                Toast.makeText(this, error.getMessage(), Toast.LENGTH_LONG).show();
                paymentDialog.dismiss();
                closeSession();
        }
    }

    @Override
    public void onCardApplicationSelection(Session session, ArrayList<ApplicationSelectionItem> applicationList) {
    }

    @Override
    public void onDuplicateTransactionFound(Session paramSession) {
        // YES resumes the duplicate transaction with next(); NO cancels the session.
        final Session responseSession = paramSession;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle("Duplicate Transaction Found");
        builder.setMessage("Do you want to proceed? ");
        builder.setPositiveButton("YES",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        responseSession.next();
                    }
                });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                responseSession.cancel();
            }
        });
        builder.show();
    }

    @Override
    public void onWaitForRemoveCard(Session session, SubmitPaymentResponse response) {
        paymentDialog.setMessage("Please remove card");
    }

    @Override
    public void onWaitForMerchantSignature(Session session, GetTransactionDetailsResponse getTransactionDetailsResponse) {
        // on valid merchant sign submission to session
        final Session responseSession = session;
        final EditText input = new EditText(this);
        // Input is masked as a text password, and the typed string goes to the session unchanged
        // as its parameter.
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle("Merchant Password");
        builder.setView(input);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                responseSession.nextWithParameter(input.getText().toString());
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                responseSession.cancel();
            }
        });
        builder.show();
    }

    @Override
    public void onWaitForSignatureVerification(Session session) {
        final Session responseSession = session;
        final EditText input = new EditText(this);
        // A numeric masked field; its text becomes the PIN in a VerifySignatureRequest when OK is
        // pressed.
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle("Signature Verification PIN");
        builder.setView(input);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // set sign verification parameters
                VerifySignatureRequest request = new VerifySignatureRequest();
                // This request neither cancels nor marks a last attempt, so the session treats it
                // as an ordinary PIN submission.
                request.setCancelling(false);
                request.setLastAttempt(false);
                request.setPin(input.getText().toString());

                // continue transaction
                responseSession.nextWithParameter(request);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                responseSession.cancel();
            }
        });
        builder.show();
    }

    /**
     * The presenter, under the name the receipt list and detail use.
     */
    public ReceiptExporter getExporter() {
        // Returns the same presenter object under the ReceiptExporter type; this compiles only
        // because ReceiptListPresenter is a ReceiptExporter.
        return presenter;
    }
}
