/*
 * Static helpers called from the Unity side, most of which reach the Android context through
 * UnityPlayer.currentActivity and so need a live Unity activity. They share no state and none
 * calls another. Results go back as return values, except the advertising ID, which reaches Unity
 * later as a message through UnityMessageTools. SetStrictMode also returns before its work is
 * done, since it posts to the UI thread.
 */
package com.zenridor.assncogame;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;
import android.os.Vibrator;
import android.util.Log;

import com.zenridor.assncogame.activitys.TakePhotoActivity;
import com.zenridor.assncogame.manager.ShareManager;
import com.zenridor.assncogame.util.AdvertisingIdClient;
import com.zenridor.assncogame.util.Utils;
import com.unity3d.player.UnityPlayer;

import java.net.NetworkInterface;
import java.util.Locale;

public class SDKManager
{
 /// <summary>
    /// installed-app check is not supported, always reports not installed
    /// </summary>
    /// <param name="appPackage">android package like com.google.app</param>
    public static boolean IsInstallApp(String appPackage)
    {
	return false;
    }
    
    /// <summary>
    /// get device language
    /// </summary>
    public static String GetSystemyLanguage() {    	
        // Joins the language and the upper-cased country with a dash, e.g. en and us give en-US; a
        // locale without a country gives en-.
        return Locale.getDefault().getLanguage()+"-"+Locale.getDefault().getCountry().toUpperCase();
    }
    
    /// <summary>
    /// send Email
    /// </summary>
    /// <param name="email">reciver's email</param>
    /// <param name="tag">the subject</param>
    /// <param name="content">the content</param>
    public static void SendEmail(String email,String tag,String content)
    {
    	 Uri uri = Uri.parse("mailto:" + email);  
    	 // ACTION_SENDTO with a mailto URI limits the choice to apps that handle email; the
    	 // address is concatenated without encoding.
    	 Intent it = new Intent(Intent.ACTION_SENDTO, uri);
    	 it.putExtra(Intent.EXTRA_SUBJECT,tag);
    	 it.putExtra(Intent.EXTRA_TEXT, content);
    	 Log.d("EamilFactroy","start choose send Email app");
    	 // createChooser shows the app picker every time instead of using a default app.
    	 UnityPlayer.currentActivity.startActivity(Intent.createChooser(it, "Please Select Email App"));    	  	  
    }
    
    public static void QuitGame()
    {
    	// Killing its own process ends the game at once, without the activity lifecycle callbacks.
    	android.os.Process.killProcess(android.os.Process.myPid());
    }
    
    public static void TakePhoto(int type, String FileName)
    {
        Intent TP = new Intent(UnityPlayer.currentActivity, TakePhotoActivity.class);    
        // The type and file name reach TakePhotoActivity as the extras "type" and "fileName".
        TP.putExtra("type", type);
        TP.putExtra("fileName", FileName);
        UnityPlayer.currentActivity.startActivity(TP);
    }
    
    
    public static void CopyToClipBoard(String content)
    {
	   try
	   {
	       ClipboardManager clipboard = (ClipboardManager)UnityPlayer.currentActivity.getSystemService(Context.CLIPBOARD_SERVICE);
	       // Any failure here, including a null service, is only logged, so the caller gets no
	       // signal.
	       clipboard.setText(content);
	   }
	   catch (Exception e)
	   {
	       Utils.Log("copy to clipbord error:", e.toString());
	   }
    }
    
    public static String GetMacaddr()
    {
	try 
	{	     
	     StringBuffer s = new StringBuffer();
	     // Tries eth1 first and falls back to wlan0; if neither exists, the method returns an
	     // empty string.
	     NetworkInterface con = NetworkInterface.getByName("eth1");
	     if(con == null)
	         con = NetworkInterface.getByName("wlan0"); 
	     
	     if(con != null)
	     {
		     byte[] mac = con.getHardwareAddress();
		    
		     for (byte b : mac) 
		     {
		         // Each byte becomes two upper-case hex digits plus a colon, e.g. bytes 0A, 1B, 2C
		         // give 0A:1B:2C: before the trailing colon is cut, leaving 0A:1B:2C.
		         s.append(String.format("%02X:",b));
		     }
		     //去除最后一个:
		     if (s.length() > 0)
		     {
		    	 s.deleteCharAt(s.length() - 1);
		     }
		     return s.toString();
	     }
	} 
	catch (Exception e) 
	{   
	     // A null hardware address makes the loop throw, so that case also ends here with an empty
	     // result.
	     Utils.Log("get macaddr is err；",e.toString());
	}
	
	return "";
    }
    
    
    public static void GetGoogleAdId() 
    {
	// Runs the lookup on a new thread and returns at once; Unity receives message getadid with
	// code 1 and the ID, or code 2 and the exception text.
	new Thread(new Runnable() 
	{      
            @Override
            public void run()
            {
                //Background work here
        	try 
        	{
        	    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(UnityPlayer.currentActivity);
            	    String adId = adInfo.getId();
        	    UnityMessageTools.SendMessageToUnity("getadid", 1, adId);
        	}
        	catch (Exception e) 
        	{
        	    UnityMessageTools.SendMessageToUnity("getadid", 2, e.toString());
        	}

            }
	}).start();
    }
    
    /// <summary>
    /// pic path like /mnt/sdcard/1.png
    /// </summary>
    public static boolean SavePicToPhoto(String PicPath,String PicName)
    {
    	return Utils.SavePicToPhoto(PicPath, PicName);
    }
    
    
    public static void ShareText(String content,String title)
    {  
    	ShareManager.ShareText(content, title);
    }
    
    public static void SharePic(String path,String content,String title)
    {    	
    	ShareManager.SharePic(path, content, title);
    }
    
    
    public static void SetStrictMode()
    {    	
    	UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
    	    @Override
    	    public void run() {
    		// An empty builder yields a VM policy with no checks and no penalties, which replaces
    		// whatever VM policy was set before.
    		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());	
    		
    	    }
    	});
    }
    
    /**
     * Vibrates the device.
     * @param seconds duration in seconds
     */
    public static void Vibrator(float seconds)
    {
	((Vibrator)UnityPlayer.currentActivity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate((long)(seconds*1000.0F));
    }

    
    
    
}
