/*
 * Gets one picture for Unity and then closes. onCreate starts either the camera, which is told to
 * write straight into the target file, or the gallery picker. onActivityResult copies a picked
 * image into the target and reports the path with code 1, or reports the exception text with code
 * 2.
 */
package com.zenridor.assncogame.activitys;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.zenridor.assncogame.UnityMessageTools;

import java.io.File;
import java.io.InputStream;
import java.nio.file.*;

// Type 1 uses the camera, others the gallery; the picture is fileName under persistentDataPath.
public class TakePhotoActivity extends Activity
{
    private int type;
    private File target;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
	super.onCreate(savedInstanceState);
	type = getIntent().getIntExtra("type", 0);
	// A missing fileName extra makes this File constructor throw before any intent is started.
	target = new File(getExternalFilesDir(null), getIntent().getStringExtra("fileName"));
	Intent it = type == 1 ? new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(target))
		: new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	startActivityForResult(it, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
	try
	{
	    // A cancel, like any failure below, reaches Unity as code 2 with text such as
	    // "java.lang.Exception: canceled"; finish runs in every case.
	    if (resultCode != RESULT_OK)
		throw new Exception("canceled");
	    if (type != 1)
	    {
		try (InputStream in = getContentResolver().openInputStream(data.getData()))
		{
		    Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	    }
	    UnityMessageTools.SendMessageToUnity("takephoto", 1, target.getPath());
	}
	catch (Exception e)
	{
	    UnityMessageTools.SendMessageToUnity("takephoto", 2, e.toString());
	}
	finish();
    }
}
