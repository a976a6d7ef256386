// Stand-in for MagicIndicator under its shrunk name: CommonNavigatorAdapter (the real-named stand-in extends
// this), a() = getCount.
package k.a.a.a.e.c.b;

public abstract class a {
    public abstract int a();
}
