/*
 * Backs the preference screen inflated from R.xml.preferences and answers the icon list's
 * callbacks. A picked image goes from the system picker through onActivityResult into two scaled
 * files, then a database row, then the list adapter. A deletion goes to the database first and to
 * the adapter second. Summaries follow the shared preferences through a listener that is
 * registered only between onResume and onPause, and the permissions summary is rebuilt from system
 * state on every call. onCreatePreferences must run before any callback, because it creates
 * iconDatabase and iconPreference.
 */
package com.cylara.onekeylock.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.widget.Toast;

import com.cylara.onekeylock.MainApplication;
import com.cylara.onekeylock.R;
import com.cylara.onekeylock.activity.OneKeyLockActivity;
import com.cylara.onekeylock.database.IconDatabase;
import com.cylara.onekeylock.model.IconItem;
import com.cylara.onekeylock.preference.IconPreference;
import com.cylara.onekeylock.util.FilePathResolver;
import com.cylara.onekeylock.util.ImageUtils;
import com.cylara.onekeylock.util.PreferenceUtils;

import java.io.File;
import java.util.Date;

/**
 * The main settings screen: the shortcut's icon, name and lock type, the permissions entry and the
 * ads switch.
 */
public class MainSettingsFragment extends PreferenceFragmentCompat
        implements IconPreference.IconListener, SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Request code that lets onActivityResult ignore results from any other activity this fragment
     * starts.
     */
    private static final int PICK_IMAGE = 1;

    private IconPreference iconPreference;
    private IconDatabase iconDatabase;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.preferences, rootKey);
        // Created before the listener is set below, because every icon callback uses it.
        iconDatabase = new IconDatabase(getContext());

        iconPreference = (IconPreference) findPreference(getString(R.string.pref_icon));
        iconPreference.setListener(this);

        // Fills every summary once at start. After that, changes are handled one key at a time in
        // onSharedPreferenceChanged.
        PreferenceUtils.updateAllSummaries(getPreferenceManager());
        updatePermissionSummary();
    }

    @Override
    public void onResume() {
        super.onResume();
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        // Unregistering before super keeps summary updates to the span in which the screen is
        // resumed, matching the registration in onResume.
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        PreferenceUtils.updateSummary(getPreferenceManager(), key);
    }

    /**
     * Sets the permissions entry's summary from the live state of both permissions.
     */
    public void updatePermissionSummary() {
        boolean isDeviceAdmin = OneKeyLockActivity.isDeviceAdminActive(getContext());
        boolean isAccessibility = OneKeyLockActivity.isAccessibilityServiceEnabled(getContext());
        int statusId;

        // The case with both flags is tested first, because each single-flag branch would also
        // match it. For example, with only device admin active, the second branch picks
        // msg_info_device_admin_enabled.
        if (isDeviceAdmin && isAccessibility)
            statusId = R.string.msg_info_all_permission_enabled;
        else if (isDeviceAdmin)
            statusId = R.string.msg_info_device_admin_enabled;
        else if (isAccessibility)
            statusId = R.string.msg_info_accessibility_service_enabled;
        else
            statusId = R.string.msg_info_no_permission_enabled;

        findPreference(getString(R.string.pref_permissions)).setSummary(getString(statusId));
    }

    @Override
    public void onIconSelected(IconItem item) {
        // apply updates the in-memory preferences at once and writes to disk in the background.
        getPreferenceManager().getSharedPreferences().edit()
                .putInt(getString(R.string.pref_icon), item.getId()).apply();
        // The list is rebound on the next layout pass, after the new selection is set.
        iconPreference.getAdapter().deselectAll();
        // Clearing every item before selecting this one leaves exactly one item selected.
        item.setSelected(true);
        iconPreference.setSummary(item.getName());
    }

    @Override
    public void onAddIconClicked() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_IMAGE);
    }

    /**
     * Stores the picked image as a launcher-sized icon and a thumbnail, or shows why it is refused.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGE || resultCode != Activity.RESULT_OK)
            return;

        // A null path means the URI could not be turned into a file, and the user sees the same
        // error as for a refused image.
        String path = FilePathResolver.getPath(getContext(), data.getData());
        if (path == null) {
            Toast.makeText(getContext(), getString(R.string.msg_error_image), Toast.LENGTH_LONG).show();
            return;
        }
        File source = new File(path);
        // The name is a millisecond timestamp plus the source's extension. The same name is used
        // in both directories, so an icon and its thumbnail pair up by name.
        String fileName = ImageUtils.formatDate("yyyyMMddHHmmssSSS", new Date()) + "."
                + ImageUtils.getFileExtension(path);
        File icon = new File(MainApplication.imagesDir, fileName);
        File thumbnail = new File(MainApplication.thumbnailsDir, fileName);

        // The || stops at the first refusal, so the thumbnail is written only after the
        // launcher-sized icon succeeds. Both deletes still run, and File.delete on a missing file
        // just returns false.
        if (!ImageUtils.scaleAndSaveBitmap(source, icon, ImageUtils.getLauncherIconSize(getContext()))
                || !ImageUtils.scaleAndSaveBitmap(source, thumbnail, MainApplication.iconSize)) {
            // scaleAndSaveBitmap leaves an empty destination file behind when it refuses.
            icon.delete();
            thumbnail.delete();
            Toast.makeText(getContext(), getString(R.string.msg_error_image), Toast.LENGTH_LONG).show();
            return;
        }

        IconItem item = new IconItem();
        item.setName(source.getName());
        item.setUri(icon.getPath());
        item.setThumbUri(thumbnail.getPath());
        // The database assigns the id, and the adapter item must carry it so that a later
        // selection or deletion refers to this row.
        item.setId((int) iconDatabase.insertIcon(item));
        iconPreference.getAdapter().addItem(item);
    }

    @Override
    public void onIconEdited(final IconItem item) {
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.msg_confirm_delete_icon)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The adapter changes only when the database reports a removal, so a
                        // failed delete leaves the item in the list.
                        if (iconDatabase.deleteIcon(item))
                            iconPreference.getAdapter().removeItem(item);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
