/*
 * Holds what the comment composer starts from: the kind of comment, the app record or topic it is
 * about, draft text, rating, pictures, an APK upload and composer options. Values are set through
 * CommentParamBuilder, either on a fresh default instance or, via newBuilder, on a copy made by a
 * JSON round trip that leaves the original untouched. Parcelling writes the whole object as one
 * JSON string and CREATOR parses it back, so each field crosses a Parcel only as far as JsonUtils
 * serializes it.
 */
package com.brilatia.aegoo.post.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.brilatia.aegoo.cms.model.CommentParamImageInfo;
import com.brilatia.aegoo.download.model.UploadApkParam;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

import app.util.JsonUtils;
import d.g.c.a.CmsTopic;
import d.g.c.a.ContentRecord;
import d.g.c.a.UploadPrepareInfo;

/**
 * What the composer opens with: the kind of comment (REVIEW, POST or STORY), what it is about (an
 * app or a topic), and a draft's text, rating and pictures. Parcelled as its JSON, which is also
 * how an upload record keeps it.
 */
public class CommentParamV2 implements Parcelable {
    public static final String REVIEW = "REVIEW";
    public static final String POST = "POST";
    public static final String STORY = "STORY";

    /**
     * Defaults to POST; a value other than the three constants makes isReview, isPost and isStory
     * all false, and hasTitle false with them.
     */
    private String type = POST;
    private String toolbarTitle;
    private String title;
    private String content;
    private float rating;
    private CommentParamImageInfo titleImage;
    private List<CommentParamImageInfo> imageList;
    private List<LocalMedia> localMediaList;
    private ContentRecord contentRecord;
    private CmsTopic topic;
    private long draftId;
    private boolean uploadApk;
    private UploadPrepareInfo uploadPrepareInfo;
    private UploadApkParam uploadApkParam;
    /**
     * setExtra swaps a null for fresh defaults, so the five option getters read this field without
     * a check.
     */
    private CommentParamV2Extra extra = new CommentParamV2Extra();

    public CommentParamBuilder newBuilder() {
        // Serializing and parsing back gives a separate object, so the builder's changes reach
        // only the copy; whatever JsonUtils does not write is lost in the copy.
        return new CommentParamBuilder(JsonUtils.fromJson(toJson(), CommentParamV2.class));
    }

    public String toJson() {
        return JsonUtils.toJson(this);
    }

    public boolean isReview() {
        return REVIEW.equals(type);
    }

    public boolean isPost() {
        return POST.equals(type);
    }

    public boolean isStory() {
        return STORY.equals(type);
    }

    /** Only a story has a title (and a title image). */
    public boolean hasTitle() {
        return isStory();
    }

    public String getType() {
        return type;
    }

    public String getToolbarTitle() {
        return toolbarTitle;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public float getRating() {
        return rating;
    }

    public CommentParamImageInfo getTitleImage() {
        return titleImage;
    }

    public List<CommentParamImageInfo> getImageList() {
        return imageList;
    }

    public List<LocalMedia> getLocalMediaList() {
        return localMediaList;
    }

    public ContentRecord getContentRecord() {
        return contentRecord;
    }

    public CmsTopic getTopic() {
        return topic;
    }

    public long getDraftId() {
        return draftId;
    }

    public boolean isUploadApk() {
        return uploadApk;
    }

    public UploadPrepareInfo getUploadPrepareInfo() {
        return uploadPrepareInfo;
    }

    /** The APK picked to go with the comment, if any. */
    public UploadApkParam getUploadApkParam() {
        return uploadApkParam;
    }

    public boolean isAtEnabled() {
        return extra.atEnabled;
    }

    public boolean isVideoEnabled() {
        return extra.videoEnabled;
    }

    public boolean isAutoAddVideo() {
        return extra.autoAddVideo;
    }

    public boolean isSilent() {
        return extra.silent;
    }

    public boolean isRefreshAfterSubmit() {
        return extra.refreshAfterSubmit;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only this one string goes into the Parcel; createFromParcel reads exactly that string,
        // so the two must stay in step.
        dest.writeString(toJson());
    }

    public static final Creator<CommentParamV2> CREATOR = new Creator<CommentParamV2>() {
        @Override
        public CommentParamV2 createFromParcel(Parcel in) {
            return JsonUtils.fromJson(in.readString(), CommentParamV2.class);
        }

        @Override
        public CommentParamV2[] newArray(int size) {
            return new CommentParamV2[size];
        }
    };

    public static class CommentParamBuilder {
        private final CommentParamV2 param;

        /**
         * A fresh builder starts from a default instance: type POST, no subject, no draft, default
         * options.
         */
        public CommentParamBuilder() {
            this(new CommentParamV2());
        }

        /**
         * Package-private; newBuilder uses it to wrap the JSON copy.
         */
        CommentParamBuilder(CommentParamV2 param) {
            this.param = param;
        }

        public CommentParamBuilder setType(String type) {
            param.type = type;
            return this;
        }

        public CommentParamBuilder setToolbarTitle(String toolbarTitle) {
            param.toolbarTitle = toolbarTitle;
            return this;
        }

        public CommentParamBuilder setTitle(String title) {
            param.title = title;
            return this;
        }

        public CommentParamBuilder setContent(String content) {
            param.content = content;
            return this;
        }

        public CommentParamBuilder setRating(float rating) {
            param.rating = rating;
            return this;
        }

        public CommentParamBuilder setTitleImage(CommentParamImageInfo titleImage) {
            param.titleImage = titleImage;
            return this;
        }

        public CommentParamBuilder setImageList(List<CommentParamImageInfo> imageList) {
            param.imageList = imageList;
            return this;
        }

        public CommentParamBuilder setLocalMediaList(List<LocalMedia> localMediaList) {
            param.localMediaList = localMediaList;
            return this;
        }

        public CommentParamBuilder setContentRecord(ContentRecord contentRecord) {
            param.contentRecord = contentRecord;
            return this;
        }

        public CommentParamBuilder setTopic(CmsTopic topic) {
            param.topic = topic;
            return this;
        }

        public CommentParamBuilder setDraftId(long draftId) {
            param.draftId = draftId;
            return this;
        }

        /**
         * Sets only the flag; the prepared upload and the chosen APK come from the two-argument
         * overload, and neither overload touches what the other sets.
         */
        public CommentParamBuilder setUploadApk(boolean uploadApk) {
            param.uploadApk = uploadApk;
            return this;
        }

        public CommentParamBuilder setUploadApk(UploadPrepareInfo prepareInfo, UploadApkParam apkParam) {
            param.uploadPrepareInfo = prepareInfo;
            param.uploadApkParam = apkParam;
            return this;
        }

        public CommentParamBuilder setExtra(CommentParamV2Extra extra) {
            // A null argument resets every option to its default instead of leaving the field
            // null.
            param.extra = extra == null ? new CommentParamV2Extra() : extra;
            return this;
        }

        /**
         * Returns the instance the setters changed, not a copy, so further setter calls on this
         * builder still change it.
         */
        public CommentParamV2 build() {
            return param;
        }
    }
}
