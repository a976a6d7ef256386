package common.client.app.utils.image;

import android.net.Uri;
import android.text.TextUtils;

public class ImageUrlUtils {
    /** Asks the image server for a width x height version through w and h query parameters. */
    public static String resize(String url, int width, int height) {
        // A null or empty url is returned as it is, not turned into a bare query.
        if (TextUtils.isEmpty(url)) return url;
        // Existing parameters are kept. A url that already has w or h gets a second one appended.
        return Uri.parse(url).buildUpon()
                .appendQueryParameter("w", String.valueOf(width))
                .appendQueryParameter("h", String.valueOf(height))
                .build().toString();
    }
}
