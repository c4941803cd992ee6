/*
 * Holds a context, a RemoteService and its ServiceConnection so that transaction requests can be
 * sent to a bound service and the binding released afterwards.
 */
package app.pos.helper;

import android.content.Context;
import android.content.ServiceConnection;
import android.os.RemoteException;

import aidl.RemoteService;

public class RemoteServiceHelper {

    private Context context;
    private RemoteService service;
    private ServiceConnection connection;

    public RemoteServiceHelper(Context context) {
        this.context = context;
    }

    /**
     * Unbinding happens only when a connection is held. Otherwise nothing is done.
     */
    public void unbind() {
        if (connection != null) {
            context.unbindService(connection);
        }
    }

    /**
     * Sets mode 2 before every request. A RemoteException is printed and swallowed, so the caller
     * gets no sign that the request failed.
     */
    public void sendRequest(String transactionId, String requestData) {
        try {
            service.setMode(2);
            service.request(transactionId, requestData, null);

        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
