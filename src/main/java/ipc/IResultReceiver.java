/*
 * Binder interface for sending an int result code plus an optional Bundle across processes. Stub
 * receives transactions and turns code 1 into an onResult call, and Proxy does the reverse,
 * packing the same fields into a one-way transaction. asInterface picks between them. ParcelUtils
 * writes a 0/1 presence flag before a Parcelable so a null Bundle survives the trip. Both sides
 * must read and write fields in the same order and use the same DESCRIPTOR.
 */
package ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IResultReceiver extends IInterface {

    abstract class Stub extends Binder implements IResultReceiver {
        public Stub() {
            // Registering the descriptor lets queryLocalInterface in asInterface return this
            // object within the same process.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            String descriptor = DESCRIPTOR;
            // Codes 1 through 16777215 are ordinary call codes and must start with the matching
            // interface token; other codes skip the check.
            if (i >= 1) {
                if (i <= 16777215) {
                    parcel.enforceInterface(descriptor);
                }
            }
            // This code asks for the interface name; the reply carries DESCRIPTOR and nothing
            // else.
            if (i == 1598968902) {
                parcel2.writeString(descriptor);
                return true;
            } else if (i != 1) {
                return super.onTransact(i, parcel, parcel2, i2);
            } else {
                // Reads in the order Proxy.onResult writes: the int first, then the flagged
                // Bundle. No reply is written because callers send one-way.
                onResult(parcel.readInt(), (Bundle) ParcelUtils.readParcelable(parcel, Bundle.CREATOR));
                return true;
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static IResultReceiver asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // In the same process the stub itself is returned and calls are direct; otherwise
            // calls go through a Proxy over the binder.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IResultReceiver)) {
                return new Proxy(iBinder);
            }
            return (IResultReceiver) queryLocalInterface;
        }

        public static class Proxy implements IResultReceiver {
            public IBinder remote;

            public Proxy(IBinder iBinder) {
                remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onResult(int i, Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(i);
                    ParcelUtils.writeParcelable(data, bundle, 0);
                    // Flag 1 makes the call one-way: transact returns without waiting for onResult
                    // to run, which is why no reply parcel is passed.
                    remote.transact(1, data, null, 1);
                } finally {
                    data.recycle();
                }
            }
        }
    }

    void onResult(int i, Bundle bundle) throws RemoteException;

    class ParcelUtils {
        public static Object readParcelable(Parcel parcel, Parcelable.Creator creator) {
            return readNullableParcelable(parcel, creator);
        }

        public static void writeParcelable(Parcel parcel, Parcelable parcelable, int i) {
            writeNullableParcelable(parcel, parcelable, i);
        }

        public static <T> T readNullableParcelable(Parcel parcel, Parcelable.Creator<T> creator) {
            // A zero flag means null; any other value means the object follows.
            if (parcel.readInt() != 0) {
                return creator.createFromParcel(parcel);
            }
            return null;
        }

        public static <T extends Parcelable> void writeNullableParcelable(Parcel parcel, T t, int i) {
            if (t != null) {
                parcel.writeInt(1);
                t.writeToParcel(parcel, i);
                return;
            }
            parcel.writeInt(0);
        }
    }

    String DESCRIPTOR = "android$support$v4$os$IResultReceiver".replace('$', '.');
}
