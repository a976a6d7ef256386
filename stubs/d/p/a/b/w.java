// Stand-in for ExoPlayer 2's ExoPlayerFactory under its shrunk name: b(...) is newSimpleInstance.
package d.p.a.b;

import android.content.Context;

public final class w {
    public static r0 b(Context context) {
        return new r0(context);
    }
}
