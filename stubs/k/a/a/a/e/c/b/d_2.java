// Stand-in for MagicIndicator under its shrunk name: IPagerTitleView (the real-named interface extends this).
package k.a.a.a.e.c.b;

public interface d_2 {
}
