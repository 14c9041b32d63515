/*
 * Wraps an IResultReceiver binder so a receiver can travel inside a Parcel. Writing it creates,
 * once, a LocalReceiver stub and writes its binder; the parcel constructor on the other side turns
 * that binder back into an interface. Results arriving at the stub reach onReceiveResult, directly
 * on the calling thread because handler is null.
 */
package app.ipc;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

@SuppressLint("BanParcelableUsage")
public class ResultReceiver implements Parcelable {

    IResultReceiver receiver; // lazily created under the lock in writeToParcel
    final Handler handler = null;

    /**
     * Receiving side: the read binder becomes either the local stub or a Proxy.
     */
    ResultReceiver(Parcel in) {
        receiver = IResultReceiver.Stub.asInterface(in.readStrongBinder());
    }

    class ResultTask implements Runnable {
        final int resultCode;
        final Bundle resultData;
        ResultTask(int resultCode, Bundle resultData) {
            this.resultCode = resultCode;
            this.resultData = resultData;
        }
        public void run() {
            onReceiveResult(resultCode, resultData);
        }
    }

    class LocalReceiver extends IResultReceiver.Stub {
        @Override
        public void onReceiveResult(int resultCode, Bundle resultData) {

            // With a handler the result is posted to its thread; here handler is null, so the
            // direct call is taken.
            if (handler != null) {
                handler.post(new ResultTask(resultCode, resultData));
            } else {
                ResultReceiver.this.onReceiveResult(resultCode, resultData);
            }
        }
    }
    /**
     * Default does nothing; subclasses override to consume results.
     */
    protected void onReceiveResult(int resultCode, Bundle resultData) {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {

        // The lock keeps concurrent writes from creating two stubs, so every parcel carries the
        // same binder.
        synchronized (this) {
            if (receiver == null) {
                receiver = new LocalReceiver();
            }
            out.writeStrongBinder(receiver.asBinder());
        }

    }
    public static final Creator<ResultReceiver> CREATOR = new Creator<ResultReceiver>() {
        public ResultReceiver createFromParcel(Parcel in) {
            return new ResultReceiver(in);
        }

        public ResultReceiver[] newArray(int size) {
            return new ResultReceiver[size];
        }
    };
}
