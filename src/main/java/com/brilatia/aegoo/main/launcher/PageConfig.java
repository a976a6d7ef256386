/*
 * Describes one page as a type string, a title and a string-to-string argument map, built step by
 * step through the nested builder and carried between components as a Parcelable. The builder
 * writes straight into a single instance, so build() hands back that same object. Parcelling
 * writes type, title, the entry count, then each key and value in turn, and the Parcel constructor
 * reads them back in exactly that order.
 */
package com.brilatia.aegoo.main.launcher;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/** One page of a frame: its type (the page fragment's name without "Fragment"), title and arguments. */
public class PageConfig implements Parcelable {
    private String type;
    private String title;
    /**
     * Final and never replaced; getArguments returns this live map, so a caller's changes show in
     * the config itself.
     */
    private final HashMap<String, String> arguments = new HashMap<>();

    public PageConfig() {
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public Map<String, String> getArguments() {
        return arguments;
    }

    public static class PageBuilder {
        /**
         * The one instance every setter changes; build does not copy it, so calling build twice
         * returns the same object and later setter calls still change it.
         */
        private final PageConfig config = new PageConfig();

        public PageBuilder setType(String type) {
            config.type = type;
            return this;
        }

        public PageBuilder setTitle(String title) {
            config.title = title;
            return this;
        }

        public PageBuilder putArgument(String key, String value) {
            config.arguments.put(key, value);
            return this;
        }

        public PageConfig build() {
            return config;
        }
    }

    protected PageConfig(Parcel in) {
        type = in.readString();
        title = in.readString();
        // The count written by writeToParcel decides how many pairs follow; for example, a size of
        // 2 reads four strings in the order key, value, key, value.
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            arguments.put(in.readString(), in.readString());
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(title);
        dest.writeInt(arguments.size());
        for (Map.Entry<String, String> entry : arguments.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PageConfig> CREATOR = new Creator<PageConfig>() {
        @Override
        public PageConfig createFromParcel(Parcel in) {
            return new PageConfig(in);
        }

        @Override
        public PageConfig[] newArray(int size) {
            return new PageConfig[size];
        }
    };
}
