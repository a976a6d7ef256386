// Stand-in for Glide's TransitionOptions under its shrunk name.
package d.i.a;

import com.bumptech.glide.TransitionOptions;

public abstract class j_2<C extends j_2<C, T>, T> extends TransitionOptions<C, T> {
}
