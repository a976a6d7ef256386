/*
 * Carries a picked picture from the picker's LocalMedia into a comment. It is serialised to JSON
 * through the exposed fields and passed between screens as a Parcelable. It can also render itself
 * as an HTML img tag for the editor.
 */
package com.brilatia.aegoo.cms.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.luck.picture.lib.entity.LocalMedia;

/** A local picture attached to a comment: its file, size, picture type and role (title or body). */
public class CommentParamImageInfo implements Parcelable {
    @Expose
    @SerializedName("path")
    private String path;
    @Expose
    @SerializedName("width")
    private int width;
    @Expose
    @SerializedName("height")
    private int height;
    @Expose
    @SerializedName("picture_type")
    private String pictureType;
    @Expose
    @SerializedName("type")
    private String type;

    public CommentParamImageInfo() {
    }

    /** The file to upload: the compressed copy of a GIF, else the cropped one, else the original. */
    public static CommentParamImageInfo fromLocalMedia(LocalMedia media) {
        // The size and picture type are copied from the media as they are, whichever path is
        // chosen.
        CommentParamImageInfo info = new CommentParamImageInfo();
        info.width = media.getWidth();
        info.height = media.getHeight();
        info.pictureType = media.getPictureType();
        // Only a compressed GIF uses the compressed copy. For example, a compressed and cut
        // "a.jpg" falls to the else branch and takes the cut path.
        if (media.isCompressed() && media.getPath().endsWith(".gif")) {
            info.path = media.getCompressPath();
        } else {
            info.path = media.isCut() ? media.getCutPath() : media.getPath();
        }
        return info;
    }

    /** The picture as the editor's HTML shows it. */
    public String toHtml() {
        // The path is HTML-escaped so quotes in it cannot end the attribute, and a null path gives
        // an empty src. For example, /p/a.jpg at 640 by 480 gives <img src="/p/a.jpg" width="640"
        // height="480"/><br/>.
        return "<img src=\"" + TextUtils.htmlEncode(path == null ? "" : path) + "\" width=\"" + width
                + "\" height=\"" + height + "\"/><br/>";
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getPictureType() {
        return pictureType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The fields are written in this order, and the Parcel constructor must read them back in
        // the same order.
        dest.writeString(path);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(pictureType);
        dest.writeString(type);
    }

    protected CommentParamImageInfo(Parcel in) {
        path = in.readString();
        width = in.readInt();
        height = in.readInt();
        pictureType = in.readString();
        type = in.readString();
    }

    /**
     * Used by Android to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<CommentParamImageInfo> CREATOR = new Creator<CommentParamImageInfo>() {
        @Override
        public CommentParamImageInfo createFromParcel(Parcel in) {
            return new CommentParamImageInfo(in);
        }

        @Override
        public CommentParamImageInfo[] newArray(int size) {
            return new CommentParamImageInfo[size];
        }
    };
}
