/*
 * getRealPathFromUri sorts the Uri by scheme and, for document Uris, by provider authority. It
 * then either builds the path from the document id or asks a content provider for the _data column
 * through getDataColumn. Branches that cannot resolve a path return null instead of throwing, and
 * getDataColumn closes its cursor whichever way it leaves.
 */
package app.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Turns a picked content Uri into a file path, where the provider tells one.
 */
public class UriUtils {

    /**
     * A file Uri gives its path. A document Uri of the media or external storage providers is
     * resolved to its file; any other content Uri is asked for its "_data" column. Null when no
     * path can be had.
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // Document Uris are checked before the plain content scheme because they are content Uris
        // too, and their _data must be found through the underlying media or download entry.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            // Splits at every colon; only the first two parts are used.
            String[] split = docId.split(":");
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // e.g. "primary:DCIM/a.jpg"
                if (split.length > 1 && "primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
                // Ids that do not start with "primary", such as other volumes, fall through to
                // null.
                return null;
            }
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // e.g. "image:1234"
                if (split.length < 2) {
                    return null;
                }
                Uri contentUri;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    return null;
                }
                // The numeric part is bound as the _id selection argument against the collection
                // for its type.
                return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
            if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // Some download ids carry the path itself after "raw:"; for example,
                // "raw:/storage/x.pdf" gives "/storage/x.pdf".
                if (docId.startsWith("raw:")) {
                    return docId.substring(4);
                }
                try {
                    // Otherwise the id must be a number appended to the public downloads Uri; a
                    // non-numeric id gives null.
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                    return getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            }
            return null;
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            // Any other content Uri is queried directly with no selection; a provider without a
            // _data column yields null.
            return getDataColumn(context, uri, null, null);
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        Cursor cursor = null;
        try {
            // Only the _data column is requested; if the provider rejects the query it throws,
            // which is caught and gives null.
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // Reads the first row only; a missing column gives index -1 and so null.
                return index >= 0 ? cursor.getString(index) : null;
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                // Runs after any of the returns above, so the cursor is closed on success, on an
                // empty result and on failure.
                cursor.close();
            }
        }
        return null;
    }
}
