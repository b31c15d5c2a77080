/*
 * Receives SKU query results from GoogleBillingUtil and stores successful ones in BillingChannel's
 * shared dictionary, where Pay looks products up.
 */
package com.fenravan.billing;

import android.util.Log;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

public class BuyOnQueryFinishedListener implements GoogleBillingUtil.OnQueryFinishedListener {

    @Override
    public void onQuerySuccess(String skuType,List<SkuDetails> list) {
	
	Log.i(BillingChannel.TAG," onQuerySuccess Set SkuDetails");
	
	BillingChannel.SetSkuDetails(list);
	for (int i = 0; i < list.size(); i++)
	{
	    Log.i(BillingChannel.TAG, "queryInventory:" + list.get(i).getOriginalJson()+" skuType: "+skuType);
	}
	
	
    }

    @Override
    public void onQueryFail(int responseCode) {
	// Failures only log, so the dictionary keeps its previous contents and Pay keeps starting new
	// queries while it is empty.
	Log.i(BillingChannel.TAG," onQueryFail "+" responseCode: "+responseCode);
	
	
    }

    @Override
    public void onQueryError() {
	Log.i(BillingChannel.TAG," onQueryError");
    }

}
