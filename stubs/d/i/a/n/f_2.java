// Stand-in for Glide's Key under its shrunk name.
package d.i.a.n;

import com.bumptech.glide.load.Key;

import java.nio.charset.Charset;

public interface f_2 extends Key {
    Charset a_4 = CHARSET;
}
