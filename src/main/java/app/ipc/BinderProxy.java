/*
 * Client-side base for Binder interfaces. Subclasses get a request parcel stamped with the
 * interface descriptor, fill it, then send it through a helper. sendOneWay expects no reply,
 * transact waits and drops the reply, and transactAndRead returns the reply. Each helper recycles
 * the request parcel, so callers must not touch it afterwards.
 */
package app.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BinderProxy implements IInterface {

    private final IBinder binder;
    private final String descriptor;

    protected BinderProxy(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    protected final void sendOneWay(int method, Parcel data) {
        try {
            try {
                // Flag 0x1 is IBinder.FLAG_ONEWAY: the call returns without waiting and uses no
                // reply parcel.
                binder.transact(method, data, null, 0x1);
            } finally {
                data.recycle();
            }
        } catch (Throwable thrown) {
            // Any failure, including a checked RemoteException, is rethrown unchanged without
            // being declared.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }

    protected final Parcel newRequestParcel() {
        final Parcel data = Parcel.obtain();
        data.writeInterfaceToken(this.descriptor);
        return data;
    }

    protected final Parcel transactAndRead(int method, Parcel data) throws RemoteException {
        final Parcel reply = Parcel.obtain();
        try {
            binder.transact(method, data, reply, 0);
            // Rethrows an exception that the remote side wrote into the reply.
            reply.readException();
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
        // The caller owns the returned reply and must recycle it after reading.
        return reply;
    }

    protected final void transact(int method, Parcel data) throws RemoteException {
        final Parcel reply = Parcel.obtain();
        try {
            binder.transact(method, data, reply, 0);
            reply.readException();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
