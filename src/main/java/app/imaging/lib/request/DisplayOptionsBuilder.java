package app.imaging.lib.request;

import d.i.a.r.h_2;

/** Display options built step by step; with no step it loads the image as it is. */
public class DisplayOptionsBuilder extends h_2 {
    /** Loads the image at size x size pixels. */
    public DisplayOptionsBuilder overrideSize(int size) {
        // Returns this so further steps can be chained.
        override(size, size);
        return this;
    }
}
