package app.print;

import android.content.Context;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;

import java.util.List;

import task.BackgroundTaskCallback;

/**
 * An OrderPrintTask for the task runners (PrintOrderTask, AsyncCsvTask): prints the order in the
 * given mode in the background and shows the outcome afterwards.
 */
public class KitchenPrintJob implements BackgroundTaskCallback {

    private final OrderPrintTask printTask;

    public KitchenPrintJob(Context context, Order order, List<OrderItem> items, int printMode, boolean reprint) {
        printTask = new OrderPrintTask(context, order, items, printMode, reprint);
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
