/*
 * Shows the app's permission settings and lets the user revoke device admin and, on Android 9 and
 * later, the accessibility service. onCreatePreferences inflates the preference XML and sets each
 * switch from the current grant. A granted permission leaves its switch checked, and a missing one
 * leaves it disabled, so a switch can only move from on to off. onPreferenceChange handles that
 * move by revoking the permission and showing a toast, while a help preference's title sums up
 * which permissions are active. The action bar title comes from setTitle, which takes effect only
 * if called before onActivityCreated.
 */
package com.cylara.onekeylock.fragment;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.SwitchPreferenceCompat;
import android.view.View;
import android.widget.Toast;

import com.cylara.onekeylock.R;
import com.cylara.onekeylock.activity.OneKeyLockActivity;
import com.cylara.onekeylock.preference.HelpPreference;
import com.cylara.onekeylock.service.MyAccessibilityService;
import com.cylara.onekeylock.service.MyDeviceAdminReceiver;

public class SettingsFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceChangeListener {

    private SwitchPreferenceCompat deviceAdminSwitch;
    private SwitchPreferenceCompat accessibilitySwitch;
    private HelpPreference helpPreference;
    /**
     * Applied to the action bar once, in onActivityCreated; a setTitle call after that point does
     * not change the current action bar.
     */
    private String title = "";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setActionBarTitle(title);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.preferences, rootKey);

        // The cast assumes the XML declares a HelpPreference under this key. Both setup methods
        // call setTitle on it, so it must be present.
        helpPreference = (HelpPreference) findPreference(getString(R.string.pref_info_permissions));

        // VERSION_CODES.P is the cutoff. Below it only the device admin switch is set up, and the
        // accessibility switch gets no listener or state.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
            setupDeviceAdminOnly();
        else
            setupDevicePolicyAndAccessibility();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int bgColor = ContextCompat.getColor(getContext(), R.color.background_material_light);
        view.setBackgroundColor(bgColor);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // A switch only revokes; turning one back on can't grant the permission, so it is refused.
        if (preference instanceof SwitchPreferenceCompat && !(Boolean) newValue) {
            int statusId;

            // Only the two known switch keys revoke anything. Any other switch returns false,
            // which rejects the change and keeps its current state.
            if (preference.getKey().equals(getString(R.string.pref_switch_device_admin))) {
                final DevicePolicyManager manager = (DevicePolicyManager) getContext().getSystemService(Context.DEVICE_POLICY_SERVICE);
                // Revokes admin rights for the MyDeviceAdminReceiver component of this app.
                manager.removeActiveAdmin(new ComponentName(getContext(), MyDeviceAdminReceiver.class));
                statusId = R.string.msg_device_admin_disabled;
            } else if (preference.getKey().equals(getString(R.string.pref_switch_accessibility))) {
                // Nothing is switched off here directly: a custom action is sent to the
                // accessibility service through startService, and the service handles it.
                final Intent intent = new Intent(getContext(), MyAccessibilityService.class);
                intent.setAction("com.cylara.onekeylock.ACTION_DISABLE_ACCESSIBILITY");
                getActivity().startService(intent);

                statusId = R.string.msg_accessibility_service_disabled;
            } else
                return false;

            Toast.makeText(getContext(), getString(statusId), Toast.LENGTH_SHORT).show();
            // Returning true accepts the change, so the switch stays unchecked.
            return true;
        }

        return false;
    }

    private void setActionBarTitle(String title) {
        // The host must be an AppCompatActivity; any other activity type makes this cast throw
        // ClassCastException. The title and up arrow are applied only when an action bar exists.
        final AppCompatActivity activity = (AppCompatActivity) getActivity();
        final ActionBar actionBar = activity.getSupportActionBar();

        if (actionBar != null) {
            actionBar.setTitle(title);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setupDevicePolicyAndAccessibility() {
        int statusId;
        String statusMsg;

        deviceAdminSwitch = (SwitchPreferenceCompat) findPreference(getString(R.string.pref_switch_device_admin));
        accessibilitySwitch = (SwitchPreferenceCompat) findPreference(getString(R.string.pref_switch_accessibility));
        deviceAdminSwitch.setOnPreferenceChangeListener(this);
        accessibilitySwitch.setOnPreferenceChangeListener(this);

        boolean isDeviceAdmin = OneKeyLockActivity.isDeviceAdminActive(getContext());
        boolean isAccessibility = OneKeyLockActivity.isAccessibilityServiceEnabled(getContext());

        // When a permission is not granted, its switch is disabled. When it is granted, the switch
        // is checked and left enabled so that it can be turned off.
        if (!isDeviceAdmin)
            deviceAdminSwitch.setEnabled(false);
        else
            deviceAdminSwitch.setChecked(true);

        if (!isAccessibility)
            accessibilitySwitch.setEnabled(false);
        else
            accessibilitySwitch.setChecked(true);

        if (!isDeviceAdmin && !isAccessibility) {
            statusMsg = getString(R.string.msg_info_no_permission_enabled);
            helpPreference.setTitle(statusMsg);
        } else if (isDeviceAdmin && !isAccessibility) {
            statusMsg = getString(R.string.msg_info_device_admin_enabled);
            helpPreference.setTitle(statusMsg);
        } else if (isDeviceAdmin) {
            statusId = R.string.msg_info_accessibility_service_enabled;
            final StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(getString(R.string.msg_info_all_permission_enabled));
            stringBuilder.append("\n");
            stringBuilder.append(getString(R.string.msg_info_device_admin_enabled));
            stringBuilder.append("\n");
            stringBuilder.append(getString(statusId));
            helpPreference.setTitle(stringBuilder);
        } else {
            statusId = R.string.msg_info_accessibility_service_enabled;
            statusMsg = getString(statusId);
            helpPreference.setTitle(statusMsg);
        }
    }

    public void setupDeviceAdminOnly() {
        deviceAdminSwitch = (SwitchPreferenceCompat) findPreference(getString(R.string.pref_switch_device_admin));
        deviceAdminSwitch.setOnPreferenceChangeListener(this);
        String statusMsg;
        int statusId;

        // This follows the same rule as the two-switch setup. If admin is not active, the switch
        // is disabled and the title shows the no-permission text; if it is active, the switch is
        // checked and the title shows the admin text.
        if (!OneKeyLockActivity.isDeviceAdminActive(getContext())) {
            statusId = R.string.msg_info_no_permission_enabled;
            statusMsg = getString(statusId);
            deviceAdminSwitch.setEnabled(false);
            helpPreference.setTitle(statusMsg);
        } else {
            statusId = R.string.msg_info_device_admin_enabled;
            statusMsg = getString(statusId);
            deviceAdminSwitch.setChecked(true);
            helpPreference.setTitle(statusMsg);
        }
    }
}
