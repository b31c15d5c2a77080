/*
 * Wraps one Google Play BillingClient, shared through getInstance, and turns its callbacks into
 * calls on three caller-set listeners. Once build has connected and setup has succeeded,
 * ToqueryAll fetches SkuDetails for inAppSkuS, and purchaseInApp starts the store's buy flow with
 * one of them. Results reach the purchase listener before any PURCHASED item is consumed. destory
 * ends the connection, and build calls it first so that an earlier client is closed.
 */
package com.fenravan.billing;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.*;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClient.SkuType;

import java.util.Arrays;
import java.util.List;

// Each purchase is consumed, so that it can be bought again.
public class GoogleBillingUtil implements BillingClientStateListener, SkuDetailsResponseListener, PurchasesUpdatedListener, ConsumeResponseListener {

    /**
     * Must be set before ToqueryAll: a null array makes Arrays.asList throw, and the catch turns
     * that into onQueryError.
     */
    public static String[] inAppSkuS;
    private static final GoogleBillingUtil instance = new GoogleBillingUtil();

    private BillingClient billingClient;
    private OnPurchaseFinishedListener purchaseListener;
    private OnQueryFinishedListener queryListener;
    private OnStartSetupFinishedListener setupListener;

    public static GoogleBillingUtil getInstance() {
	return instance;
    }

    /**
     * Setters return this so they can be chained before build; callbacks call the listeners
     * without null checks, so each listener must be set before its operation starts.
     */
    public GoogleBillingUtil setOnPurchaseFinishedListener(OnPurchaseFinishedListener listener) {
	purchaseListener = listener;
	return this;
    }

    public GoogleBillingUtil setOnQueryFinishedListener(OnQueryFinishedListener listener) {
	queryListener = listener;
	return this;
    }

    public GoogleBillingUtil setOnStartSetupFinishedListener(OnStartSetupFinishedListener listener) {
	setupListener = listener;
	return this;
    }

    public GoogleBillingUtil build(Activity activity) {
	destory();
	billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
	billingClient.startConnection(this);
	return this;
    }

    @Override
    public void onBillingSetupFinished(BillingResult result) {
	if (result.getResponseCode() == BillingResponseCode.OK)
	    setupListener.onSetupSuccess();
	else
	    setupListener.onSetupFail(result.getResponseCode());
    }

    @Override
    public void onBillingServiceDisconnected() {
	// A dropped connection reaches the setup listener as an error; nothing here reconnects.
	setupListener.onSetupError();
    }

    public void ToqueryAll() {
	try
	{
	    billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(Arrays.asList(inAppSkuS)).setType(SkuType.INAPP).build(), this);
	}
	catch (Exception e)
	{
	    queryListener.onQueryError();
	}
    }

    @Override
    public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> list) {
	if (result.getResponseCode() == BillingResponseCode.OK)
	    queryListener.onQuerySuccess(SkuType.INAPP, list);
	else
	    queryListener.onQueryFail(result.getResponseCode());
    }

    public void purchaseInApp(Activity activity, SkuDetails skuDetails) {
	try
	{
	    billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build());
	}
	catch (Exception e)
	{
	    purchaseListener.onPurchaseError();
	}
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> list) {
	// A null list counts as failure even when the code is OK; a user cancel arrives as its non-OK
	// code, for example 1, and is passed on as that number.
	if (result.getResponseCode() != BillingResponseCode.OK || list == null)
	{
	    purchaseListener.onPurchaseFail(result.getResponseCode());
	    return;
	}
	// Success is reported before consuming, so pending purchases reach the listener too, but only
	// PURCHASED ones are consumed, each answering separately in onConsumeResponse.
	purchaseListener.onPurchaseSuccess(list);
	for (Purchase purchase : list)
	    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
		billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(), this);
    }

    @Override
    public void onConsumeResponse(BillingResult result, String purchaseToken) {
	Log.i(BillingChannel.TAG, " onConsumeResponse " + purchaseToken + " responseCode: " + result.getResponseCode());
    }

    /**
     * With no client it only clears the field; after it, ToqueryAll and purchaseInApp fail on the
     * null client and report onQueryError or onPurchaseError until build runs again.
     */
    public void destory() {
	if (billingClient != null)
	    billingClient.endConnection();
	billingClient = null;
    }

    public interface OnPurchaseFinishedListener {
	void onPurchaseSuccess(List<Purchase> list);
	void onPurchaseFail(int responseCode);
	void onPurchaseError();
    }

    public interface OnQueryFinishedListener {
	void onQuerySuccess(String skuType, List<SkuDetails> list);
	void onQueryFail(int responseCode);
	void onQueryError();
    }

    public interface OnStartSetupFinishedListener {
	void onSetupSuccess();
	void onSetupFail(int responseCode);
	void onSetupError();
    }
}
