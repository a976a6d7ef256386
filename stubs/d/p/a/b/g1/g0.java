// Stand-in for ExoPlayer 2's Util under its shrunk name: T(...) is getUserAgent.
package d.p.a.b.g1;

import android.content.Context;

import com.google.android.exoplayer2.util.Util;

public final class g0 {
    public static String T(Context context, String applicationName) {
        return Util.getUserAgent(context, applicationName);
    }
}
