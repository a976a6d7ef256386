package app.storage.file;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.List;

/** The file behind a uri, where the uri tells it. */
public final class UriPathResolver {
    private UriPathResolver() {
    }

    /** A file uri's path, or the data column of a media content uri; null otherwise. */
    public static String getPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Document uris and non-content schemes are not queried.
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()) || isDocumentUri(uri)) {
            return null;
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        // The provider may return a null cursor, no row, or no data column (index -1); each case
        // gives null.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                return column < 0 ? null : cursor.getString(column);
            }
        } catch (RuntimeException e) {
            // a provider without a data column
        }
        return null;
    }

    /** A document provider's uri: content://authority/document/id. */
    public static boolean isDocumentUri(Uri uri) {
        List<String> segments = uri.getPathSegments();
        return ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()) && segments.size() >= 2 && "document".equals(segments.get(0));
    }
}
