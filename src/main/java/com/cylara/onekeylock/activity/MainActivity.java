/*
 * Hosts the settings screens and a floating button that pins a launcher shortcut to
 * OneKeyLockActivity. The shortcut's icon and label come from default shared preferences: an icon
 * id above zero loads an image file recorded in IconDatabase, while -1 and -2 pick the two bundled
 * launcher icons. Before Android O the shortcut is requested by an install broadcast; from O on it
 * goes through ShortcutManager pinning. Preference sub-screens open as SettingsFragment instances
 * stacked over the main fragment in the back stack. Leaving the last one restores the main title
 * and refreshes the main fragment's permission summary.
 */
package com.cylara.onekeylock.activity;

import android.Manifest;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.PreferenceScreen;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.cylara.onekeylock.MainApplication;
import com.cylara.onekeylock.R;
import com.cylara.onekeylock.database.IconDatabase;
import com.cylara.onekeylock.databinding.FabLayoutBinding;
import com.cylara.onekeylock.model.IconItem;
import com.cylara.onekeylock.fragment.SettingsFragment;
import com.cylara.onekeylock.fragment.MainSettingsFragment;
import com.cylara.onekeylock.util.ImageUtils;
import com.google.android.gms.ads.MobileAds;

import java.util.Date;

public class MainActivity extends AppCompatActivity implements PreferenceFragmentCompat.OnPreferenceStartScreenCallback
{
	private MainSettingsFragment mainFragment;
	private FabLayoutBinding binding;
	private IconDatabase iconDatabase;
	private String logTag = "MainActivity";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		MobileAds.initialize(this, getString(R.string.ADMOB_APP_ID));
		binding = DataBindingUtil.setContentView(this, R.layout.activity_main);
		iconDatabase = new IconDatabase(getApplicationContext());

