package d.g.c.a;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import d.p.d.a.BundleSerializer;
import d.p.d.a.EmptyLocks;
import d.p.d.a.FieldUtil;
import d.p.d.a.ProtoInput;

import java.io.IOException;

/** Protocol buffer message with field numbers 1 to 15. */
public final class Attachment extends BundleSerializer {
  public static volatile Attachment[] emptyCache;

  public String type;
  public String value;
  public String text;
  public ContentRecord apk;
  public ContentRecord apkInfo;
  public ContentRecord app;
  public ContentRecord appInfo;
  public CommentImage image;
  public CommentImage imageInfo;
  public ShareArticle share;
  public ShareArticle shareInfo;
  public ShareArticle shareUrl;
  public Review tube;
  public Review tubeInfo;
  public Review video;

  public static Attachment[] emptyArray() {
    if (emptyCache == null) {
      synchronized (EmptyLocks.LOCK) {
        if (emptyCache == null) {
          emptyCache = new Attachment[0];
        }
      }
    }
    return emptyCache;
  }

  public Attachment() {
    clear();
  }

  public static Attachment parseFrom(byte[] bytes) throws InvalidProtocolBufferNanoException {
    Attachment message = new Attachment();
    BundleSerializer.mergeFrom(message, bytes);
    return message;
  }

  public Attachment clear() {
    this.type = "";
    this.value = "";
    this.text = "";
    this.apk = null;
    this.apkInfo = null;
    this.app = null;
    this.appInfo = null;
    this.image = null;
    this.imageInfo = null;
    this.share = null;
    this.shareInfo = null;
    this.shareUrl = null;
    this.tube = null;
    this.tubeInfo = null;
    this.video = null;
    this.cachedSize = -1;
    return this;
  }

  @Override
  public int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (!this.type.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(1, this.type);
    }
    if (!this.value.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(2, this.value);
    }
    if (!this.text.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(3, this.text);
    }
    if (this.apk != null) {
      size += CodedOutputByteBufferNano.w(4, this.apk);
    }
    if (this.apkInfo != null) {
      size += CodedOutputByteBufferNano.w(5, this.apkInfo);
    }
    if (this.app != null) {
      size += CodedOutputByteBufferNano.w(6, this.app);
    }
    if (this.appInfo != null) {
      size += CodedOutputByteBufferNano.w(7, this.appInfo);
    }
    if (this.image != null) {
      size += CodedOutputByteBufferNano.w(8, this.image);
    }
    if (this.imageInfo != null) {
      size += CodedOutputByteBufferNano.w(9, this.imageInfo);
    }
    if (this.share != null) {
      size += CodedOutputByteBufferNano.w(10, this.share);
    }
    if (this.shareInfo != null) {
      size += CodedOutputByteBufferNano.w(11, this.shareInfo);
    }
    if (this.shareUrl != null) {
      size += CodedOutputByteBufferNano.w(12, this.shareUrl);
    }
    if (this.tube != null) {
      size += CodedOutputByteBufferNano.w(13, this.tube);
    }
    if (this.tubeInfo != null) {
      size += CodedOutputByteBufferNano.w(14, this.tubeInfo);
    }
    if (this.video != null) {
      size += CodedOutputByteBufferNano.w(15, this.video);
    }
    return size;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output) throws IOException {
    if (!this.type.equals("")) {
      output.writeString(1, this.type);
    }
    if (!this.value.equals("")) {
      output.writeString(2, this.value);
    }
    if (!this.text.equals("")) {
      output.writeString(3, this.text);
    }
    if (this.apk != null) {
      output.t0(4, this.apk);
    }
    if (this.apkInfo != null) {
      output.t0(5, this.apkInfo);
    }
    if (this.app != null) {
      output.t0(6, this.app);
    }
    if (this.appInfo != null) {
      output.t0(7, this.appInfo);
    }
    if (this.image != null) {
      output.t0(8, this.image);
    }
    if (this.imageInfo != null) {
      output.t0(9, this.imageInfo);
    }
    if (this.share != null) {
      output.t0(10, this.share);
    }
    if (this.shareInfo != null) {
      output.t0(11, this.shareInfo);
    }
    if (this.shareUrl != null) {
      output.t0(12, this.shareUrl);
    }
    if (this.tube != null) {
      output.t0(13, this.tube);
    }
    if (this.tubeInfo != null) {
      output.t0(14, this.tubeInfo);
    }
    if (this.video != null) {
      output.t0(15, this.video);
    }
    super.writeTo(output);
  }

  @Override
  public Attachment mergeFrom(ProtoInput input) throws IOException {
    while (true) {
      int tag = input.readTag();
      switch (tag) {
        case 0:
          return this;
        default: {
          if (!FieldUtil.skipField(input, tag)) {
            return this;
          }
          break;
        }
        case 10: {
          this.type = input.readString();
          break;
        }
        case 18: {
          this.value = input.readString();
          break;
        }
        case 26: {
          this.text = input.readString();
          break;
        }
        case 34: {
          if (this.apk == null) {
            this.apk = new ContentRecord();
          }
          input.readMessage(this.apk);
          break;
        }
        case 42: {
          if (this.apkInfo == null) {
            this.apkInfo = new ContentRecord();
          }
          input.readMessage(this.apkInfo);
          break;
        }
        case 50: {
          if (this.app == null) {
            this.app = new ContentRecord();
          }
          input.readMessage(this.app);
          break;
        }
        case 58: {
          if (this.appInfo == null) {
            this.appInfo = new ContentRecord();
          }
          input.readMessage(this.appInfo);
          break;
        }
        case 66: {
          if (this.image == null) {
            this.image = new CommentImage();
          }
          input.readMessage(this.image);
          break;
        }
        case 74: {
          if (this.imageInfo == null) {
            this.imageInfo = new CommentImage();
          }
          input.readMessage(this.imageInfo);
          break;
        }
        case 82: {
          if (this.share == null) {
            this.share = new ShareArticle();
          }
          input.readMessage(this.share);
          break;
        }
        case 90: {
          if (this.shareInfo == null) {
            this.shareInfo = new ShareArticle();
          }
          input.readMessage(this.shareInfo);
          break;
        }
        case 98: {
          if (this.shareUrl == null) {
            this.shareUrl = new ShareArticle();
          }
          input.readMessage(this.shareUrl);
          break;
        }
        case 106: {
          if (this.tube == null) {
            this.tube = new Review();
          }
          input.readMessage(this.tube);
          break;
        }
        case 114: {
          if (this.tubeInfo == null) {
            this.tubeInfo = new Review();
          }
          input.readMessage(this.tubeInfo);
          break;
        }
        case 122: {
          if (this.video == null) {
            this.video = new Review();
          }
          input.readMessage(this.video);
          break;
        }
      }
    }
  }
}
