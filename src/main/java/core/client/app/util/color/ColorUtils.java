package core.client.app.util.color;

public class ColorUtils {
    /** The colour with its alpha replaced by alpha (0..1). */
    public static int applyAlpha(float alpha, int color) {
        // Alpha is clamped and rounded. For example, 0.5 on 0xFF112233 gives 128, so the result is
        // 0x80112233.
        int a = Math.round(Math.max(0f, Math.min(1f, alpha)) * 255);
        return (a << 24) | (color & 0x00FFFFFF);
    }
}