		// Read access to external storage is requested at each launch on M and later, with request
		// code 1.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
		}

		// Any exception from createShortcut, such as an undecodable icon file or a non-bitmap
		// drawable, ends here as a toast instead of crashing the activity.
		binding.fabSettings.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				try
				{
					createShortcut();
				}
				catch(Exception e)
				{
					Toast.makeText(MainActivity.this,getString(R.string.msg_error_create_icon),Toast.LENGTH_LONG).show();
				}
			}
		});

		// The main fragment is added once and kept in a field so onBackPressed can refresh its
		// permission summary.
		mainFragment = new MainSettingsFragment();
		getSupportFragmentManager()
				.beginTransaction()
				.add(R.id.container, mainFragment)
				.commit();
	}

	private void createShortcut()
	{
		/*Check icon configuration*/
		long timeStamp = System.currentTimeMillis();
		// The shortcut id is the click time to the millisecond: 14 digits of date and time, a dot,
		// then 3 digits of milliseconds. Two requests in the same millisecond would share an id.
		String idShortcut = ImageUtils.formatDate("yyyyMMddHHmmss.SSS", new Date(timeStamp));

		String iconUri;
		Drawable iconDrawable;
		String iconName;

		iconDrawable = getResources().getDrawable(R.mipmap.ic_launcher);
		iconName = getString(R.string.app_name);

		final SharedPreferences
				prefs = PreferenceManager.getDefaultSharedPreferences(this);
		//Icon id from shared prefs
		int iconId = prefs.getInt(getString(R.string.pref_icon), MainApplication.defaultIconId);
		// A missing icon preference reads as defaultIconId (-1), which gives the launcher icon; a
		// missing name preference falls back to the app name.
		iconName =
				prefs.getString(getString(R.string.pref_name),
						getString(R.string.app_name));
		// If the row is missing, iconDrawable keeps the launcher icon loaded above. If the file
		// can't be decoded, createFromPath returns null, the later getBitmap call throws, and the
		// click handler reports it as a toast.
		if (iconId > 0)//from database
		{
			final IconItem iconItem = iconDatabase.getIconById(iconId);
			if (iconItem != null)
			{
				iconUri = iconItem.getUri();
				iconDrawable = Drawable.createFromPath(iconUri);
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

		// The cast throws ClassCastException for any drawable that is not a BitmapDrawable. Both
		// shortcut paths below need its bitmap.
		BitmapDrawable bitmapDrawable = (BitmapDrawable) iconDrawable;

		// Before O the shortcut goes out as a broadcast whose extras carry the target intent,
		// label and bitmap. Whether a shortcut appears depends on the launcher that receives it.
		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.O)
		{
			Intent intent = new Intent();

			intent.setComponent(new ComponentName(getPackageName(),getPackageName()+".activity.OneKeyLockActivity"));
			// NEW_TASK starts the lock activity in its own task, and CLEAR_TOP clears any
			// activities above an existing instance of it.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP );

			Intent addIntent = new Intent();
			addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
			addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, iconName);
			addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmapDrawable.getBitmap());
			addIntent.putExtra("message_success", getString(R.string.msg_performed_create_shortcut));
			addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT"); // Action for the old method
			getApplicationContext().sendBroadcast(addIntent);
		}
		else
		{
			ShortcutManager sm = getSystemService(ShortcutManager.class);
			// When the launcher can't pin shortcuts, the method returns without any message to the
			// user.
			if(sm.isRequestPinShortcutSupported()) // Check if the launcher support shortCut
			{
				Intent intent = new Intent();
				intent.setComponent(new ComponentName(getPackageName(),getPackageName()+".activity.OneKeyLockActivity"));
				// ShortcutInfo requires its intent to carry an action, so ACTION_MAIN is set here.
				intent.setAction(Intent.ACTION_MAIN);

				ShortcutInfo pinShortcutInfo =
						new ShortcutInfo.Builder(this, idShortcut)
								.setIntent(intent)
								.setShortLabel(iconName)
								.setIcon(Icon.createWithBitmap(bitmapDrawable.getBitmap()))
								.build();
				// Callback intent broadcast once the shortcut has been pinned
				PendingIntent pinnedShortcutCallbackIntent = PendingIntent.getBroadcast(this, -1, sm.createShortcutResultIntent(pinShortcutInfo), 0);
				sm.requestPinShortcut(pinShortcutInfo, pinnedShortcutCallbackIntent.getIntentSender());
			}
		}
	}

	/**
	 * Each sub-screen is a new SettingsFragment rooted at the tapped screen's key. It is added
	 * over the container rather than replacing it, with a back-stack entry named by that key.
	 * Returning true tells the preference framework the switch was handled.
	 */
	@Override
	public boolean onPreferenceStartScreen(PreferenceFragmentCompat preferenceFragmentCompat, PreferenceScreen preferenceScreen)
	{
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		SettingsFragment subScreenFragment = new SettingsFragment();
		subScreenFragment.setTitle(preferenceScreen.getTitle().toString());
		Bundle args = new Bundle();
		args.putString(PreferenceFragmentCompat.ARG_PREFERENCE_ROOT, preferenceScreen.getKey());
		subScreenFragment.setArguments(args);
		transaction.setCustomAnimations(R.animator.fade_in, R.animator.fade_out, R.animator.fade_in, R.animator.fade_out);
		transaction.add(R.id.container,subScreenFragment,preferenceScreen.getKey());
		transaction.addToBackStack(preferenceScreen.getKey());
		transaction.commit();
		return true;
	}

	/**
	 * After super handles back, any remaining back-stack entry is popped as well. Once the stack
	 * is empty, the up arrow is hidden, the activity title is restored and the main fragment's
	 * permission summary is refreshed.
	 */
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		if(getSupportFragmentManager().getBackStackEntryCount()>0)
		{
			getSupportFragmentManager().popBackStack();
		}
		else
		{
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			getSupportActionBar().setTitle(getTitle());
			mainFragment.updatePermissionSummary();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The toolbar up arrow follows the same path as the back key.
		if(item.getItemId()==android.R.id.home)
		{
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}
}
