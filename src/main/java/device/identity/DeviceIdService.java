/*
 * Client side of a Binder interface that asks a service in another process for a device identifier
 * and for a boolean flag. A caller passes the IBinder it got when binding to the service to
 * Stub.asInterface, which returns the local object when the binder lives in the same process and
 * otherwise wraps it in a Proxy. Each Proxy method writes the interface token into a fresh Parcel
 * and makes a blocking transact call with its own transaction code. It then rethrows any exception
 * the service wrote back and reads the single result from the reply.
 */
package device.identity;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface DeviceIdService extends IInterface {
    public abstract String getDeviceId() throws RemoteException;

    public abstract boolean isTrackingLimited() throws RemoteException;

    public abstract static class Stub extends Binder implements DeviceIdService {
        /**
         * Returns null for a null binder, so callers must check the result before use. The local
         * object is returned only when the descriptor given to queryLocalInterface matches the one
         * the in-process object was registered with.
         */
        public static DeviceIdService asInterface(IBinder binder) {
            if (binder == null)
                return null;
            IInterface localIInterface = binder.queryLocalInterface("org.repackage.com.zui.deviceidservice.IDeviceidInterface");
            if (localIInterface != null && localIInterface instanceof DeviceIdService) {
                return (DeviceIdService) localIInterface;
            }

            return new Proxy(binder);
        }

        private static class Proxy implements DeviceIdService {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public String getDeviceId() throws RemoteException {
                // Both parcels come from the platform pool and are recycled in the finally block
                // even when transact or readException throws, so neither may be used after the
                // method returns.
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();

                try {
                    // The token goes first so the receiving side can check it against its
                    // descriptor before reading anything else.
                    data.writeInterfaceToken("org.repackage.com.zui.deviceidservice.IDeviceidInterface");
                    // Flags 0 makes this a synchronous call, so the calling thread blocks until
                    // the service replies.
                    remote.transact(1, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean isTrackingLimited() throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("org.repackage.com.zui.deviceidservice.IDeviceidInterface");
                    remote.transact(3, data, reply, 0);
                    reply.readException();
                    // The boolean travels as an int, and any nonzero value reads as true.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
