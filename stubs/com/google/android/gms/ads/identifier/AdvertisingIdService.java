// Stand-in for Google Play services' advertising-id service, not rebuilt here: the id is a UUID.
package com.google.android.gms.ads.identifier;

import android.os.*;

import java.util.UUID;

public class AdvertisingIdService extends Binder
{
    public static final String ID = UUID.randomUUID().toString();

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
    {
	if (code != 1)
	    return super.onTransact(code, data, reply, flags);
	data.enforceInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
	reply.writeNoException();
	reply.writeString(ID);
	return true;
    }
}
