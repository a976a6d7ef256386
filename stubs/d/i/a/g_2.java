// Stand-in for Glide's Priority under its shrunk name.
package d.i.a;

public enum g_2 {
    IMMEDIATE, HIGH, NORMAL, LOW
}
