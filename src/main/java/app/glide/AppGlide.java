/*
 * Returns Glide's request manager for a context, delegating to Glide.with with no extra setup.
 */
package app.glide;

import android.content.Context;

import androidx.annotation.NonNull;

/** Entry point for requests; the managers it hands out are AppRequestManager (see GeneratedAppGlideModuleImpl). */
public final class AppGlide {
    private AppGlide() {
    }

    @NonNull
    public static com.bumptech.glide.RequestManager with(@NonNull Context context) {
        return com.bumptech.glide.Glide.with(context);
    }
}
