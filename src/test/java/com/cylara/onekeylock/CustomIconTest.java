/*
 * Drives the custom-icon flow end to end under Robolectric. pick opens MainActivity, taps the add
 * button, checks the picker intent and answers it with an image URI. The tests then check the icon
 * database, the stored files and the size of the icon list. Native graphics mode makes Bitmap
 * encode and decode real pixels, which sideOf needs in order to measure the stored files. The list
 * holds two items before any pick.
 */
package com.cylara.onekeylock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.cylara.onekeylock.activity.MainActivity;
import com.cylara.onekeylock.database.IconDatabase;
import com.cylara.onekeylock.model.IconItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomIconTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private MainActivity activity;
    private RecyclerView icons;

    private File image(int width, int height) throws Exception {
        // Uses the same file name on every call, so each test overwrites one blank PNG of the
        // requested size in the cache directory.
        File image = new File(context.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return image;
    }

    /** Taps "add icon" and answers the image picker with the given image. */
    private void pick(Uri image) {
        // Builds a fresh activity for each pick, so the icons field always points at the list that
        // receives the new item.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        icons = activity.findViewById(R.id.iconPrefList);
        activity.findViewById(R.id.buttonAddIcon).performClick();

        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(image));
        // Runs work posted to the main looper, such as list updates, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int sideOf(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        // Fails unless the stored bitmap is square, then returns its side.
        assertEquals(bitmap.getWidth(), bitmap.getHeight());
        return bitmap.getWidth();
    }

    @Test
    public void aPickedSquareImageIsStoredAndALongPressDeletesIt() throws Exception {
        pick(Uri.fromFile(image(300, 300)));
        List<IconItem> stored = new IconDatabase(context).getAllIcons();
        assertEquals(1, stored.size());
        // The 300-pixel source is scaled down to 48 pixels for the launcher copy and to
        // MainApplication.iconSize for the thumbnail.
        assertEquals(48, sideOf(stored.get(0).getUri()));
        assertEquals(MainApplication.iconSize, sideOf(stored.get(0).getThumbUri()));
        assertEquals(3, icons.getAdapter().getItemCount());

        // The new icon sits at index 2, after the two items already listed. A long press opens the
        // delete confirmation, and OK confirms it.
        icons.getChildAt(2).findViewById(R.id.iconImage).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(new IconDatabase(context).getAllIcons().isEmpty());
        // Deleting must remove both image files as well as the database row.
        assertFalse(new File(stored.get(0).getUri()).exists());
        assertFalse(new File(stored.get(0).getThumbUri()).exists());
        assertEquals(2, icons.getAdapter().getItemCount());
    }

    @Test
    public void anImageFromDownloadsWhoseIdHoldsItsPathIsStored() throws Exception {
        String downloads = "com.android.providers.downloads.documents";
        // Registers a documents provider under the downloads authority, so the URI built below
        // counts as a document URI. Its id, raw: followed by the file path, is what
        // FilePathResolver has to turn back into a path.
        ProviderInfo provider = new ProviderInfo();
        provider.authority = downloads;
        provider.packageName = downloads;
        provider.name = "DownloadStorageProvider";
        shadowOf(context.getPackageManager()).addOrUpdateProvider(provider);
        shadowOf(context.getPackageManager()).addIntentFilterForProvider(
                new ComponentName(downloads, provider.name), new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));

        pick(DocumentsContract.buildDocumentUri(downloads, "raw:" + image(300, 300).getPath()));
        assertEquals(1, new IconDatabase(context).getAllIcons().size());
    }

    @Test
    public void anImageFarFromSquareIsRefusedAndNothingStored() throws Exception {
        // A 2:1 image is refused: the toast shows, no row is stored, both directories are empty
        // again and the list keeps its two items.
        pick(Uri.fromFile(image(600, 300)));
        assertEquals(context.getString(R.string.msg_error_image), ShadowToast.getTextOfLatestToast());
        assertTrue(new IconDatabase(context).getAllIcons().isEmpty());
        assertEquals(0, MainApplication.imagesDir.list().length);
        assertEquals(0, MainApplication.thumbnailsDir.list().length);
        assertEquals(2, icons.getAdapter().getItemCount());
    }
}
