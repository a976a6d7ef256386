/*
 * A protobuf nano message with a tag string (field 1) and an optional CmsExtra (field 2).
 * parseFrom builds one from bytes through mergeFrom. computeSerializedSize and writeTo both
 * include only the fields that differ from their defaults and then add the base class's part, so
 * an empty tag and a null extra take no bytes.
 */
package app.shared.model.message;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import d.g.c.a.CmsExtra;
import d.p.d.a.BundleSerializer;
import d.p.d.a.FieldUtil;
import d.p.d.a.ProtoInput;

import java.io.IOException;

/** Protocol buffer message with field numbers 1 to 2. */
public final class HashTagConfig extends BundleSerializer {
  public String tag;
  public CmsExtra extra;

  public HashTagConfig() {
    clear();
  }

  public static HashTagConfig parseFrom(byte[] bytes) throws InvalidProtocolBufferNanoException {
    HashTagConfig message = new HashTagConfig();
    BundleSerializer.mergeFrom(message, bytes);
    return message;
  }

  /**
   * Resets to the defaults; cachedSize -1 marks the serialized size as not yet computed.
   */
  public HashTagConfig clear() {
    this.tag = "";
    this.extra = null;
    this.cachedSize = -1;
    return this;
  }

  @Override
  public int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (!this.tag.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(1, this.tag);
    }
    if (this.extra != null) {
      size += CodedOutputByteBufferNano.w(2, this.extra);
    }
    return size;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output) throws IOException {
    if (!this.tag.equals("")) {
      output.writeString(1, this.tag);
    }
    if (this.extra != null) {
      output.t0(2, this.extra);
    }
    super.writeTo(output);
  }

  @Override
  public HashTagConfig mergeFrom(ProtoInput input) throws IOException {
    while (true) {
      int tag = input.readTag();
      // A tag is the field number shifted left three bits plus the wire type: 10 is field 1
      // length-delimited (1<<3|2), and 18 is field 2 length-delimited (2<<3|2).
      switch (tag) {
        case 0:
          return this;
        default: {
          // Unknown fields are skipped; if a skip fails, parsing stops and the message keeps what
          // it has read so far.
          if (!FieldUtil.skipField(input, tag)) {
            return this;
          }
          break;
        }
        case 10: {
          this.tag = input.readString();
          break;
        }
        case 18: {
          // A second field 2 merges into the existing extra instead of replacing it.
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
