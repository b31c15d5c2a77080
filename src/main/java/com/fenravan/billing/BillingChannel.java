/*
 * Bridges a Unity game to Google Play in-app billing through static entry points backed by one
 * lazily created instance. InitGoogleIAP parses a JSON array of product IDs and hands them to
 * GoogleBillingUtil. It then builds that util against the current Unity activity with three
 * listeners, and the query listener fills the shared static SkuDetails dictionary through
 * SetSkuDetails. Pay looks up a product in that dictionary and starts a purchase, so init must
 * come first and a query must have filled the dictionary. destory releases the util and drops the
 * instance.
 */
package com.fenravan.billing;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.android.billingclient.api.SkuDetails;
import com.unity3d.player.UnityPlayer;

import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class BillingChannel extends Activity 
{
    /**
     * Set on the first InitGoogleIAP call and reused by every later static call; destory clears
     * it, but only when a util exists.
     */
    public static BillingChannel instance;
    public static final String TAG = "GoogleIap";
    /**
     * Maps a SKU string to its details; created on the first SetSkuDetails and never cleared, so
     * later queries add entries, and a repeated SKU replaces the earlier one.
     */
    public static  Dictionary<String,SkuDetails> currentUsedSkuDetailsDict;
    public static boolean openlog = true;
    
    /**
     * Only this helper honours openlog; the direct Log.i calls elsewhere in this class always
     * write.
     */
    public static void Log(String log)
    {
	if(openlog)
	    Log.i(TAG, log);
    }
    
    public static void SetSkuDetails(List<SkuDetails> list)
    {	
	if(currentUsedSkuDetailsDict==null)
	{
	    currentUsedSkuDetailsDict = new Hashtable<String,SkuDetails>();
	}
	for(int i =0;i<list.size();i++)
	{
	    currentUsedSkuDetailsDict.put(list.get(i).getSku(), list.get(i));
	}
	    
    }
    
    public GoogleBillingUtil googleBillingUtil = null;
    
    private BuyOnPurchaseFinishedListener mOnPurchaseFinishedListener = new BuyOnPurchaseFinishedListener();
    private BuyOnQueryFinishedListener mOnQueryFinishedListener = new BuyOnQueryFinishedListener();
    private BuyOnStartSetupFinishedListener mOnStartSetupFinishedListener = new BuyOnStartSetupFinishedListener();
    private String base64EncodedPublicKey = "";
    
    public String[] productID_Array = null;
    
    public static void InitGoogleIAP(String base64EncodedPublicKey,String productIDStr)
    {
	if(instance == null)
	{
	    // Created with new rather than started as an activity; it only holds the billing state.
	    instance = new BillingChannel();
	}
	instance.InitGoogleIAPChannel(base64EncodedPublicKey,productIDStr);
    }
    
    public void InitGoogleIAPChannel(String base64EncodedPublicKey,String productIDStr)
    {
	this.base64EncodedPublicKey = base64EncodedPublicKey;
	try
	{
	    // Malformed productIDStr throws here, which skips the inAppSkuS assignment and leaves
	    // productID_Array unchanged, yet CreateBilling below still runs.
	    AnalysisSkus(productIDStr);

	    GoogleBillingUtil.inAppSkuS = productID_Array;
	}
	catch(Exception ex)
	{
	    Log.i(TAG, ex.getMessage());
	}
	CreateBilling();
    }
    
    public void InitSkuDetails()
    {
	googleBillingUtil.ToqueryAll();
    }
    
    public static Activity UnityActivity()
    {
	return UnityPlayer.currentActivity;
	
    }

    private void AnalysisSkus(String productIDStr) throws JSONException {
	// Expects JSON array text, e.g. ["gem_10","gem_50"] gives a two-element array; non-string
	// elements are stored in their toString form.
	JSONArray arry = new JSONArray(productIDStr);
	int size = arry.length();

	productID_Array = new String[size];
	
	for (int i = 0; i < size; i++) 
	{
	    String productID = arry.get(i).toString();
	    productID_Array[i] = productID;
	}
	
    }
    
    private void CreateBilling()
    {
	try
	{
	    googleBillingUtil = GoogleBillingUtil.getInstance()
		.setOnPurchaseFinishedListener(mOnPurchaseFinishedListener)
		.setOnQueryFinishedListener(mOnQueryFinishedListener)
		.setOnStartSetupFinishedListener(mOnStartSetupFinishedListener)
		.build(UnityActivity());
	}
	catch(Exception ex)
	{
	    // When the build fails the util stays null, which makes Pay and destory return early.
	    googleBillingUtil = null;
	    Log.i(TAG, ex.getMessage());
	}
    }

    
    
    public static void Pay(String productName) 
    {
	if(instance.googleBillingUtil==null)
	{
	    Log.i(TAG, "instance.googleBillingUtil==null Do Return ");
	    return ;
	}
	
	Log.i(TAG, " start pay.."+productName);

	// no sku details loaded yet, query them first
	if(currentUsedSkuDetailsDict==null||currentUsedSkuDetailsDict.isEmpty()||currentUsedSkuDetailsDict.size()==0)
	{
	    instance.InitSkuDetails();
	    return;
	}
	
	SkuDetails skuDetails = currentUsedSkuDetailsDict.get(productName);
	if( skuDetails == null)
	{
	    Log.i(TAG, " start pay Faild ..skuDetails==null : "+currentUsedSkuDetailsDict.size());
	}
	
	instance.googleBillingUtil.purchaseInApp(UnityActivity(), skuDetails);
    }
    

    
    public static void destory()
    {
	

	// With no util, the instance is kept as it is.
	if(instance.googleBillingUtil ==null)
	    return;
	
	instance.googleBillingUtil.destory();
	
	instance.googleBillingUtil = null;
	
	instance = null;
    }
    
    
    
    
    
    public static boolean CheckInstallFromGooglePlay(String packageName)
    {
	
	// Goes on only when the current activity was started by an intent whose action is
	// PACKAGE_ADDED; any other action returns false at once.
	Intent intent = UnityActivity().getIntent();

	if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) 
	{
	    Log.i("InstallCheck", "安装了 : " + intent.getDataString());
	}
	else 
	{
	    Log.i("InstallCheck", "没有安装 : " + packageName);
	    return false;
	}
	
	try 
	{
	    // The result is true only when the installer package equals com.android.vending; any
	    // exception gives false.
	    String installFrom = UnityActivity().getPackageManager().getInstallerPackageName(packageName);
	    Log.d(TAG, installFrom);
	    if((installFrom != null) && installFrom.equals("com.android.vending"))
	    {
		Log.d(TAG, "google play");    		
		return true;
	    }
	    
	}
	catch (Exception e) 
	{
	    Log.e(TAG, e.toString());
	}
	
	return false;
    }
    
    
    
    
}
