/*
 * Reads the advertising id by binding to the Google Play services identifier service and calling
 * it through a raw Binder transaction. getAdvertisingIdInfo waits for the binder that
 * onServiceConnected passes through the queue, then reads the id and unbinds.
 */
package com.zenridor.assncogame.util;

import android.content.*;
import android.os.IBinder;
import android.os.Parcel;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

// It waits for Google Play services, so not on the main thread.
public class AdvertisingIdClient implements ServiceConnection
{
    /**
     * Carries the binder from the connection callback to the waiting caller on another thread.
     */
    private final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<IBinder>();

    public static final class Info
    {
	private final String id;

	Info(String id)
	{
	    this.id = id;
	}

	public String getId()
	{
	    return id;
	}
    }

    public static Info getAdvertisingIdInfo(Context context) throws Exception
    {
	AdvertisingIdClient connection = new AdvertisingIdClient();
	Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms");
	if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE))
	    throw new Exception("advertising id service not found");
	try
	{
	    // Waits up to 10 seconds; connection callbacks run on the main thread, so a caller on the
	    // main thread would always time out here.
	    IBinder binder = connection.binders.poll(10, TimeUnit.SECONDS);
	    if (binder == null)
		throw new Exception("advertising id service did not answer");
	    Parcel data = Parcel.obtain();
	    Parcel reply = Parcel.obtain();
	    data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
	    // Call 1 takes only the interface token; readException rethrows any error marked in the
	    // reply, and the id string follows it.
	    binder.transact(1, data, reply, 0);
	    reply.readException();
	    return new Info(reply.readString());
	}
	finally
	{
	    // Runs whether the call returned or threw, so the binding does not outlive the call.
	    context.unbindService(connection);
	}
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service)
    {
	binders.offer(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name)
    {
    }
}
