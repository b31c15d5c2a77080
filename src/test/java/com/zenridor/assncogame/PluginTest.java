/*
 * Robolectric tests that call the plug-in's static entry points as Unity would and check what
 * reaches the platform: started intents, broadcasts, clipboard, vibrator, strict mode and Unity
 * messages. Each test builds a fresh host activity in start, which also answers the advertising-id
 * and billing binds with local binders. Asynchronous answers are awaited by idling the main looper
 * and searching the log, and photo and purchase screens are played by building their activities
 * from the intents the code started.
 */
package com.zenridor.assncogame;

import static com.fenravan.billing.BillingChannel.*;
import static com.zenridor.assncogame.SDKManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.net.Uri;
import android.os.*;
import android.provider.MediaStore;

import com.android.billingclient.api.ProxyBillingActivity;
import com.android.vending.billing.InAppBillingService;
import com.google.android.gms.ads.identifier.AdvertisingIdService;
import com.unity3d.player.UnityPlayer;
import com.zenridor.assncogame.activitys.TakePhotoActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.nio.file.Files;
import java.util.Locale;

// Calls the plug-in as Unity does, with the host and its services under Robolectric.
@RunWith(RobolectricTestRunner.class)
public class PluginTest
{
    /**
     * Must run before any plug-in call, since the plug-in reaches its activity through
     * UnityPlayer.currentActivity.
     */
    static Activity start()
    {
	Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	UnityPlayer.currentActivity = activity;
	activity.getApplicationInfo().targetSdkVersion = 33; // the game's: file Uris pass as they are
	ShadowApplication app = shadowOf(activity.getApplication());
	app.setComponentNameAndServiceForBindService(new ComponentName("g", "AdId"), new AdvertisingIdService()); // any other bind
	ComponentName billing = new ComponentName("com.android.vending", "Billing");
	String bind = "com.android.vending.billing.InAppBillingService.BIND";
	ShadowPackageManager pm = shadowOf(activity.getPackageManager());
	pm.addServiceIfNotPresent(billing);
	pm.addIntentFilterForService(billing, new IntentFilter(bind));
	app.setComponentNameAndServiceForBindServiceForIntent(new Intent(bind).setComponent(billing).setPackage("com.android.vending"), billing, new InAppBillingService());
	return activity;
    }

    // idles the main looper until tag logs text, as answers come from other threads
    static void await(String tag, String text) throws InterruptedException
    {
	// Tries up to 1000 rounds 10 ms apart, about 10 seconds, before failing; the sleep is in the
	// update part, so the first check runs at once.
	for (int i = 0; i < 1000; i++, Thread.sleep(10))
	{
	    shadowOf(Looper.getMainLooper()).idle();
	    // Searches every log entry for the tag, so text logged by an earlier step also matches;
	    // each await needs text that was not logged before.
	    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
		if (item.msg.contains(text))
		    return;
	}
	fail(tag + " never logged " + text);
    }

    static void awaitUnity(String type, int code, String msg) throws Exception
    {
	// Builds the JSON in the same key order as UnityMessageTools, so ("pay", 2, "1") looks for
	// {"type":"pay","code":2,"msg":"1"} in the Unity log.
	await("Unity", new JSONObject().put("type", type).put("code", code).put("msg", msg).toString());
    }

    static Intent answerPhoto(int resultCode, Intent data)
    {
	// The content stream is registered before receiveResult, because receiveResult runs
	// onActivityResult and its copy immediately.
	Activity photo = Robolectric.buildActivity(TakePhotoActivity.class, shadowOf(UnityPlayer.currentActivity).getNextStartedActivity()).setup().get();
	Intent asked = shadowOf(photo).getNextStartedActivityForResult().intent;
	shadowOf(photo.getContentResolver()).registerInputStream(Uri.parse("content://picked"), new ByteArrayInputStream(new byte[] {4, 5}));
	shadowOf(photo).receiveResult(asked, resultCode, data);
	return asked;
    }

    // hands the billing flow the stand-in purchase screen's answer, or paid
    static void answerPurchase(Intent paid)
    {
	// With paid null, the screen's own RESULT_CANCELED and its response code 1 are passed back;
	// otherwise RESULT_OK is passed back with paid's extras.
	Activity proxy = Robolectric.buildActivity(ProxyBillingActivity.class, shadowOf(UnityPlayer.currentActivity).getNextStartedActivity()).setup().get();
	Intent screen = shadowOf(proxy).getNextStartedActivity();
	ShadowActivity shown = shadowOf(Robolectric.buildActivity(InAppBillingService.PurchaseScreen.class, screen).setup().get());
	shadowOf(proxy).receiveResult(screen, paid == null ? shown.getResultCode() : Activity.RESULT_OK, paid == null ? shown.getResultIntent() : paid);
    }

