/*
 * Only logs how connecting the billing client ended, under BillingChannel.TAG; unlike purchase
 * results, setup results never reach Unity.
 */
package com.fenravan.billing;

import android.util.Log;

public class BuyOnStartSetupFinishedListener implements GoogleBillingUtil.OnStartSetupFinishedListener {

    @Override
    public void onSetupSuccess() {
	Log.i(BillingChannel.TAG, " onSetupSuccess");
    }

    @Override
    public void onSetupFail(int responseCode) {
	Log.i(BillingChannel.TAG, " onSetupFail " + " responseCode: " + responseCode);
    }

    @Override
    public void onSetupError() {
	Log.i(BillingChannel.TAG, " onSetupError");
    }

}
