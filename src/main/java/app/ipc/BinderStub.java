/*
 * Service-side base for Binder interfaces: the constructor registers this object under the
 * descriptor. onTransact first passes codes above 0xffffff, the system range, to Binder's own
 * handling. Other codes must carry the matching interface token. Any code not handled then goes to
 * onTransactDelegate, which subclasses override.
 */
package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BinderStub extends Binder implements IInterface {

    protected BinderStub(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        boolean result;
        if (code > 0xffffff) {
            result = super.onTransact(code, data, reply, flags);
        } else {
            data.enforceInterface(this.getInterfaceDescriptor());
            result = false;
        }
        if (result) {
            return true;
        }
        return onTransactDelegate(code, data, reply, flags);
    }

    protected boolean onTransactDelegate(int code, Parcel data, Parcel reply, int flags) {
        throw null;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

}
