/*
 * Opens Android's share chooser from Unity's current activity, for text or an image file with
 * text; both public methods build an ACTION_SEND intent and hand it to Share.
 */
package com.zenridor.assncogame.manager;

import android.content.Intent;
import android.net.Uri;

import com.unity3d.player.UnityPlayer;

import java.io.File;

public class ShareManager
{
    public static void ShareText(String content, String title)
    {
	Share(new Intent(Intent.ACTION_SEND).setType("text/plain"), content, title);
    }

    public static void SharePic(String path, String content, String title)
    {
	Intent it = new Intent(Intent.ACTION_SEND).setType("image/*");
	it.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
	Share(it, content, title);
    }

    private static void Share(Intent it, String content, String title)
    {
	it.putExtra(Intent.EXTRA_TEXT, content);
	// The title becomes the chooser's heading; currentActivity must be set beforehand, or this
	// throws NullPointerException.
	UnityPlayer.currentActivity.startActivity(Intent.createChooser(it, title));
    }
}
