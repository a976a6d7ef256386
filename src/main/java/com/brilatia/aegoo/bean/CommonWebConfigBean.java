/*
 * Holds what the web page screen needs and carries it between activities as a Parcelable. A
 * Builder creates the bean with its fixed url and fills the optional fields on that same instance,
 * so build returns the very object the setters changed. writeToParcel and the Parcel constructor
 * must keep one field order: url, title, the CmsItem as a serialized byte array, tag, the
 * Serializable comment source, then source.
 */
package com.brilatia.aegoo.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;

import java.io.Serializable;

import d.g.c.a.CmsItem;
import d.p.d.a.BundleSerializer;

/**
 * What CommonWebViewActivity opens: the page's url, its title, the item it was opened from and
 * where the tap came from (tag, comment source, source id).
 */
public class CommonWebConfigBean implements Parcelable {
    /**
     * Final and set only by the constructors, so a bean keeps the url it was built or read with. A
     * null url is not rejected here.
     */
    private final String url;
    private String title;
    private CmsItem cmsItem;
    private String fromTag;
    /** The comment source (a CommentSourceType). */
    private Serializable fromRefer;
    private String fromSource;

    private CommonWebConfigBean(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public CmsItem getCmsItem() {
        return cmsItem;
    }

    public String getFromTag() {
        return fromTag;
    }

    public Serializable getFromRefer() {
        return fromRefer;
    }

    public String getFromSource() {
        return fromSource;
    }

    public static class Builder {
        private final CommonWebConfigBean bean;

        public Builder(String url) {
            bean = new CommonWebConfigBean(url);
        }

        public Builder setTitle(String title) {
            bean.title = title;
            return this;
        }

        public Builder setCmsItem(CmsItem cmsItem) {
            bean.cmsItem = cmsItem;
            return this;
        }

        public Builder setFromTag(String fromTag) {
            bean.fromTag = fromTag;
            return this;
        }

        public Builder setFromRefer(Serializable fromRefer) {
            bean.fromRefer = fromRefer;
            return this;
        }

        public Builder setFromSource(String fromSource) {
            bean.fromSource = fromSource;
            return this;
        }

        /**
         * The Builder and the returned bean share one instance, so a setter called after build
         * still changes the bean.
         */
        public CommonWebConfigBean build() {
            return bean;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(title);
        // A null item is written as a null array, which createByteArray reads back as null, so
        // cmsItem stays null on the receiving side.
        dest.writeByteArray(cmsItem == null ? null : BundleSerializer.serialize(cmsItem));
        dest.writeString(fromTag);
        dest.writeSerializable(fromRefer);
        dest.writeString(fromSource);
    }

    private CommonWebConfigBean(Parcel in) {
        url = in.readString();
        title = in.readString();
        byte[] item = in.createByteArray();
        if (item != null) {
            try {
                // If the bytes fail to parse, the exception is only printed and cmsItem stays
                // null. The remaining fields are still read in their order.
                cmsItem = CmsItem.parseFrom(item);
            } catch (InvalidProtocolBufferNanoException e) {
                e.printStackTrace();
            }
        }
        fromTag = in.readString();
        fromRefer = in.readSerializable();
        fromSource = in.readString();
    }

    public static final Creator<CommonWebConfigBean> CREATOR = new Creator<CommonWebConfigBean>() {
        @Override
        public CommonWebConfigBean createFromParcel(Parcel source) {
            return new CommonWebConfigBean(source);
        }

        @Override
        public CommonWebConfigBean[] newArray(int size) {
            return new CommonWebConfigBean[size];
        }
    };
}
