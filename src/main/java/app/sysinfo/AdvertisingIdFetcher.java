/*
 * Reads the device's advertising identifier by binding to a system service and speaking its binder
 * protocol by hand. fetchAdvertisingId checks the calling thread and one package, then binds with
 * a BinderWaiter and blocks until the connection delivers a binder. IdServiceProxy then sends two
 * transactions over that binder, and the service is unbound in every outcome. Each transaction
 * writes an interface token, calls transact, rethrows any remote exception through readException,
 * and reads one reply value.
 */
package app.sysinfo;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

public class AdvertisingIdFetcher {

    /**
     * Result holder returned by fetchAdvertisingId; it stores only the identifier string.
     */
    public static final class AdIdInfo {
        private final String advertisingId;

        AdIdInfo(String advertisingId, boolean isLimitAdTrackingEnabled) {
            this.advertisingId = advertisingId;
        }

        public String getAdvertisingId() {
            return this.advertisingId;
        }
    }

    /**
     * Must run off the main thread. takeBinder blocks until onServiceConnected runs, and that
     * callback is delivered on the main thread by default, so blocking the main thread would wait
     * forever.
     */
    public static AdIdInfo fetchAdvertisingId(Context context) throws Exception {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        } else {
            // getPackageInfo throws NameNotFoundException when the package is absent, so the fetch
            // fails before any bind is attempted.
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
            BinderWaiter connection = new BinderWaiter();
            Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
            intent.setPackage("com.google.android.gms");

            // A false result means no service matched or binding was refused, and the caller gets
            // an IOException.
            if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                throw new IOException("Google Play connection failed");
            }
            try {
                IdServiceProxy proxy = new IdServiceProxy(connection.takeBinder());
                return new AdIdInfo(proxy.getAdvertisingId(), proxy.isAdTrackingLimited(true));
            } catch (Exception e) {
                throw e;
            } finally {
                // Unbinding in finally releases the connection whether the transactions succeed or
                // throw.
                context.unbindService(connection);
            }
        }
    }

    private static final class IdServiceProxy implements IInterface {
        private IBinder binder;

        public IdServiceProxy(IBinder binder) {
            this.binder = binder;
        }

        /**
         * Sends transaction code 2 with the flag written as an int, and treats any nonzero reply
         * int as true.
         */
        public boolean isAdTrackingLimited(boolean limitFlag) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean isOptedOut;
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                data.writeInt(limitFlag ? 1 : 0);
                this.binder.transact(2, data, reply, 0);
                // readException rethrows an exception the service wrote into the reply, so the int
                // is read only after a successful call.
                reply.readException();
                isOptedOut = 0 != reply.readInt();
            } finally {
                // Both parcels come from a pool and go back to it here, even when transact throws.
                reply.recycle();
                data.recycle();
            }

            return isOptedOut;
        }

        @Override
        public IBinder asBinder() {
            return this.binder;
        }

        public String getAdvertisingId() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            String id;
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                this.binder.transact(1, data, reply, 0);
                reply.readException();
                id = reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }

            return id;
        }
    }

    /**
     * Passes the binder from the connection callback to the waiting caller thread through a
     * one-slot queue.
     */
    private static final class BinderWaiter implements ServiceConnection {
        boolean bound = false;
        private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);

        BinderWaiter() {
        }

        /**
         * Callable only once per instance; a second call throws IllegalStateException. It blocks
         * with no timeout until onServiceConnected puts a binder into the queue.
         */
        public IBinder takeBinder() throws InterruptedException {
            if (this.bound) {
                throw new IllegalStateException();
            } else {
                this.bound = true;
                return this.binderQueue.take();
            }
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // The queue holds one binder, and put blocks while the slot is full. An interrupt
                // here leaves the queue empty.
                this.binderQueue.put(service);
            } catch (InterruptedException ignored) {
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }
}
