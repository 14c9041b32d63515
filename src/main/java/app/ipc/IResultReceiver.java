/*
 * Declares a Binder interface that carries an int result code and an optional Bundle to a
 * receiver, with a Stub for the receiving side and a Proxy for the sending side. A sender obtains
 * the interface through asInterface. In the same process it gets the Stub object itself and calls
 * it directly. Otherwise it gets a Proxy that writes the descriptor token, the code, a presence
 * flag and the Bundle into a Parcel and sends it one-way. The remote Stub's onTransact reads the
 * fields back in that same order and calls onReceiveResult.
 */
package app.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface that delivers a result code and data
 * to a receiver, possibly in another process.
 */
public interface IResultReceiver extends IInterface {
    /**
     * Called when a result is sent
     * @param resultCode Arbitrary result code
     * @param resultData Any additional data
     */
    public void onReceiveResult(int resultCode, Bundle resultData)
            throws RemoteException;

    /** Local-side IPC implementation stub class. */
    abstract class Stub extends Binder implements IResultReceiver {
        /**
         * Token used by writeInterfaceToken and enforceInterface on the two sides and by
         * queryLocalInterface, so both ends must use the identical string.
         */
        private static final String DESCRIPTOR = "android.support.v4.os.IResultReceiver";
        static final int TRANSACTION_receiveResult = (Binder.FIRST_CALL_TRANSACTION + 0);

        /** Constructs the stub and attaches it to the interface. */
        public Stub() {
            // Registers this object under DESCRIPTOR so queryLocalInterface on this Binder returns
            // it, which lets asInterface skip the proxy in-process.
            attachInterface(this, DESCRIPTOR);
        }
        
        /**
         * Cast an IBinder object into an IResultReceiver interface,
         * generating a proxy if needed.
         */
        public static IResultReceiver asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Same-process case: the binder is a Stub, so calls become plain method calls with no
            // parceling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IResultReceiver) {
                return (IResultReceiver) iin;
            }
            // Remote case: wrap the binder so each call is marshalled into a transaction.
            return new Proxy(obj);
        }
        
        /**
         * Null unless something assigns Proxy.sDefaultImpl; Proxy uses it as a fallback target
         * when transact reports failure.
         */
        public static IResultReceiver getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
        
        /** {@inheritDoc} */
        @Override
        public IBinder asBinder() {
            return this;
        }
        
        /** {@inheritDoc} */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
                case TRANSACTION_receiveResult: {
                    // Reads must mirror Proxy's writes: the token, then the int code, then an int
                    // flag, then a Bundle only when the flag is nonzero.
                    data.enforceInterface(DESCRIPTOR);
                    final int resultCode = data.readInt();
                    final Bundle resultData;
                    // A flag of 0 means the sender passed null, so the Bundle is not read and null
                    // is delivered.
                    if (data.readInt() != 0) {
                        resultData = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        resultData = null;
                    }
                    onReceiveResult(resultCode, resultData);
                    return true;
                }
            }
        }
        
        /** Internal proxy class. */        
        private static class Proxy implements IResultReceiver {
            public static IResultReceiver sDefaultImpl;
            private IBinder remote;
            
            Proxy(IBinder remote) {
                this.remote = remote;
            }
            
            /** {@inheritDoc} */
            @Override
            public IBinder asBinder() {
                return this.remote;
            }
            
            /** {@inheritDoc} */
            @Override
            public void onReceiveResult(int resultCode, Bundle resultData)
                    throws RemoteException {
                final Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(resultCode);
                    if (resultData != null) {
                        data.writeInt(1);
                        resultData.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // FLAG_ONEWAY sends without waiting, hence the null reply parcel; if transact
                    // returns false and a default implementation exists, the result is handed to
                    // it locally instead.
                    if (remote.transact(TRANSACTION_receiveResult, data, null,
                            IBinder.FLAG_ONEWAY) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().onReceiveResult(resultCode, resultData);
                } finally {
                    // Runs in finally so the Parcel goes back to the pool even when transact
                    // throws.
                    data.recycle();
                }
            }
        }
    }
}
