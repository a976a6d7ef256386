/*
 * Carries the picture browser's input between screens as a Parcelable: the pages, the start page,
 * whether to autoplay, the comment and its source. Builder turns mixed list items into pages and
 * records, for each item added, which page it became. build uses that record to translate the
 * tapped list index into a start page. The Parcel constructor must read the fields in exactly the
 * order writeToParcel writes them.
 */
package com.brilatia.aegoo.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;

import java.util.ArrayList;
import java.util.List;

import app.comment.CommentItem;
import app.comment.source.CommentSourceType;
import app.model.CommentImageItem;
import d.g.c.a.Attachment;
import d.g.c.a.CommentImage;
import d.g.c.a.CmsItem;
import d.g.c.a.ImageUrl;
import d.g.c.a.Review;

/** What the picture browser shows: its pages, the page to start on and the comment they belong to. */
public class PictureBrowseConfigBean implements Parcelable {
    private final List<PictureBean> pictureBeans;
    /**
     * The page to open first. It can be out of range when the builder's index was.
     */
    private final int selectIndex;
    private final boolean autoPlayVideo;
    private final CmsItem commentItem;
    private final CommentSourceType commentSourceType;
    private final String praiseParam;

    private PictureBrowseConfigBean(Builder b) {
        pictureBeans = b.pictures;
        selectIndex = b.startPage;
        autoPlayVideo = b.autoPlayVideo;
        commentItem = b.cmsItem;
        commentSourceType = b.fromRefer;
        praiseParam = b.fromSource;
    }

