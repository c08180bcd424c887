/*
 * Covers both lock paths and the permissions screen. Each test sets system state through
 * Robolectric shadows before building the activity: an active admin, the secure accessibility
 * settings or a stored lock type. This order matters because the activity reads that state as it
 * is created. locked() reports the keyguard state, which the device-admin tests expect to flip
 * once the lock happens. The accessibility path is checked instead through the service intent it
 * starts.
 */
package com.cylara.onekeylock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.preference.SwitchPreferenceCompat;

import com.cylara.onekeylock.activity.MainActivity;
import com.cylara.onekeylock.activity.OneKeyLockActivity;
import com.cylara.onekeylock.fragment.SettingsFragment;
import com.cylara.onekeylock.fragment.MainSettingsFragment;
import com.cylara.onekeylock.service.MyAccessibilityService;
import com.cylara.onekeylock.service.MyDeviceAdminReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LockTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private final ComponentName admin = new ComponentName(context, MyDeviceAdminReceiver.class);
    private final DevicePolicyManager policyManager =
            (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);

    private boolean locked() {
        return context.getSystemService(KeyguardManager.class).isKeyguardLocked();
    }

    private void enableAccessibilityService() {
        Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        // The value is a colon-separated list of flattened component names. Another service comes
        // first, so the check has to find this app's entry among several rather than read a single
        // one.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "other/.Service:" + context.getPackageName() + "/" + MyAccessibilityService.class.getName());
    }

    private void chooseDeviceAdmin() {
        // commit writes synchronously, so the lock type is in place before the activity reads it.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(context.getString(R.string.pref_lock_type), context.getString(R.string.device_admin_val)).commit();
    }

    @Test
    public void anActiveAdminLocksAtOnce() {
        chooseDeviceAdmin();
        shadowOf(policyManager).setActiveAdmin(admin);
        Activity activity = Robolectric.buildActivity(OneKeyLockActivity.class).create().get();
        // With the admin already active, creating the activity is enough to lock the screen and
        // finish the activity.
        assertTrue(locked());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anInactiveAdminIsRequestedAndLocksOnceGranted() {
        chooseDeviceAdmin();
        ActivityController<OneKeyLockActivity> controller = Robolectric.buildActivity(OneKeyLockActivity.class).setup();
        Activity activity = controller.get();
        // Without an active admin, the activity asks for one through ACTION_ADD_DEVICE_ADMIN
        // naming this app's receiver, and it does not lock yet.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.getAction());
        assertEquals(admin, request.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        assertFalse(locked());

        // The admin prompt covers the activity, which must wait for its answer.
        controller.pause().stop();
        assertFalse(activity.isFinishing());

        // An OK answer to that request is what triggers the lock.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        assertTrue(locked());
    }

    @Test
    public void theAccessibilityLockGoesThroughTheEnabledServiceElseToItsSettings() {
        // No lock type is stored here, and the test expects the accessibility path. With the
        // service off, the user is sent to the accessibility settings and shown a toast.
        Robolectric.buildActivity(OneKeyLockActivity.class).create();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(context).getNextStartedActivity().getAction());
        assertEquals(context.getString(R.string.msg_enable_accessibility_service), ShadowToast.getTextOfLatestToast());

        enableAccessibilityService();
        Robolectric.buildActivity(OneKeyLockActivity.class).create();
        // Once the service is listed as enabled, locking means starting MyAccessibilityService
        // with ACTION_LOCK.
        Intent lock = shadowOf(context).getNextStartedService();
        assertEquals("com.cylara.onekeylock.ACTION_LOCK", lock.getAction());
        assertEquals(MyAccessibilityService.class.getName(), lock.getComponent().getClassName());
    }

    @Test
    public void theServiceLocksOnlyOnTheLockAction() {
        // onStartCommand is called directly, so only the intent's action decides what the service
        // does.
        MyAccessibilityService service = Robolectric.setupService(MyAccessibilityService.class);
        service.onStartCommand(new Intent("com.cylara.onekeylock.ACTION_DISABLE_ACCESSIBILITY"), 0, 1);
        // The disable action must not lock, so no global action is recorded.
        assertTrue(shadowOf(service).getGlobalActionsPerformed().isEmpty());

        service.onStartCommand(new Intent("com.cylara.onekeylock.ACTION_LOCK"), 0, 2);
        assertEquals(Collections.singletonList(AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN),
                shadowOf(service).getGlobalActionsPerformed());
    }

    private SettingsFragment openPermissions() {
        // Clicks the permissions entry and idles the main looper so the fragment transaction
        // commits. The new screen is found by a tag equal to the preference key.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainSettingsFragment settings = (MainSettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        String key = context.getString(R.string.pref_permissions);
        settings.findPreference(key).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (SettingsFragment) activity.getSupportFragmentManager().findFragmentByTag(key);
    }

    private String helpText() {
        return openPermissions().findPreference(context.getString(R.string.pref_info_permissions)).getTitle().toString();
    }

    @Test
    public void theHelpTellsWhichPermissionsAreOn() {
        assertEquals(context.getString(R.string.msg_info_no_permission_enabled), helpText());
        enableAccessibilityService();
        assertEquals(context.getString(R.string.msg_info_accessibility_service_enabled), helpText());
        shadowOf(policyManager).setActiveAdmin(admin);
        // With both permissions on, the help has three lines joined by newlines: the all-enabled
        // message first, then each single-permission message.
        assertEquals(context.getString(R.string.msg_info_all_permission_enabled) + "\n"
                + context.getString(R.string.msg_info_device_admin_enabled) + "\n"
                + context.getString(R.string.msg_info_accessibility_service_enabled), helpText());
        // Turning the master accessibility setting off counts as disabled, even though this app is
        // still in the enabled-services list.
        Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 0);
        assertEquals(context.getString(R.string.msg_info_device_admin_enabled), helpText());
    }

    @Test
    public void theSwitchesRevokeEachPermission() {
        shadowOf(policyManager).setActiveAdmin(admin);
        enableAccessibilityService();
        SettingsFragment permissions = openPermissions();

        SwitchPreferenceCompat deviceAdmin = (SwitchPreferenceCompat) permissions.findPreference(context.getString(R.string.pref_switch_device_admin));
        deviceAdmin.performClick();
        assertFalse(policyManager.isAdminActive(admin));
        assertEquals(context.getString(R.string.msg_device_admin_disabled), ShadowToast.getTextOfLatestToast());
        // Turning it back on cannot grant the permission, so the switch stays off.
        deviceAdmin.performClick();
        assertFalse(deviceAdmin.isChecked());

        Preference accessibility = permissions.findPreference(context.getString(R.string.pref_switch_accessibility));
        // Switching accessibility off starts the service with ACTION_DISABLE_ACCESSIBILITY, which
        // MyAccessibilityService answers with disableSelf.
        accessibility.performClick();
        Intent disable = shadowOf(context).getNextStartedService();
        assertEquals("com.cylara.onekeylock.ACTION_DISABLE_ACCESSIBILITY", disable.getAction());
        assertEquals(MyAccessibilityService.class.getName(), disable.getComponent().getClassName());
        assertEquals(context.getString(R.string.msg_accessibility_service_disabled), ShadowToast.getTextOfLatestToast());
    }
}
