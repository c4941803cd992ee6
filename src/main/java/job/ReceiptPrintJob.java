package job;

import android.content.Context;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderPayment;

import java.util.List;

import app.print.PaymentReceiptTask;
import task.BackgroundTaskCallback;

/**
 * A PaymentReceiptTask for the task runners: prints one payment's receipt on the bill printer in
 * the background and shows a printer error afterwards.
 */
public class ReceiptPrintJob implements BackgroundTaskCallback {

    private final PaymentReceiptTask printTask;

    public ReceiptPrintJob(Context context, Order order, OrderPayment payment, List<OrderItem> items, boolean reprint) {
        printTask = new PaymentReceiptTask(context, order, payment, items, reprint);
    }

    @Override
    public void doInBackground() {
        printTask.doInBackground();
    }

    @Override
    public void onPostExecute() {
        printTask.onPostExecute();
    }
}
