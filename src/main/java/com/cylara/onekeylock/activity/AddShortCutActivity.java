package com.cylara.onekeylock.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.preference.PreferenceManager;
import android.util.Log;

import com.cylara.onekeylock.MainApplication;
import com.cylara.onekeylock.R;
import com.cylara.onekeylock.database.IconDatabase;
import com.cylara.onekeylock.model.IconItem;

/**
 * Builds a legacy launcher shortcut, returns it as this activity's result, and finishes without
 * showing any UI.
 */
public class AddShortCutActivity extends Activity
{
	private String logTag = "AddShortCutActivity";
	private IconDatabase iconDatabase;

	/**This activity creates the Shortcut.**/

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Intent shortcutIntent = new Intent();
		shortcutIntent.setPackage(getPackageName());
		shortcutIntent.setComponent(new ComponentName(getPackageName(),getPackageName()+".activity.OneKeyLockActivity"));
		shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP );
		shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

		Intent addIntent = new Intent();
		Drawable iconDrawable = getResources().getDrawable(R.mipmap.ic_launcher);
		String iconName = getString(R.string.app_name);
		try
		{
			iconDatabase = new IconDatabase(getApplicationContext());
			final SharedPreferences
					prefs =
					PreferenceManager.getDefaultSharedPreferences(this);
			//Icon id from shared prefs
			int iconId = prefs.getInt(getString(R.string.pref_icon), MainApplication.defaultIconId);
			iconName =
					prefs.getString(getString(R.string.pref_name),
							getString(R.string.app_name));
			// Positive ids are database rows. A missing preference reads as the default icon's id
			// and gives the launcher icon. The secondary icon is -2.
			if (iconId > 0)//from database
			{
				IconItem iconItem = iconDatabase.getIconById(iconId);
				// If the row or its file is gone, or the file can't be decoded, the launcher icon
				// loaded above is kept.
				if (iconItem != null)
				{
					Drawable storedIcon = Drawable.createFromPath(iconItem.getUri());
					if (storedIcon != null) iconDrawable = storedIcon;
				}
				iconDatabase.closeDatabase();
			}
			else if (iconId == MainApplication.defaultIconId)
			{
				//Default app icon
				iconDrawable =  getResources().getDrawable(R.mipmap.ic_launcher);

			}
			else if (iconId == MainApplication.secondaryIconId)
			{
				//secondary app icon
				iconDrawable =  getResources().getDrawable(R.mipmap.ic_launcher_sec);
			}
		}

		catch (Exception e)
		{
			// finish() does not return, so the result below is still built with whatever icon and
			// name were resolved.
			finish();
		}

		//configure the shortcut
		BitmapDrawable bitmapDrawable = (BitmapDrawable) iconDrawable;
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmapDrawable.getBitmap());
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, iconName);

		setResult(RESULT_OK, addIntent);

		Log.i(logTag,"OneKeyLock Shortcut");

		finish();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
	}


}
