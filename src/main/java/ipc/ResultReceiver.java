/*
 * Parcelable carrier of a result callback. Writing it into a parcel sends a binder for a
 * LocalReceiver, and the copy rebuilt from that parcel holds a receiver whose send goes back
 * across the binder. On the owning side, incoming results arrive in onResult and reach
 * onReceiveResult, on the handler's thread when a handler is set, or otherwise directly on the
 * calling binder thread.
 */
package ipc;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

@SuppressLint("BanParcelableUsage")
public class ResultReceiver implements Parcelable {
    public class ReceiveRunnable implements Runnable {
        public final int resultCode;
        public final Bundle resultData;

        public ReceiveRunnable(int i, Bundle bundle) {
            this.resultCode = i;
            this.resultData = bundle;
        }

        @Override
        public void run() {
            onReceiveResult(resultCode, resultData);
        }
    }

    public class LocalReceiver extends IResultReceiver.Stub {
        @Override
        public void onResult(int i, Bundle bundle) {
            Handler handler = ResultReceiver.this.handler;
            if (handler != null) {
                handler.post(ResultReceiver.this.new ReceiveRunnable(i, bundle));
            } else {
                onReceiveResult(i, bundle);
            }
        }
    }

    public static final Parcelable.Creator<ResultReceiver> CREATOR =
            new Parcelable.Creator<ResultReceiver>() {
                @Override
                public ResultReceiver createFromParcel(Parcel parcel) {
                    return new ResultReceiver(parcel);
                }

                @Override
                public ResultReceiver[] newArray(int i) {
                    return new ResultReceiver[i];
                }
            };
    /**
     * handler and sendToHandler are final and set only in the constructor; the parcel constructor
     * sets them to null and false, so such an instance always forwards through receiver.
     */
    public final Handler handler;
    public IResultReceiver receiver;
    public final boolean sendToHandler;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Locked so that concurrent writes create one LocalReceiver and every parcel carries the
        // same binder.
        synchronized (this) {
            if (this.receiver == null) {
                this.receiver = new LocalReceiver();
            }
            parcel.writeStrongBinder(this.receiver.asBinder());
        }
    }

    public ResultReceiver(Parcel parcel) {
        this.sendToHandler = false;
        this.handler = null;
        this.receiver = IResultReceiver.Stub.asInterface(parcel.readStrongBinder());
    }

    /**
     * Does nothing here; subclasses override it to handle results.
     */
    public void onReceiveResult(int i, Bundle bundle) {
    }

    public void send(int i, Bundle bundle) {
        if (this.sendToHandler) {
            Handler handler = this.handler;
            if (handler != null) {
                handler.post(new ReceiveRunnable(i, bundle));
            } else {
                onReceiveResult(i, bundle);
            }
        } else {
            // A null receiver drops the result; a RemoteException, such as when the other process
            // has died, is caught and the result is lost.
            IResultReceiver iResultReceiver = this.receiver;
            if (iResultReceiver != null) {
                try {
                    iResultReceiver.onResult(i, bundle);
                } catch (RemoteException e) {
                }
            }
        }
    }
}
