/*
 * Glide RequestOptions subclass with a square-size step that returns the same builder, so steps
 * chain. For example, overrideSize(200) requests 200 x 200 pixels.
 */
package app.imaging.lib.request;

import com.bumptech.glide.request.RequestOptions;

/** Display options built step by step; with no step it loads the image as it is. */
public class DisplayOptionsBuilder extends RequestOptions {
    /** Loads the image at size x size pixels. */
    public DisplayOptionsBuilder overrideSize(int size) {
        override(size, size);
        return this;
    }
}