    protected PictureBrowseConfigBean(Parcel in) {
        pictureBeans = in.createTypedArrayList(PictureBean.CREATOR);
        selectIndex = in.readInt();
        autoPlayVideo = in.readInt() != 0;
        // The comment travels as its protobuf bytes. Null bytes, or bytes that fail to parse,
        // leave no comment.
        byte[] bytes = in.createByteArray();
        CmsItem item = null;
        if (bytes != null) {
            try {
                item = CmsItem.parseFrom(bytes);
            } catch (InvalidProtocolBufferNanoException ignored) {
            }
        }
        commentItem = item;
        String refer = in.readString();
        // Restored from the enum name written in writeToParcel, and null stays null.
        commentSourceType = refer == null ? null : CommentSourceType.valueOf(refer);
        praiseParam = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(pictureBeans);
        dest.writeInt(selectIndex);
        dest.writeInt(autoPlayVideo ? 1 : 0);
        // A null comment is written as a null array, which the reader maps back to null.
        dest.writeByteArray(commentItem == null ? null : MessageNano.toByteArray(commentItem));
        dest.writeString(commentSourceType == null ? null : commentSourceType.name());
        dest.writeString(praiseParam);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PictureBrowseConfigBean> CREATOR = new Creator<PictureBrowseConfigBean>() {
        @Override
        public PictureBrowseConfigBean createFromParcel(Parcel in) {
            return new PictureBrowseConfigBean(in);
        }

        @Override
        public PictureBrowseConfigBean[] newArray(int size) {
            return new PictureBrowseConfigBean[size];
        }
    };

    public List<PictureBean> getPictureBeans() {
        return pictureBeans;
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public boolean isAutoPlayVideo() {
        return autoPlayVideo;
    }

    /** The comment the pictures belong to; with none the browser shows no comment bar. */
    public CmsItem getCommentItem() {
        return commentItem;
    }

    public CommentSourceType getCommentSourceType() {
        return commentSourceType;
    }

    /** The page source handed on to the like button. */
    public String getPraiseParam() {
        return praiseParam;
    }

    public static class Builder {
        private final List<PictureBean> pictures = new ArrayList<>();
        /**
         * For each item passed to setPicture, in order, the index of the page it became, or -1
         * when it gave none.
         */
        private final List<Integer> pageOfItem = new ArrayList<>();
        private int fromIndex;
        private int startPage;
        private boolean autoPlayVideo;
        private CmsItem cmsItem;
        private CommentSourceType fromRefer;
        private String fromSource;

        /** Takes an image url, a CommentImage, an attachment, or a comment list's picture cell. */
        public <T> Builder setPicture(T obj) {
            PictureBean bean = toPicture(obj);
            // Recorded before the add, so the page index equals the number of pages so far. For
            // example, a url, an unknown object and then a CommentImage give [0, -1, 1].
            pageOfItem.add(bean != null ? pictures.size() : -1);
            if (bean != null) pictures.add(bean);
            return this;
        }

        public <T> Builder setPictureList(List<T> list) {
            if (list != null) for (T obj : list) setPicture(obj);
            return this;
        }

        /** Starts on the page of list index fromIndex; a tapped video plays at once. */
        public Builder setFromIndex(int fromIndex) {
            this.fromIndex = fromIndex;
            return this;
        }

        public Builder setCmsItem(CmsItem cmsItem) {
            this.cmsItem = cmsItem;
            return this;
        }

        public Builder setFromRefer(CommentSourceType fromRefer) {
            this.fromRefer = fromRefer;
            return this;
        }

        public Builder setFromSource(String fromSource) {
            this.fromSource = fromSource;
            return this;
        }

        public PictureBrowseConfigBean build() {
            // Translates the list index to a page. With the record [0, -1, 1], index 2 gives page
            // 1, while an index outside the record, such as -1 or 5, is kept as it is.
            int page = fromIndex >= 0 && fromIndex < pageOfItem.size() ? pageOfItem.get(fromIndex) : fromIndex;
            // Autoplay is chosen only when the start page exists and is a video page, which is
            // type 1.
            autoPlayVideo = page >= 0 && page < pictures.size() && pictures.get(page).type == 1;
            // An item that gave no page opens the first page, so index 1 in the example gives -1
            // and then page 0. A negative fromIndex is kept.
            startPage = fromIndex >= 0 && page < 0 ? 0 : page;
            return new PictureBrowseConfigBean(this);
        }

        private static PictureBean toPicture(Object obj) {
            if (obj instanceof String) {
                PictureBean bean = new PictureBean();
                // A plain url serves as both the full image and the thumbnail.
                bean.originalUrl = (String) obj;
                bean.thumbnailUrl = (String) obj;
                return bean;
            }
            if (obj instanceof CommentImage) return image((CommentImage) obj);
            if (obj instanceof Attachment) return attachment((Attachment) obj);
            if (obj instanceof CommentImageItem) {
                CommentImageItem item = (CommentImageItem) obj;
                // An image item uses its CommentImage when present, and otherwise its attachment.
                return item.commentImage != null ? image(item.commentImage) : attachment(item.attachment);
            }
            if (obj instanceof CommentItem) return attachment(((CommentItem) obj).getContent());
            // Any other type gives no page, recorded as -1.
            return null;
        }

        private static PictureBean image(CommentImage image) {
            PictureBean bean = new PictureBean();
            bean.originalUrl = url(image.original);
            bean.thumbnailUrl = url(image.thumbnail);
            // Without an original, the thumbnail is shown full size. Both can end up null.
            if (bean.originalUrl == null) bean.originalUrl = bean.thumbnailUrl;
            return bean;
        }

        private static PictureBean attachment(Attachment attachment) {
            if (attachment == null) return null;
            Review video = attachment.tube;
            // Only a "tube" attachment with video data becomes a video page. Its cover, preferring
            // the original, becomes the thumbnail, and no full-size url is set.
            if ("tube".equals(attachment.type) && video != null) {
                PictureBean bean = new PictureBean();
                bean.type = 1;
                bean.videoId = video.videoId;
                bean.lengthSeconds = video.duration;
                CommentImage cover = video.cover;
                if (cover != null) bean.thumbnailUrl = url(cover.original != null ? cover.original : cover.thumbnail);
                return bean;
            }
            // Any other attachment becomes a picture only if it carries an image.
            return attachment.image != null ? image(attachment.image) : null;
        }

        private static String url(ImageUrl imageUrl) {
            return imageUrl == null ? null : imageUrl.url;
        }
    }
}
