/*
 * Models a tag record with eight strings, a long weight, six boolean flags and two nested
 * messages, an OpenConfig and a CmsExtra, as fields 1 to 17, and serializes it in the protocol
 * buffer format. emptyArray hands out one shared zero-length array to callers needing an empty
 * AppTagInfo[]. Writing skips empty strings, a zero weight, false flags and null messages, and
 * computeSerializedSize checks the same conditions as writeTo. mergeFrom overwrites scalars and
 * merges nested messages into existing instances.
 */
package d.g.c.a;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import d.p.d.a.BundleSerializer;
import d.p.d.a.EmptyLocks;
import d.p.d.a.FieldUtil;
import d.p.d.a.ProtoInput;

import java.io.IOException;

/** Protocol buffer message with field numbers 1 to 17. */
public final class AppTagInfo extends BundleSerializer {
  /**
   * Lazily filled by emptyArray; volatile so a thread that sees it non-null also sees the
   * completed array.
   */
  public static volatile AppTagInfo[] emptyCache;

  public String id;
  public String tagId;
  public String name;
  public String displayName;
  public String type;
  public String text;
  public String url;
  public String color;
  public long weight;
  public boolean hot;
  public boolean selected;
  public boolean isUserUse;
  public boolean isAppTag;
  public boolean isSystemTag;
  public boolean isUserTag;
  public OpenConfig config;
  public CmsExtra source;

  /**
   * Double-checked locking: the unlocked read avoids taking EmptyLocks.LOCK after the first call,
   * and the second check inside the lock stops two racing threads from each creating an array.
   * Every later caller gets the same instance, which can be shared because a zero-length array has
   * no slots to change.
   */
  public static AppTagInfo[] emptyArray() {
    if (emptyCache == null) {
      synchronized (EmptyLocks.LOCK) {
        if (emptyCache == null) {
          emptyCache = new AppTagInfo[0];
        }
      }
    }
    return emptyCache;
  }

  public AppTagInfo() {
    clear();
  }

  public static AppTagInfo parseFrom(byte[] bytes) throws InvalidProtocolBufferNanoException {
    AppTagInfo message = new AppTagInfo();
    BundleSerializer.mergeFrom(message, bytes);
    return message;
  }

  /**
   * Booleans reset to false and the weight to 0, the values writeTo omits, so a cleared instance
   * writes none of its own fields.
   */
  public AppTagInfo clear() {
    this.id = "";
    this.tagId = "";
    this.name = "";
    this.displayName = "";
    this.type = "";
    this.text = "";
    this.url = "";
    this.color = "";
    this.weight = 0L;
    this.hot = false;
    this.selected = false;
    this.isUserUse = false;
    this.isAppTag = false;
    this.isSystemTag = false;
    this.isUserTag = false;
    this.config = null;
    this.source = null;
    this.cachedSize = -1;
    return this;
  }

