/*
 * Declares a Binder interface for getting an ID string from another process.
 * OpenIdStub.asInterface turns an IBinder into an IOpenId, using the local object when one exists
 * and otherwise wrapping the binder in OpenIdProxy. The proxy writes requestOpenId's three strings
 * into a Parcel, makes a blocking transaction and reads back one string.
 */
package openid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IOpenId extends IInterface {
    abstract class OpenIdStub extends Binder implements IOpenId {
        public static IOpenId asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // This is non-null only when the binder lives in this process under the same
            // descriptor, so calls can skip marshalling; otherwise every call goes through the
            // proxy.
            IInterface localInterface = binder.queryLocalInterface("com.heytap.openid.IOpenID");
            if (localInterface != null && (localInterface instanceof IOpenId)) {
                return (IOpenId) localInterface;
            }
            return new OpenIdProxy(binder);
        }

        public static class OpenIdProxy implements IOpenId {
            public IBinder remote;

            public OpenIdProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            public String requestOpenId(String securityCtrl1, String securityCtrl2, String securityCtrl3) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token and the order of the three strings must match what the remote side
                    // reads. Code 1 on the transact call selects the remote method, and flag 0
                    // makes it wait for the reply.
                    data.writeInterfaceToken("com.heytap.openid.IOpenID");
                    data.writeString(securityCtrl1);
                    data.writeString(securityCtrl2);
                    data.writeString(securityCtrl3);
                    this.remote.transact(1, data, reply, 0);
                    // Rethrows an exception the remote side wrote into the reply before the result
                    // string is read.
                    reply.readException();
                    return reply.readString();
                } finally {
                    // Both parcels come from a shared pool and go back on every path, including
                    // when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
