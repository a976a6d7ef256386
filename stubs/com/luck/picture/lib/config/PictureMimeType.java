// Stand-in for PictureSelector 2.x (com.luck.picture.lib): media kinds, and the kind of a MIME type.
package com.luck.picture.lib.config;

public final class PictureMimeType {
    public static int ofAll() { return 0; }

    public static int ofImage() { return 1; }

    public static int ofVideo() { return 2; }

    public static int ofAudio() { return 3; }

    /** 1 for an image, 2 for a video, 3 for audio, by the MIME type's prefix (images by default). */
    public static int isPictureType(String pictureType) {
        if (pictureType != null && pictureType.startsWith("video")) return ofVideo();
        if (pictureType != null && pictureType.startsWith("audio")) return ofAudio();
        return ofImage();
    }
}
