/*
 * Tests the two ways a lock shortcut is made. The first is pinning through MainActivity's button,
 * which reads the stored name and icon id. The second is answering a launcher's shortcut request
 * through AddShortCutActivity. Native graphics mode keeps real pixels in the icons, so centreOf
 * can compare colours. Pinned shortcuts build up within a test, so a second pin finds two.
 */
package com.cylara.onekeylock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.preference.PreferenceManager;

import com.cylara.onekeylock.activity.AddShortCutActivity;
import com.cylara.onekeylock.activity.MainActivity;
import com.cylara.onekeylock.activity.OneKeyLockActivity;
import com.cylara.onekeylock.database.IconDatabase;
import com.cylara.onekeylock.model.IconItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShortcutTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    private final String lockActivity = OneKeyLockActivity.class.getName();

    /** Stores a green square icon file, or only its path when the file is to be missing. */
    private int storeIcon(boolean withFile) throws Exception {
        // Writes a 48-pixel green PNG into the files directory, or skips the file when withFile is
        // false. It stores the same path as both icon and thumbnail and returns the new row's id.
        File file = new File(context.getFilesDir(), "stored.png");
        if (withFile) {
            Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.GREEN);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        IconItem item = new IconItem();
        item.setName("stored");
        item.setUri(file.getPath());
        item.setThumbUri(file.getPath());
        return (int) new IconDatabase(context).insertIcon(item);
    }

    private List<ShortcutInfo> pinAs(String name, int iconId) {
        // commit writes before the activity is built, so the button reads this name and icon id.
        prefs.edit().putString(context.getString(R.string.pref_name), name)
                .putInt(context.getString(R.string.pref_icon), iconId).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.fabSettings).performClick();
        return context.getSystemService(ShortcutManager.class).getPinnedShortcuts();
    }

    private static int centreOf(ShortcutInfo shortcut) {
        // (24, 24) is the centre of a 48-pixel icon.
        return shortcut.getIcon().getBitmap().getPixel(24, 24);
    }

    @Test
    public void theButtonPinsALockShortcutWithTheSavedNameAndIcon() throws Exception {
        List<ShortcutInfo> pinned = pinAs("Lock now", MainApplication.secondaryIconId);
        assertEquals(1, pinned.size());
        assertEquals("Lock now", pinned.get(0).getShortLabel());
        assertEquals(lockActivity, pinned.get(0).getIntent().getComponent().getClassName());
        // The pinned intent targets OneKeyLockActivity, and the icon's centre must equal this
        // fixed colour.
        assertEquals(Color.rgb(255, 111, 0), centreOf(pinned.get(0)));

        pinned = pinAs("Stored", storeIcon(true));
        assertEquals(2, pinned.size());
        // The stored shortcut is found by its label, so the check does not depend on list order.
        ShortcutInfo stored = "Stored".equals(pinned.get(0).getShortLabel()) ? pinned.get(0) : pinned.get(1);
        assertEquals(Color.GREEN, centreOf(stored));
    }

    @Test
    public void aStoredIconWhoseFileIsGoneShowsTheError() throws Exception {
        List<ShortcutInfo> pinned = pinAs("Lock", storeIcon(false));
        // With the icon file missing, nothing is pinned and msg_error_create_icon is shown.
        assertTrue(pinned.isEmpty());
        assertEquals(context.getString(R.string.msg_error_create_icon), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLauncherAskingForAShortcutGetsTheLockWithNameAndIcon() throws Exception {
        // Creating the activity is enough, because it sets its result at once without any user
        // step.
        Activity activity = Robolectric.buildActivity(AddShortCutActivity.class).create().get();
        Intent result = shadowOf(activity).getResultIntent();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(context.getString(R.string.app_name), result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent shortcut = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(lockActivity, shortcut.getComponent().getClassName());
        Bitmap icon = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
        // With no icon id stored, the centre of the returned bitmap must equal this fixed colour.
        assertEquals(Color.rgb(21, 101, 192), icon.getPixel(24, 24));

        // An icon id whose file is missing still yields RESULT_OK and the same centre colour as
        // above, unlike the pinning path, which refuses it.
        prefs.edit().putInt(context.getString(R.string.pref_icon), storeIcon(false)).commit();
        activity = Robolectric.buildActivity(AddShortCutActivity.class).create().get();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        icon = shadowOf(activity).getResultIntent().getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
        assertEquals(Color.rgb(21, 101, 192), icon.getPixel(24, 24));
    }
}
