/*
 * Holds what a share should carry: text, a subject, an image as a Uri or a File, and the ShareType
 * channel that selects text or image handling. The nested Builder creates one instance up front
 * and writes each value through the static setters, which assign the field and return the value
 * passed in. build hands back that same instance, so setter calls made on the builder afterwards
 * still change it.
 */
package app.share;

import android.net.Uri;

import java.io.File;

import app.share.model.ShareType;

public class ShareConfig {
    public String text;
    public String subject;
    public Uri uri;
    public File file;
    public ShareType channel;

    public File getImage() {
        return file;
    }

    public Uri getImageUri() {
        return uri;
    }

    public String getShareText() {
        return text;
    }

    /**
     * No builder setter writes subject, so this returns null unless the public field is assigned
     * directly.
     */
    public String getTitle() {
        return subject;
    }

    public ShareType getShareType() {
        return channel;
    }

    public static class Builder {
        public ShareConfig config;

        public Builder() {
            config = new ShareConfig();
        }

        public ShareConfig build() {
            return config;
        }

        public Builder setFile(File file) {
            ShareConfig.setFile(config, file);
            return this;
        }

        public Builder setUri(Uri uri) {
            ShareConfig.setUri(config, uri);
            return this;
        }

        public Builder setText(String text) {
            ShareConfig.setText(config, text);
            return this;
        }

        public Builder setChannel(ShareType channel) {
            ShareConfig.setChannel(config, channel);
            return this;
        }
    }

    public static File setFile(ShareConfig config, File file) {
        config.file = file;
        return file;
    }

    public static Uri setUri(ShareConfig config, Uri uri) {
        config.uri = uri;
        return uri;
    }

    public static String setText(ShareConfig config, String text) {
        config.text = text;
        return text;
    }

    public static ShareType setChannel(ShareConfig config, ShareType channel) {
        config.channel = channel;
        return channel;
    }

}