  @Override
  public int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (!this.id.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(1, this.id);
    }
    if (!this.tagId.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(2, this.tagId);
    }
    if (!this.name.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(3, this.name);
    }
    if (!this.displayName.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(4, this.displayName);
    }
    if (!this.type.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(5, this.type);
    }
    if (!this.text.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(6, this.text);
    }
    if (!this.url.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(7, this.url);
    }
    if (!this.color.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(8, this.color);
    }
    if (this.weight != 0L) {
      size += CodedOutputByteBufferNano.u(9, this.weight);
    }
    // A flag counts only when true; false is the default and is restored on read by clear, so it
    // needs no bytes.
    if (this.hot) {
      size += CodedOutputByteBufferNano.computeBoolSize(10, this.hot);
    }
    if (this.selected) {
      size += CodedOutputByteBufferNano.computeBoolSize(11, this.selected);
    }
    if (this.isUserUse) {
      size += CodedOutputByteBufferNano.computeBoolSize(12, this.isUserUse);
    }
    if (this.isAppTag) {
      size += CodedOutputByteBufferNano.computeBoolSize(13, this.isAppTag);
    }
    if (this.isSystemTag) {
      size += CodedOutputByteBufferNano.computeBoolSize(14, this.isSystemTag);
    }
    if (this.isUserTag) {
      size += CodedOutputByteBufferNano.computeBoolSize(15, this.isUserTag);
    }
    // Fields 16 and 17 are the only nested messages here; only null is tested, so a non-null
    // message with nothing set is still included, unlike an empty string.
    if (this.config != null) {
      size += CodedOutputByteBufferNano.w(16, this.config);
    }
    if (this.source != null) {
      size += CodedOutputByteBufferNano.w(17, this.source);
    }
    return size;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output) throws IOException {
    if (!this.id.equals("")) {
      output.writeString(1, this.id);
    }
    if (!this.tagId.equals("")) {
      output.writeString(2, this.tagId);
    }
    if (!this.name.equals("")) {
      output.writeString(3, this.name);
    }
    if (!this.displayName.equals("")) {
      output.writeString(4, this.displayName);
    }
    if (!this.type.equals("")) {
      output.writeString(5, this.type);
    }
    if (!this.text.equals("")) {
      output.writeString(6, this.text);
    }
    if (!this.url.equals("")) {
      output.writeString(7, this.url);
    }
    if (!this.color.equals("")) {
      output.writeString(8, this.color);
    }
    if (this.weight != 0L) {
      output.r0(9, this.weight);
    }
    if (this.hot) {
      output.writeBool(10, this.hot);
    }
    if (this.selected) {
      output.writeBool(11, this.selected);
    }
    if (this.isUserUse) {
      output.writeBool(12, this.isUserUse);
    }
    if (this.isAppTag) {
      output.writeBool(13, this.isAppTag);
    }
    if (this.isSystemTag) {
      output.writeBool(14, this.isSystemTag);
    }
    if (this.isUserTag) {
      output.writeBool(15, this.isUserTag);
    }
    if (this.config != null) {
      output.t0(16, this.config);
    }
    if (this.source != null) {
      output.t0(17, this.source);
    }
    super.writeTo(output);
  }

  @Override
  public AppTagInfo mergeFrom(ProtoInput input) throws IOException {
    // Tags for fields past 15 are still plain ints here: field 16 length-delimited is 16*8+2 = 130
    // and field 17 is 138. Boolean flags arrive as varints, for example field 10 as 10*8+0 = 80,
    // and the weight as field 9 gives 72.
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
          this.id = input.readString();
          break;
        }
        case 18: {
          this.tagId = input.readString();
          break;
        }
        case 26: {
          this.name = input.readString();
          break;
        }
        case 34: {
          this.displayName = input.readString();
          break;
        }
        case 42: {
          this.type = input.readString();
          break;
        }
        case 50: {
          this.text = input.readString();
          break;
        }
        case 58: {
          this.url = input.readString();
          break;
        }
        case 66: {
          this.color = input.readString();
          break;
        }
        case 72: {
          this.weight = input.readInt64();
          break;
        }
        case 80: {
          this.hot = input.readBool();
          break;
        }
        case 88: {
          this.selected = input.readBool();
          break;
        }
        case 96: {
          this.isUserUse = input.readBool();
          break;
        }
        case 104: {
          this.isAppTag = input.readBool();
          break;
        }
        case 112: {
          this.isSystemTag = input.readBool();
          break;
        }
        case 120: {
          this.isUserTag = input.readBool();
          break;
        }
        case 130: {
          // Creating the OpenConfig only when absent means repeated field-16 entries merge into
          // one object, and an instance reused across mergeFrom calls keeps nested values the new
          // input does not mention.
          if (this.config == null) {
            this.config = new OpenConfig();
          }
          input.readMessage(this.config);
          break;
        }
        case 138: {
          if (this.source == null) {
            this.source = new CmsExtra();
          }
          input.readMessage(this.source);
          break;
        }
      }
    }
  }
}
