// Stand-in for AndroidSVG's SVG under its shrunk name: wraps a parsed com.caverock.androidsvg.SVG.
package d.j.a;

import com.caverock.androidsvg.SVG;

public final class h_2 {
    public final SVG a;

    public h_2(SVG svg) {
        a = svg;
    }
}
