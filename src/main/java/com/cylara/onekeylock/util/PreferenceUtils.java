/*
 * Sets the summary of each EditTextPreference to its current stored text. updateAllSummaries walks
 * every key that has a saved value. So preferences that were never saved, keys with no matching
 * preference, and preferences of other types all keep their summary.
 */
package com.cylara.onekeylock.util;

import android.support.v7.preference.EditTextPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceManager;

public class PreferenceUtils {

    public static void updateAllSummaries(PreferenceManager preferenceManager) {
        for (String key : preferenceManager.getSharedPreferences().getAll().keySet()) {
            updateSummary(preferenceManager, key);
        }
    }

    public static void updateSummary(PreferenceManager preferenceManager, String key) {
        // findPreference gives null for a key with no preference on screen. That null fails the
        // instanceof check, so the key is skipped.
        Preference pref = preferenceManager.findPreference(key);
        if (pref instanceof EditTextPreference) {
            EditTextPreference etp =(EditTextPreference) pref;
            pref.setSummary(etp.getText());
        }
    }
}
