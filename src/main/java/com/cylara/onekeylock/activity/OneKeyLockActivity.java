package com.cylara.onekeylock.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.cylara.onekeylock.R;
import com.cylara.onekeylock.service.MyAccessibilityService;
import com.cylara.onekeylock.service.MyDeviceAdminReceiver;

public class OneKeyLockActivity extends Activity
{
	private DevicePolicyManager devicePolicyManager;
	private ComponentName adminComponent;
	private boolean awaitingAdmin;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		if(ActivityManager.isUserAMonkey())
		{
			finish(); //For test
			return;
		}

		// Device admin locking is used below API 28, or when the chosen lock type is not the
		// accessibility service. The preference defaults to the accessibility value, so on API 28
		// and later with no choice saved, the accessibility path is taken.
		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.P
		   ||!getString(R.string.accessibility_service_val).equalsIgnoreCase(PreferenceManager.getDefaultSharedPreferences(this).getString(getString(R.string.pref_lock_type),getString(R.string.accessibility_service_val))))
		{
			lockScreen();
		}
		else
		{
			lockWithAccessibility();
		}

	}

	private void lockScreen()
	{
		// Initialize a new policy manager
		devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
		// Initialize a new component name
		adminComponent = new ComponentName(this, MyDeviceAdminReceiver.class);
		// Ask for Admin permissions every time when lock is pressed and device not Admin enabled
		// Check if the app is Device Admin
		if (devicePolicyManager.isAdminActive(adminComponent))
		{
			// lockNow needs an active admin. The activity finishes right away so nothing is left
			// over the lock screen.
			devicePolicyManager.lockNow();
			finish();
		}
		else
		{
			requestDeviceAdmin(getResources().getString(R.string.get_screen_lock_admin));
		}
	}

	/**
	 * The activity finishes whenever it leaves view, so it is never left behind in the task; while
	 * the admin prompt covers it, it stays to receive the prompt's result.
	 */
	@Override
	protected void onStop()
	{
		// leaving the activity
		if (!isFinishing() && !awaitingAdmin)
		{
			finish();
		}
		super.onStop();
	}

	private void requestDeviceAdmin(String explanation)
	{
		Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
		intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminComponent);
		intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, explanation);
		awaitingAdmin = true;
		// Request code 888 must match the check in onActivityResult.
		startActivityForResult(intent, 888);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		//Lock the device once device admin has been granted
		if (requestCode == 888 && resultCode == Activity.RESULT_OK)
		{
			// devicePolicyManager was set in lockScreen before the request. Any result other than
			// OK just finishes.
			devicePolicyManager.lockNow();
		}
		finish();
	}

	public static boolean isDeviceAdminActive(Context appContext)
	{
		return ((DevicePolicyManager)appContext.getSystemService(Context.DEVICE_POLICY_SERVICE)).isAdminActive(new ComponentName(appContext, MyDeviceAdminReceiver.class));
	}

	private void lockWithAccessibility()
	{
		// You need to check here if the accessibility service is on
		if (isAccessibilityServiceEnabled(getApplicationContext()))
		{
			// call it :)
			Intent intent = new Intent(this, MyAccessibilityService.class);
			// The service must match this exact action string.
			intent.setAction("com.cylara.onekeylock.ACTION_LOCK");
			startService(intent);
		}
		else
		{
			//if it is off then you open the settings page from where they turn it on:
			Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			Toast.makeText(this,getString(R.string.msg_enable_accessibility_service),Toast.LENGTH_SHORT).show();
		}
		finish();
	}

	/**
	 * TargetApi only silences lint here; the settings read below do not depend on API 28.
	 */
	@TargetApi(Build.VERSION_CODES.P)
	public static boolean isAccessibilityServiceEnabled(Context context)
	{
		// Entries take the form package/canonical class name, for example
		// "com.cylara.onekeylock/com.cylara.onekeylock.service.MyAccessibilityService".
		String expectedService = context.getPackageName() + "/" + MyAccessibilityService.class.getCanonicalName();

		int accessibilityEnabled = 0;
		try
		{
			accessibilityEnabled = Settings.Secure.getInt(context.getApplicationContext().getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED);
		}
		catch (Settings.SettingNotFoundException e)
		{
			// Missing setting means accessibility is off
		}

		TextUtils.SimpleStringSplitter colonSplitter = new TextUtils.SimpleStringSplitter(':');

		// The enabled list is consulted only when the global accessibility flag is 1.
		if (accessibilityEnabled == 1)
		{
			String enabledServicesSetting = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);

			if (enabledServicesSetting != null)
			{
				colonSplitter.setString(enabledServicesSetting);

				while (colonSplitter.hasNext())
				{
					// The comparison is case-insensitive. Returns true on the first matching
					// colon-separated entry.
					if (colonSplitter.next().equalsIgnoreCase(expectedService)) return true;
				}
			}
		}

		return false;
	}
}
