/*
 * Relays purchase results to Unity as "pay" messages: code 1 with a purchase's original JSON on
 * success, code 2 with the response code or "error" on failure, logging each under
 * BillingChannel.TAG.
 */
package com.fenravan.billing;

import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.zenridor.assncogame.UnityMessageTools;

import java.util.List;

public class BuyOnPurchaseFinishedListener implements GoogleBillingUtil.OnPurchaseFinishedListener {

    @Override
    public void onPurchaseSuccess(List<Purchase> list) {
	// Sends one message per purchase, so a list of two purchases gives Unity two code-1 messages.
	for (int i = 0; i < list.size(); i++)
	{
	    Log.i(BillingChannel.TAG, " onPurchaseSuccess " + list.get(i).getOriginalJson());
	    UnityMessageTools.SendMessageToUnity("pay", 1, list.get(i).getOriginalJson());
	}
    }

    @Override
    public void onPurchaseFail(int responseCode) {
	Log.i(BillingChannel.TAG, " onPurchaseFail " + " responseCode: " + responseCode);
	UnityMessageTools.SendMessageToUnity("pay", 2, "" + responseCode);
    }

    @Override
    public void onPurchaseError() {
	Log.i(BillingChannel.TAG, " onPurchaseError");
	UnityMessageTools.SendMessageToUnity("pay", 2, "error");
    }

}
