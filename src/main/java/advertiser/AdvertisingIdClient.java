/*
 * Gets the device's advertising ID with one raw binder call. getAdvertisingIdInfo checks that the
 * service resolves, binds to it, takes the binder that the connection callback puts into a
 * one-slot queue, writes the interface token, calls the first transaction and reads the reply.
 * Once binding has succeeded, the finally block recycles both parcels and unbinds, whether the
 * wait times out or the call fails.
 */
package advertiser;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * AdvertisingIdClient class, asks Google Play services' advertising-ID service for the device's
 * advertising ID. Call it off the main thread; it throws when the device has no such service.
 */
public class AdvertisingIdClient
{
    public static class AdInfo
    {
        private final String id;

        AdInfo(String id) { this.id = id; }

        public String getId() { return id; }
    }

    public static AdInfo getAdvertisingIdInfo(Context context) throws Exception
    {
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        if (context.getPackageManager().resolveService(intent, 0) == null)
            throw new IllegalStateException("No advertising ID service on this device");

        final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<IBinder>(1);
        ServiceConnection connection = new ServiceConnection()
        {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) { binders.offer(service); }

            @Override
            public void onServiceDisconnected(ComponentName name) { }
        };
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE))
            throw new IllegalStateException("The advertising ID service could not be bound");

        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            // Waits up to ten seconds; null means no connect callback arrived in time, and the
            // method stops before anything is sent.
            IBinder binder = binders.poll(10, TimeUnit.SECONDS);
            if (binder == null)
                throw new IllegalStateException("The advertising ID service did not answer");
            data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
            binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
            // Must come before readString: the reply begins with the remote exception status, and
            // readException rethrows that failure instead of letting it be read as the ID.
            reply.readException();
            return new AdInfo(reply.readString());
        }
        finally
        {
            data.recycle();
            reply.recycle();
            context.unbindService(connection);
        }
    }
}
