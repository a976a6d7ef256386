/*
 * Wraps a single string id as field 1 of a protocol buffer message and converts it to and from
 * bytes. An empty id is not written, and parseFrom returns an instance whose id is "" unless the
 * input sets it.
 */
package d.g.c.a;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import d.p.d.a.BundleSerializer;
import d.p.d.a.FieldUtil;
import d.p.d.a.ProtoInput;

import java.io.IOException;

/** Protocol buffer message with field numbers 1 to 1. */
public final class TagBean extends BundleSerializer {
  public String id;

  public TagBean() {
    clear();
  }

  public static TagBean parseFrom(byte[] bytes) throws InvalidProtocolBufferNanoException {
    TagBean message = new TagBean();
    BundleSerializer.mergeFrom(message, bytes);
    return message;
  }

  public TagBean clear() {
    this.id = "";
    this.cachedSize = -1;
    return this;
  }

  @Override
  public int computeSerializedSize() {
    int size = super.computeSerializedSize();
    // id must not be null, since equals is called on it.
    if (!this.id.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(1, this.id);
    }
    return size;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output) throws IOException {
    if (!this.id.equals("")) {
      output.writeString(1, this.id);
    }
    super.writeTo(output);
  }

  @Override
  public TagBean mergeFrom(ProtoInput input) throws IOException {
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
        // Tag 10 is field 1 with wire type 2. If field 1 appears more than once, the last value
        // wins.
        case 10: {
          this.id = input.readString();
          break;
        }
      }
    }
  }
}
