package com.velsavex.corephoto.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Turns a picture Uri into a file path.
 */
public class PathUtils {
    private static final String MEDIA_DOCUMENTS_AUTHORITY = "com.android.providers.media.documents";

    private PathUtils() {
    }

    /**
     * Resolves file:// Uris, content:// Uris that have a MediaStore DATA column, and media document
     * Uris of images ("image:ID" from the system picker).
     *
     * @return The absolute file path, or null when the Uri can't be resolved.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }

        String scheme = uri.getScheme();

        if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(scheme)) {
            return uri.getPath();
        }

        if (!ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(scheme)) {
            return null;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && DocumentsContract.isDocumentUri(context, uri)) {
            if (!MEDIA_DOCUMENTS_AUTHORITY.equals(uri.getAuthority())) {
                return null;
            }

            // The document id is "<type>:<row id>", for example "image:42".
            String[] parts = DocumentsContract.getDocumentId(uri).split(":");
            if (parts.length != 2 || !"image".equals(parts[0])) {
                return null;
            }

            return queryDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Images.Media._ID + "=?", new String[]{ parts[1] });
        }

        return queryDataColumn(context, uri, null, null);
    }

    private static String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = null;

        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            // Providers without a DATA column or without access throw here; the Uri stays
            // unresolved.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }
}
