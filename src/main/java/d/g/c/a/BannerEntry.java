/*
 * Wraps three optional nested messages, an OpenConfig, a ContentRecord and a CmsTopic, as fields 1
 * to 3 and handles their protocol buffer encoding. Only null checks decide what is written, so an
 * instance with all three null writes only what the base class adds. BannerItem fills its entries
 * array with these objects, starting from the shared array emptyArray supplies.
 */
package d.g.c.a;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import d.p.d.a.BundleSerializer;
import d.p.d.a.EmptyLocks;
import d.p.d.a.FieldUtil;
import d.p.d.a.ProtoInput;

import java.io.IOException;

/** Protocol buffer message with field numbers 1 to 3. */
public final class BannerEntry extends BundleSerializer {
  public static volatile BannerEntry[] emptyCache;

  public OpenConfig openConfig;
  public ContentRecord appInfo;
  public CmsTopic topicInfo;

  /**
   * Returns one lazily created zero-length array; BannerItem.clear assigns it to entries, so every
   * cleared BannerItem shares this instance.
   */
  public static BannerEntry[] emptyArray() {
    if (emptyCache == null) {
      synchronized (EmptyLocks.LOCK) {
        if (emptyCache == null) {
          emptyCache = new BannerEntry[0];
        }
      }
    }
    return emptyCache;
  }

  public BannerEntry() {
    clear();
  }

  public static BannerEntry parseFrom(byte[] bytes) throws InvalidProtocolBufferNanoException {
    BannerEntry message = new BannerEntry();
    BundleSerializer.mergeFrom(message, bytes);
    return message;
  }

  /**
   * All three messages return to null, which means absent both when writing and before reading.
   */
  public BannerEntry clear() {
    this.openConfig = null;
    this.appInfo = null;
    this.topicInfo = null;
    this.cachedSize = -1;
    return this;
  }

  @Override
  public int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (this.openConfig != null) {
      size += CodedOutputByteBufferNano.w(1, this.openConfig);
    }
    if (this.appInfo != null) {
      size += CodedOutputByteBufferNano.w(2, this.appInfo);
    }
    if (this.topicInfo != null) {
      size += CodedOutputByteBufferNano.w(3, this.topicInfo);
    }
    return size;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output) throws IOException {
    if (this.openConfig != null) {
      output.t0(1, this.openConfig);
    }
    if (this.appInfo != null) {
      output.t0(2, this.appInfo);
    }
    if (this.topicInfo != null) {
      output.t0(3, this.topicInfo);
    }
    super.writeTo(output);
  }

  @Override
  public BannerEntry mergeFrom(ProtoInput input) throws IOException {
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
          // Merging rather than replacing: an existing OpenConfig receives the new data, so
          // parsing twice into one instance can combine values from both inputs.
          if (this.openConfig == null) {
            this.openConfig = new OpenConfig();
          }
          input.readMessage(this.openConfig);
          break;
        }
        case 18: {
          if (this.appInfo == null) {
            this.appInfo = new ContentRecord();
          }
          input.readMessage(this.appInfo);
          break;
        }
        case 26: {
          if (this.topicInfo == null) {
            this.topicInfo = new CmsTopic();
          }
          input.readMessage(this.topicInfo);
          break;
        }
      }
    }
  }
}
