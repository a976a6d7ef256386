// Stand-in for the Zcoup ad SDK (com.zcoup.base): only the members the app calls; it never fills an ad.
package com.zcoup.base.enums;

public enum AdSize {
    AD_SIZE_300X250(300, 250),
    AD_SIZE_320X100(320, 100);

    private final int width;
    private final int height;

    AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
