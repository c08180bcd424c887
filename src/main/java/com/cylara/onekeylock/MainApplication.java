/*
 * Creates the images and thumbnails folders in app-private storage at startup, and exposes them
 * plus the shared icon ids and size as static fields.
 */
package com.cylara.onekeylock;

import android.app.Application;

import java.io.File;

public class MainApplication extends Application
{
	public static int defaultIconId = -1;
	public static int secondaryIconId = -2;
	public static int iconSize = 72;
	public static File imagesDir, thumbnailsDir;

	@Override
	public void onCreate()
	{
		super.onCreate();
		imagesDir = new File(getFilesDir().getPath(),"images");
		thumbnailsDir = new File(getFilesDir().getPath(),"thumbnails");

		imagesDir.mkdir();
		thumbnailsDir.mkdir();
	}
}
