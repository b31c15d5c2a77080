// Stand-in for the Play Store's billing service, not rebuilt here: every product exists, and its
// purchase screen answers unpaid.
package com.android.vending.billing;

import android.app.*;
import android.content.Intent;
import android.os.*;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

import java.util.ArrayList;

public class InAppBillingService extends Binder
{
    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
    {
	data.enforceInterface("com.android.vending.billing.IInAppBillingService");
	data.readInt(); // api version
	data.readString(); // package name
	Bundle answer = new Bundle();
	answer.putInt("RESPONSE_CODE", 0);
	reply.writeNoException();
	if (code == 1) // isBillingSupported
	{
	    reply.writeInt(0);
	    return true;
	}
	if (code == 901) // getSkuDetailsExtraParams
	{
	    String type = data.readString();
	    data.readInt();
	    ArrayList<String> details = new ArrayList<String>();
	    // Each detail carries only productId and type, whereas the Play Store's SKU details also
	    // carry fields such as price and title.
	    for (String id : Bundle.CREATOR.createFromParcel(data).getStringArrayList("ITEM_ID_LIST"))
		details.add("{\"productId\":" + JSONObject.quote(id) + ",\"type\":" + JSONObject.quote(type) + "}");
	    answer.putStringArrayList("DETAILS_LIST", details);
	}
	if (code == 8) // getBuyIntentExtraParams
	{
	    Activity game = UnityPlayer.currentActivity;
	    answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(game, 0, new Intent(game, PurchaseScreen.class), PendingIntent.FLAG_IMMUTABLE));
	}
	// and 12, consumePurchaseExtraParams, OK
	reply.writeInt(1);
	answer.writeToParcel(reply, 0);
	return true;
    }

    public static class PurchaseScreen extends Activity
    {
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
	    setResult(RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1)); // USER_CANCELED
	    finish();
	}
    }
}
