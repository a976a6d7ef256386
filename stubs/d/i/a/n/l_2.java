// Stand-in for Glide's Transformation under its shrunk name.
package d.i.a.n;

import com.bumptech.glide.load.Transformation;

public interface l_2<T> extends Transformation<T> {
}
