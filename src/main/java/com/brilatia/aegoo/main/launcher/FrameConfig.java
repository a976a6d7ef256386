/*
 * Describes what a frame screen shows: a title, a root flag and an ordered list of pages. It is
 * built either with newInstance for a single page or with FrameBuilder, which fills one instance
 * in place. It is passed between screens as a Parcelable.
 */
package com.brilatia.aegoo.main.launcher;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/** What a FrameActivity shows: a title and one or more pages (tabs when more than one). */
public class FrameConfig implements Parcelable {
    private String title;
    private String subtitle;
    /** The app's first frame: no back arrow, no closing animation. */
    private boolean root;
    /**
     * Final but mutable: the builder, addArgument and the Parcel constructor all fill this list.
     */
    private final ArrayList<PageConfig> pages = new ArrayList<>();

    public FrameConfig() {
    }

    /** A frame of the one page of that type. */
    public static FrameConfig newInstance(String pageType) {
        // The title and root flag keep their defaults, null and false.
        FrameConfig config = new FrameConfig();
        config.pages.add(new PageConfig.PageBuilder().setType(pageType).build());
        return config;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public boolean isRoot() {
        return root;
    }

    /**
     * Returns the live list, so changes made through it change the config.
     */
    public List<PageConfig> getPages() {
        return pages;
    }

    /**
     * Each setter edits the one config the builder holds, and build returns that same object.
     * Calls made after build still change it.
     */
    public static class FrameBuilder {
        private final Context context;
        private final FrameConfig config = new FrameConfig();

        public FrameBuilder(Context context) {
            this.context = context;
        }

        public FrameBuilder setTitle(String title) {
            config.title = title;
            return this;
        }

        public FrameBuilder setRoot(boolean root) {
            config.root = root;
            return this;
        }

        public FrameBuilder setTitleRes(int titleRes) {
            // Resolves the resource at once through the builder's context.
            return setTitle(context.getString(titleRes));
        }

        public FrameBuilder newPageWithTitle(String title, String type) {
            config.pages.add(new PageConfig.PageBuilder().setTitle(title).setType(type).build());
            return this;
        }

        public FrameBuilder newPage(int titleRes, String type) {
            return newPageWithTitle(context.getString(titleRes), type);
        }

        /** An argument of the last page added (of a new untitled page when there is none yet). */
        public FrameBuilder addArgument(String key, String value) {
            // Adding an argument before any page first creates an untitled page with a null type.
            if (config.pages.isEmpty()) {
                newPageWithTitle("", null);
            }
            // Arguments always go to the newest page. For example, newPage(a), newPage(b) and then
            // addArgument puts the argument on b.
            config.pages.get(config.pages.size() - 1).getArguments().put(key, value);
            return this;
        }

        public FrameConfig build() {
            return config;
        }
    }

    protected FrameConfig(Parcel in) {
        title = in.readString();
        subtitle = in.readString();
        // The boolean travels as an int, 1 or 0.
        root = in.readInt() != 0;
        // Fills the existing final list, in the order writeTypedList wrote it.
        in.readTypedList(pages, PageConfig.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeInt(root ? 1 : 0);
        dest.writeTypedList(pages);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by Android to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<FrameConfig> CREATOR = new Creator<FrameConfig>() {
        @Override
        public FrameConfig createFromParcel(Parcel in) {
            return new FrameConfig(in);
        }

        @Override
        public FrameConfig[] newArray(int size) {
            return new FrameConfig[size];
        }
    };
}
