/*
 * Small helpers for Unity: logging under the SDKManager tag, and copying a picture into the shared
 * Pictures folder.
 */
package com.zenridor.assncogame.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.nio.file.*;

public class Utils
{
    public static void Log(String title, String msg)
    {
	android.util.Log.i("SDKManager", title + " " + msg);
    }

    /// a copy in Pictures, which the media scanner adds to the gallery
    public static boolean SavePicToPhoto(String PicPath, String PicName)
    {
	File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
	File pic = new File(dir, PicName);
	try
	{
	    dir.mkdirs();
	    // Overwrites an existing picture with the same name; any failure, such as a missing source
	    // file, is logged and returns false without a scan.
	    Files.copy(new File(PicPath).toPath(), pic.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}
	catch (Exception e)
	{
	    Log("save pic to photo error:", e.toString());
	    return false;
	}
	UnityPlayer.currentActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(pic)));
	return true;
    }
}
