/*
 * UI tests of MainActivity and its settings list under Robolectric. The h720dp qualifier gives a
 * tall screen, so the rows the tests reach for, such as the icon list and the ad banner, are laid
 * out as children of the list view. Each test builds a fresh activity through start and acts on
 * views or preferences. It then idles the main looper so posted layout and fragment work finishes
 * before asserting.
 */
package com.cylara.onekeylock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.preference.EditTextPreference;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cylara.onekeylock.activity.MainActivity;
import com.cylara.onekeylock.fragment.SettingsFragment;
import com.cylara.onekeylock.fragment.MainSettingsFragment;
import com.cylara.onekeylock.service.MyDeviceAdminReceiver;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h720dp")
public class MainActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

    private MainActivity activity;
    private MainSettingsFragment settings;

    private void start() {
        // setup takes the activity through create, start and resume, so the settings fragment is
        // already attached to R.id.container.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settings = (MainSettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Counts AdView instances anywhere in the tree under view, descending through every ViewGroup
     * child.
     */
    private static int countAdViews(View view) {
        int count = view instanceof AdView ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                count += countAdViews(((ViewGroup) view).getChildAt(i));
            }
        }
        return count;
    }

    @Test
    public void startsWithTheSettingsInItsContainerAndTheButtonBound() {
        start();
        assertSame(activity.findViewById(R.id.container), settings.getView().getParent());
        // At least six rows must be bound from the preference XML.
        assertTrue(settings.getListView().getAdapter().getItemCount() >= 6);
        assertTrue(activity.findViewById(R.id.fabSettings).hasOnClickListeners());
    }

    @Test
    public void appCompatResourcesLoadAColorStateList() {
        // Only the result is checked: the appcompat colour resource must come back as a stateful
        // list.
        ColorStateList colors = android.support.v7.c.a.a.getColorStateList(context,
                android.support.v7.appcompat.R.color.abc_primary_text_material_light);
        assertTrue(colors.isStateful());
    }

    @Test
    public void tappingAnIconStoresItsIdAndMovesTheSelection() {
        start();
        RecyclerView icons = settings.getListView().findViewById(R.id.iconPrefList);
        // Child 1 holds the icon whose id is secondaryIconId, and tapping its image goes through
        // onIconSelected.
        icons.getChildAt(1).findViewById(R.id.iconImage).performClick();
        idle();

        assertEquals(MainApplication.secondaryIconId, prefs.getInt(context.getString(R.string.pref_icon), 0));
        assertEquals(context.getString(R.string.pref_title_name_default_2),
                settings.findPreference(context.getString(R.string.pref_icon)).getSummary().toString());
        // The foreground drawables show that the selection moved: the first card is back to
        // list_item_background and the second now has card_border.
        assertEquals(R.drawable.list_item_background, foregroundOf(icons.getChildAt(0)));
        assertEquals(R.drawable.card_border, foregroundOf(icons.getChildAt(1)));
    }

    private static int foregroundOf(View card) {
        return shadowOf(((CardView) card).getForeground()).getCreatedFromResId();
    }

    @Test
    public void aNameTypedInShowsAsTheSummary() {
        start();
        EditTextPreference name = (EditTextPreference) settings.findPreference(context.getString(R.string.pref_name));
        // Before anything is typed, the summary shows the app name.
        assertEquals(context.getString(R.string.app_name), name.getSummary());

        name.performClick();
        idle();
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText("Lock now");
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals("Lock now", name.getSummary());
    }

    @Test
    public void thePermissionsEntryOpensItsScreenAndBackRefreshesTheSummary() {
        start();
        String key = context.getString(R.string.pref_permissions);
        settings.findPreference(key).performClick();
        idle();

        ActionBar actionBar = activity.getSupportActionBar();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(key) instanceof SettingsFragment);
        assertEquals(context.getString(R.string.pref_title_permissions), actionBar.getTitle());
        assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        DevicePolicyManager manager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // The admin is activated while the permissions screen is open, so only a refresh on the
        // way back can show it in the summary.
        shadowOf(manager).setActiveAdmin(new ComponentName(context, MyDeviceAdminReceiver.class));
        activity.onBackPressed();
        idle();

        // Back pops the permissions screen, and the title and up arrow return to the main screen's
        // state.
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(context.getString(R.string.app_name), actionBar.getTitle());
        assertFalse((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals(context.getString(R.string.msg_info_device_admin_enabled), settings.findPreference(key).getSummary());
    }

    @Test
    public void theBannerRowHoldsTheAdOnlyWhileAdsAreOn() {
        start();
        assertEquals(1, countAdViews(settings.getListView()));
        // Binding the ad row again after notifyDataSetChanged must reuse it rather than add a
        // second AdView.
        settings.getListView().getAdapter().notifyDataSetChanged();
        idle();
        assertEquals(1, countAdViews(settings.getListView()));

        // Once ads are disabled, rebinding empties the banner row, and a freshly started activity
        // does not show the ad either.
        prefs.edit().putBoolean(context.getString(R.string.pref_disable_ads), true).commit();
        settings.getListView().getAdapter().notifyDataSetChanged();
        idle();
        assertEquals(0, countAdViews(settings.getListView()));
        start();
        assertEquals(0, countAdViews(settings.getListView()));
    }
}
