package app.glide;

import android.content.Context;

import androidx.annotation.NonNull;

/** Entry point for requests; the managers it hands out are AppRequestManager (see GeneratedAppGlideModuleImpl). */
public final class AppGlide {
    /**
     * Holds only a static entry point and is never instantiated.
     */
    private AppGlide() {
    }

    @NonNull
    public static d.i.a.i_2 with(@NonNull Context context) {
        return d.i.a.c_2.v(context);
    }
}
