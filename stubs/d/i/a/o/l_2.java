// Stand-in for Glide's RequestManagerTreeNode under its shrunk name: wraps the real one.
package d.i.a.o;

import com.bumptech.glide.manager.RequestManagerTreeNode;

public final class l_2 {
    public final RequestManagerTreeNode a;

    public l_2(RequestManagerTreeNode node) {
        a = node;
    }
}
