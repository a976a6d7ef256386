// Stand-in for Glide's ViewTarget under its shrunk name: only the static tag id setter.
package d.i.a.r.l;

import com.bumptech.glide.request.target.ViewTarget;

public final class j_2 {
    @SuppressWarnings("deprecation")
    public static void setTagId(int tagId) {
        ViewTarget.setTagId(tagId);
    }
}
