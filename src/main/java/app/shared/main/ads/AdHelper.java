package app.shared.main.ads;

import android.content.Context;

import app.client.core.ads.AdUtils;

/** The floating ad icon of the search screen. */
public class AdHelper {

    public static void close(Context context) {
        AdUtils.markAdClosed(context);
    }
}
