/*
 * Static helpers for image handling. They map screen density to a resource folder name and a
 * launcher icon size, format dates, and write debug logs. They also save a square, scaled PNG copy
 * of an image file and extract a file extension.
 */
package com.cylara.onekeylock.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageUtils {

    /**
     * get resource folder name based on screen density
     */
    public static String getDensityFolder(Context context) {
        String folder;

        Resources r = context.getResources();
        // The thresholds are checked from largest to smallest, so each density falls into the
        // highest bucket it reaches. For example, 2.625 gives "xhdpi" and 0.75 gives "ldpi".
        double density = r.getDisplayMetrics().density;
        if (density >= 4.0) {
            folder = "xxxhdpi";
        } else if (density >= 3.0) {
            folder = "xxhdpi";
        } else if (density >= 2.0) {
            folder = "xhdpi";
        } else if (density >= 1.5) {
            folder = "hdpi";
        } else if (density >= 1.0) {
            folder = "mdpi";
        } else {
            folder = "ldpi";
        }

        return folder;
    }

    /**
     * date time format
     */
    public static String formatDate(String format, Date date) {
        // An invalid pattern makes the constructor throw, and a null date makes format throw. Both
        // are caught and produce the fixed message instead.
        try {
            SimpleDateFormat fmt;
            fmt = new SimpleDateFormat(format);
            return fmt.format(date);
        } catch (Exception ignored) {
        }
        return "Invalid date format";
    }

    @SuppressLint("SimpleDateFormat")
    public static SimpleDateFormat createDateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    public static void logDebug(String message) {
        Log.d("DEBUG:", message);
    }

    /**
     * scale bitmap and save to file
     *
     * @return false if the source is larger than 1024 px or not roughly square, or on error
     */
    public static boolean scaleAndSaveBitmap(File src, File dst, int newSize) {
        try {
            // The directory and an empty target file are created before the source is decoded, so
            // they remain even when the method later returns false.
            if (!dst.getParentFile().exists()) {
                logDebug("destination directory not found, create one");
                dst.getParentFile().mkdirs();
            }
            if (!dst.exists()) {
                logDebug("destination file not found, create one");
                dst.createNewFile();
            }

            // decodeFile returns null for an unreadable or undecodable source. The call on bm
            // below then throws, and that exception is caught, giving false.
            Bitmap bm = BitmapFactory.decodeFile(src.getPath());

            // The source is accepted only when neither side exceeds 1024 px and the long side is
            // at most 1.045 times the short side. For example, 1000x960 (ratio about 1.042)
            // passes, while 1000x950 (ratio about 1.053) is rejected.
            if (!((bm.getWidth() > 1024 || bm.getHeight() > 1024) ||
                ((bm.getWidth() > bm.getHeight()) && (((float) bm.getWidth() / bm.getHeight()) > 1.045F)) ||
                ((bm.getHeight() > bm.getWidth()) && (((float) bm.getHeight() / bm.getWidth()) > 1.045F)))) {

                // The image is always scaled to a newSize by newSize square, without filtering.
                Bitmap resizeBitmap = Bitmap.createScaledBitmap(bm, newSize, newSize, false);

                FileOutputStream out = new FileOutputStream(dst);

                resizeBitmap.compress(Bitmap.CompressFormat.PNG, 90, out);

                out.flush();
                out.close();

                // Both bitmaps are recycled only after the PNG has been written and the stream
                // closed.
                bm.recycle();
                resizeBitmap.recycle();

                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Maps the density folder to a pixel size. For example, density 3.0 gives "xxhdpi", which
     * gives 144.
     */
    public static int getLauncherIconSize(Context context) {
        int size = 128;

        String folder = getDensityFolder(context);
        // The == comparisons match because getDensityFolder returns these same string literals.
        if (folder == "ldpi") {
            size = 36;
        } else if (folder == "mdpi") {
            size = 48;
        } else if (folder == "hdpi") {
            size = 72;
        } else if (folder == "xhdpi") {
            size = 96;
        } else if (folder == "xxhdpi") {
            size = 144;
        } else if (folder == "xxxhdpi") {
            size = 196;
        }

        return size;
    }

    /**
     * get file's extension
     *
     * @return file extension, null if none
     */
    public static String getFileExtension(String fileName) {
        String ext = null;
        // Only a dot after the first character counts, so ".hidden" gives null. "photo.PNG" gives
        // "png", because the extension is lower-cased.
        int i = fileName.lastIndexOf(".");

        if (i > 0) {
            ext = fileName.substring(i + 1).toLowerCase();
        }

        return ext;
    }
}
