/*
 * Wraps one content item: a type string plus optional nested messages for a comment, content
 * record, app detail, topic, hashtag, tag, open config and extra data, and a nested item of its
 * own type. These are encoded as protocol buffer fields 1 to 19, with gaps. Only non-null messages
 * and a non-empty type reach the size and the output, and both of those walk the fields in
 * ascending number order. parseFrom and fromBytes build a cleared instance and merge the bytes
 * into it.
 */
package d.g.c.a;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import d.p.d.a.BundleSerializer;
import d.p.d.a.EmptyLocks;
import d.p.d.a.FieldUtil;
import d.p.d.a.ProtoInput;

import java.io.IOException;

/** Protocol buffer message with field numbers 1 to 19. */
public final class CmsItem extends BundleSerializer {
  /**
   * Shared zero-length array created lazily by emptyArray; it is volatile, so a thread that sees
   * it non-null also sees the finished array.
   */
  public static volatile CmsItem[] emptyCache;

  public CmsItem data;
  public String type;
  public CommentInfo2 commentInfo;
  public ContentRecord content;
  public AppDetail appDetail;
  public CmsTopic topic;
  public HashtagBean hashtag;
  public TagBean tag;
  public OpenConfig config;
  public CmsExtra extra;

  /**
   * Double-checked creation: the unlocked test skips the lock once the array exists, and the
   * second test inside the lock stops two racing threads from each building one. The lock object
   * is shared with other message types.
   */
  public static CmsItem[] emptyArray() {
    if (emptyCache == null) {
      synchronized (EmptyLocks.LOCK) {
        if (emptyCache == null) {
          emptyCache = new CmsItem[0];
        }
      }
    }
    return emptyCache;
  }

  public CmsItem() {
    clear();
  }

  public static CmsItem parseFrom(byte[] bytes) throws InvalidProtocolBufferNanoException {
    CmsItem message = new CmsItem();
    BundleSerializer.mergeFrom(message, bytes);
    return message;
  }

  /**
   * Alias of parseFrom, with the same exception behaviour.
   */
  public static CmsItem fromBytes(byte[] bytes) throws InvalidProtocolBufferNanoException {
    return parseFrom(bytes);
  }

  public CmsItem clear() {
    this.data = null;
    // type defaults to the empty string rather than null, so the equals calls in the size and
    // write paths never meet null after clear.
    this.type = "";
    this.commentInfo = null;
    this.content = null;
    this.appDetail = null;
    this.topic = null;
    this.hashtag = null;
    this.tag = null;
    this.config = null;
    this.extra = null;
    this.cachedSize = -1;
    return this;
  }

  @Override
  public int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (this.data != null) {
      size += CodedOutputByteBufferNano.w(1, this.data);
    }
    // An empty type counts as absent and is not encoded, so a parsed empty string and an unset
    // type look the same after a round trip.
    if (!this.type.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(2, this.type);
    }
    if (this.commentInfo != null) {
      size += CodedOutputByteBufferNano.w(4, this.commentInfo);
    }
    if (this.content != null) {
      size += CodedOutputByteBufferNano.w(6, this.content);
    }
    if (this.appDetail != null) {
      size += CodedOutputByteBufferNano.w(10, this.appDetail);
    }
    if (this.topic != null) {
      size += CodedOutputByteBufferNano.w(12, this.topic);
    }
    if (this.hashtag != null) {
      size += CodedOutputByteBufferNano.w(15, this.hashtag);
    }
    if (this.tag != null) {
      size += CodedOutputByteBufferNano.w(16, this.tag);
    }
    if (this.config != null) {
      size += CodedOutputByteBufferNano.w(17, this.config);
    }
    if (this.extra != null) {
      size += CodedOutputByteBufferNano.w(19, this.extra);
    }
    return size;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output) throws IOException {
    if (this.data != null) {
      output.t0(1, this.data);
    }
    if (!this.type.equals("")) {
      output.writeString(2, this.type);
    }
    if (this.commentInfo != null) {
      output.t0(4, this.commentInfo);
    }
    if (this.content != null) {
      output.t0(6, this.content);
    }
    if (this.appDetail != null) {
      output.t0(10, this.appDetail);
    }
    if (this.topic != null) {
      output.t0(12, this.topic);
    }
    if (this.hashtag != null) {
      output.t0(15, this.hashtag);
    }
    if (this.tag != null) {
      output.t0(16, this.tag);
    }
    if (this.config != null) {
      output.t0(17, this.config);
    }
    if (this.extra != null) {
      output.t0(19, this.extra);
    }
    // The base class output follows every field, matching the base size counted first in
    // computeSerializedSize.
    super.writeTo(output);
  }

  @Override
  public CmsItem mergeFrom(ProtoInput input) throws IOException {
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
        // data nests another CmsItem; a repeated field-1 record merges into the existing instance
        // rather than replacing it.
        case 10: {
          if (this.data == null) {
            this.data = new CmsItem();
          }
          input.readMessage(this.data);
          break;
        }
        case 18: {
          this.type = input.readString();
          break;
        }
        case 34: {
          if (this.commentInfo == null) {
            this.commentInfo = new CommentInfo2();
          }
          input.readMessage(this.commentInfo);
          break;
        }
        case 50: {
          if (this.content == null) {
            this.content = new ContentRecord();
          }
          input.readMessage(this.content);
          break;
        }
        case 82: {
          if (this.appDetail == null) {
            this.appDetail = new AppDetail();
          }
          input.readMessage(this.appDetail);
          break;
        }
        case 98: {
          if (this.topic == null) {
            this.topic = new CmsTopic();
          }
          input.readMessage(this.topic);
          break;
        }
        case 122: {
          if (this.hashtag == null) {
            this.hashtag = new HashtagBean();
          }
          input.readMessage(this.hashtag);
          break;
        }
        // 130 is field 16 with wire type 2 (16 × 8 + 2). At 128 or more, the tag takes two varint
        // bytes, which readTag returns as one value.
        case 130: {
          if (this.tag == null) {
            this.tag = new TagBean();
          }
          input.readMessage(this.tag);
          break;
        }
        case 138: {
          if (this.config == null) {
            this.config = new OpenConfig();
          }
          input.readMessage(this.config);
          break;
        }
        // 154 is field 19, merged into any existing extra instance.
        case 154: {
          if (this.extra == null) {
            this.extra = new CmsExtra();
          }
          input.readMessage(this.extra);
          break;
        }
      }
    }
  }
}
