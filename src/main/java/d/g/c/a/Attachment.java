/*
 * Holds a type string, a value string and up to five nested messages, and reads and writes them in
 * the protocol buffer format. The field numbers in use are 1, 2, 4, 6, 8, 12 and 13; any other
 * number in the input falls to the default case and goes to FieldUtil.skipField. Nested messages
 * are written only when non-null and read by merging into any instance already present. emptyArray
 * shares one zero-length Attachment[] among callers.
 */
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
  public ContentRecord apk;
  public ContentRecord app;
  public CommentImage image;
  public ShareArticle shareUrl;
  public Review tube;

  /**
   * Same double-checked scheme as AppTagInfo.emptyArray: one zero-length array, created under
   * EmptyLocks.LOCK at most once and returned to every caller.
   */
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

  /**
   * Every nested message returns to null, so a cleared attachment writes only its two strings, and
   * those only when non-empty.
   */
  public Attachment clear() {
    this.type = "";
    this.value = "";
    this.apk = null;
    this.app = null;
    this.image = null;
    this.shareUrl = null;
    this.tube = null;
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
    if (this.apk != null) {
      // apk and app are both ContentRecord but go under different numbers, 4 and 6, so the number
      // is what tells them apart on the wire.
      size += CodedOutputByteBufferNano.w(4, this.apk);
    }
    if (this.app != null) {
      size += CodedOutputByteBufferNano.w(6, this.app);
    }
    if (this.image != null) {
      size += CodedOutputByteBufferNano.w(8, this.image);
    }
    if (this.shareUrl != null) {
      size += CodedOutputByteBufferNano.w(12, this.shareUrl);
    }
    if (this.tube != null) {
      size += CodedOutputByteBufferNano.w(13, this.tube);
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
    if (this.apk != null) {
      output.t0(4, this.apk);
    }
    if (this.app != null) {
      output.t0(6, this.app);
    }
    if (this.image != null) {
      output.t0(8, this.image);
    }
    if (this.shareUrl != null) {
      output.t0(12, this.shareUrl);
    }
    if (this.tube != null) {
      output.t0(13, this.tube);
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
        // Tag 34 is field 4 with wire type 2 (4*8+2) and tag 50 is field 6; both build
        // ContentRecord objects, kept in separate fields by number. Field 8 arrives as 66, field
        // 12 as 98 and field 13 as 106.
        case 34: {
          if (this.apk == null) {
            this.apk = new ContentRecord();
          }
          input.readMessage(this.apk);
          break;
        }
        case 50: {
          if (this.app == null) {
            this.app = new ContentRecord();
          }
          input.readMessage(this.app);
          break;
        }
        case 66: {
          if (this.image == null) {
            this.image = new CommentImage();
          }
          input.readMessage(this.image);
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
      }
    }
  }
}
