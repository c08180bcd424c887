/*
 * Converts a content or file Uri into a filesystem path string, or returns null when no path can
 * be found. Document Uris from three known document providers are first mapped to a row in a media
 * or downloads table. Every content Uri that is not handled there goes to getDataColumn, which
 * reads the "_data" column of the first result row. A file Uri simply returns its path.
 */
package com.cylara.onekeylock.util;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class FilePathResolver {

    /**
     * These entries are used by index: 0 to 2 are document providers, and 3 and 4 are checked only
     * for plain content Uris.
     */
    private static String[] documentAuthorities = new String[] {
        "com.android.externalstorage.documents",
        "com.android.providers.downloads.documents",
        "com.android.providers.media.documents",
        "com.google.android.apps.photos.content",
        "com.google.android.apps.photos.contentprovider"
    };

    @SuppressLint("NewApi")
    public static String getPath(Context context, Uri uri) {
        final boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

        /** API >= 19 */
        if (isKitKat && DocumentsContract.isDocumentUri(context, uri)) {
            ImageUtils.logDebug(">= KITKAT & is document uri");
            // ExternalStorageProvider
            if (uri.getAuthority().equals(documentAuthorities[0])) {
                ImageUtils.logDebug("external storage documents");
                // For example, a document id of "primary:DCIM/a.jpg" gives the external storage
                // directory followed by "/DCIM/a.jpg". Any other volume type falls through to the
                // generic content handling.
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                final String type = split[0];

                if ("primary".equalsIgnoreCase(type)) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }

            } else if (uri.getAuthority().equalsIgnoreCase(documentAuthorities[1])) {
                /** DownloadsProvider */
                ImageUtils.logDebug("provider download documents");
                // An id such as "raw:/storage/emulated/0/Download/a.png" holds the path itself;
                // another id that is not a number, such as "msf:42", falls through to the generic
                // content handling below.
                final String id = DocumentsContract.getDocumentId(uri);
                if (id.startsWith("raw:")) {
                    return id.substring(4);
                }
                try {
                    final Uri contentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));

                    return getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    // not a row number
                }
            } else if (uri.getAuthority().equals(documentAuthorities[2])) {
                /** MediaProvider */
                ImageUtils.logDebug("provider media documents");
                // For example, "image:57" queries the Images table with _id=57. The split assumes
                // a colon is present, because split[1] is read before the type is checked.
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                final String type = split[0];

                Uri contentUri = null;
                if ("image".equalsIgnoreCase(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equalsIgnoreCase(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equalsIgnoreCase(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }

                final String selection = "_id=?";
                final String[] selectionArgs = new String[] {split[1]};

                // Other types, such as "document:42", fall through to the generic content handling.
                if (contentUri != null) {
                    return getDataColumn(context, contentUri, selection, selectionArgs);
                }
            }
        }

        /** MediaStore (and general) */
        if (uri.getScheme().equalsIgnoreCase(ContentResolver.SCHEME_CONTENT)) {
            ImageUtils.logDebug("uri is content://");
            // For this authority the last path segment itself is returned as the path, without any
            // query.
            if (uri.getAuthority().equals(documentAuthorities[3])) {
                return uri.getLastPathSegment();
            }

            if (uri.getAuthority().equals(documentAuthorities[4])) {
                // first path segment holding the wrapped content uri, else the first one
                int segment = 0;
                for (int i = 0; i < uri.getPathSegments().size();i++) {
                    if (uri.getPathSegments().get(i).contains("content")) {
                        segment = i;
                        break;
                    }
                }
                return getDataColumn(context, Uri.parse(
                    uri.getPathSegments().get(segment)), null, null);
            }

            return getDataColumn(context, uri, null, null);
        }

        /** File */
        if (uri.getScheme().equalsIgnoreCase(ContentResolver.SCHEME_FILE)) {
            ImageUtils.logDebug("uri is file://");
            return uri.getPath();

        }

        // Null is returned for any other scheme, and for document cases that produce no path and
        // are not content Uris.
        return null;
    }

    /**
     * Queries only the "_data" column and returns its value from the first row. It returns null
     * when the resolver gives no cursor or the cursor has no rows. The cursor is closed in the
     * finally block on every path, including a thrown exception. If a row exists but has no
     * "_data" column, getColumnIndexOrThrow throws to the caller.
     */
    private static String getDataColumn(Context context, Uri uri,
                                        String selection, String[] selectionArgs)
    {
        Cursor cursor = null;
        String column = "_data";
        String[] projection = {
            column
        };

        try {
            cursor = context.getContentResolver().query(uri, projection,
                selection, selectionArgs, null);

            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndexOrThrow(column);

                return cursor.getString(index);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

}