    /**
     * JUnit creates a new instance for each test, so this field initializer gives every test its
     * own host activity.
     */
    private Activity activity = start();

    private Intent chosen(String title)
    {
	Intent chooser = shadowOf(activity).getNextStartedActivity();
	assertEquals(title, chooser.getStringExtra(Intent.EXTRA_TITLE));
	return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void reportsSendsAndShares()
    {
	assertFalse(IsInstallApp("com.google.app"));
	Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
	assertEquals("zh-CN", GetSystemyLanguage());
	SendEmail("a@b.c", "hi", "yo");
	// toUri(0) flattens the action, data and extras into one string, so one comparison checks the
	// whole mail intent.
	assertEquals("mailto:a@b.c#Intent;action=android.intent.action.SENDTO;S.android.intent.extra.SUBJECT=hi;S.android.intent.extra.TEXT=yo;end", chosen("Please Select Email App").toUri(0));
	ShareText("yo", "T");
	assertEquals("#Intent;action=android.intent.action.SEND;type=text/plain;S.android.intent.extra.TEXT=yo;end", chosen("T").toUri(0));
	SharePic("/p", "yo", "P");
	Intent pic = chosen("P");
	assertEquals("image/*", pic.getType());
	assertEquals(Uri.parse("file:///p"), pic.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void controlsTheDevice() throws Exception
    {
	assertTrue(SavePicToPhoto(File.createTempFile("pic", null).getPath(), "1.png"));
	assertEquals(Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory("Pictures"), "1.png")), shadowOf(activity).getBroadcastIntents().get(0).getData());
	QuitGame();
	assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	CopyToClipBoard("42");
	assertEquals("42", ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getText());
	Vibrator(1.5f);
	assertEquals(1500, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	// File-Uri exposure detection is turned on first, so the check shows that SetStrictMode
	// replaces it with an empty policy.
	StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectFileUriExposure().build());
	SetStrictMode();
	assertEquals(new StrictMode.VmPolicy.Builder().build().toString(), StrictMode.getVmPolicy().toString());
    }

    @Test
    public void sendsAdIdAndPhotos() throws Exception
    {
	GetGoogleAdId();
	awaitUnity("getadid", 1, AdvertisingIdService.ID);

	File target = new File(activity.getExternalFilesDir(null), "a");
	TakePhoto(1, "a");
	// The camera intent must carry the target file as EXTRA_OUTPUT; without data, the activity
	// still reports the target path.
	assertEquals(Uri.fromFile(target), answerPhoto(Activity.RESULT_OK, null).getParcelableExtra(MediaStore.EXTRA_OUTPUT));
	awaitUnity("takephoto", 1, target.getPath());
	// Any type other than 1 uses the gallery, and the picked stream's bytes 4, 5 must end up in
	// the target file.
	TakePhoto(0, "a");
	answerPhoto(Activity.RESULT_OK, new Intent().setData(Uri.parse("content://picked")));
	assertArrayEquals(new byte[] {4, 5}, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void buysThroughBillingChannel() throws Exception
    {
	InitGoogleIAP("key", "[\"coin_100\",\"coin_500\"]");
	await(TAG, "onSetupSuccess");
	Pay("coin_100");
	await(TAG, "coin_500");
	Pay("coin_100");
	answerPurchase(null);
	// The cancelled screen's response code 1 reaches Unity as pay code 2 with msg "1".
	awaitUnity("pay", 2, "1");
	Pay("coin_100");
	// purchaseState 0 reads as PURCHASED, so after Unity gets this JSON unchanged, token t1 is
	// consumed and logged.
	String json = "{\"productId\":\"coin_100\",\"purchaseToken\":\"t1\",\"purchaseState\":0}";
	answerPurchase(new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", json).putExtra("INAPP_DATA_SIGNATURE", "s"));
	awaitUnity("pay", 1, json);
	await(TAG, "onConsumeResponse t1 responseCode: 0");
	destory();
	assertNull(instance);
	assertEquals(1, shadowOf(activity.getApplication()).getUnboundServiceConnections().size());

	// False is expected before an installer is recorded; setting com.android.vending as the
	// installer of g makes the check true.
	assertFalse(CheckInstallFromGooglePlay("g"));
	activity.setIntent(new Intent(Intent.ACTION_PACKAGE_ADDED));
	activity.getPackageManager().setInstallerPackageName("g", "com.android.vending");
	assertTrue(CheckInstallFromGooglePlay("g"));
    }
}
