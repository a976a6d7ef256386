/*
 * Provides a shared singleton whose prepare method has no body.
 */
package d.g.a.a.interstitial;

import android.app.Activity;

public final class AdHelper {

    public static final AdHelper instance = new AdHelper();

    public final void prepare(final Activity activity) {
    }
}
