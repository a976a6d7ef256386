/*
 * Holds an optional PagingLinks as field 1 and reads and writes it in protocol buffer wire format.
 * parseFrom starts from a cleared message and merges the bytes into it; computeSerializedSize and
 * writeTo both skip links while it is null, so the size and the output agree.
 */
package proto.model;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import d.p.d.a.BundleSerializer;
import d.p.d.a.FieldUtil;
import d.p.d.a.ProtoInput;

import java.io.IOException;

/** Protocol buffer message with field numbers 1 to 1. */
public final class Paging extends BundleSerializer {
  public PagingLinks links;

  public Paging() {
    clear();
  }

  public static Paging parseFrom(byte[] bytes) throws InvalidProtocolBufferNanoException {
    Paging message = new Paging();
    BundleSerializer.mergeFrom(message, bytes);
    return message;
  }

  public Paging clear() {
    this.links = null;
    // -1 marks the serialized size as not yet computed, so a reset message is not measured with a
    // stale size.
    this.cachedSize = -1;
    return this;
  }

  @Override
  public int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (this.links != null) {
      size += CodedOutputByteBufferNano.w(1, this.links);
    }
    return size;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output) throws IOException {
    if (this.links != null) {
      output.t0(1, this.links);
    }
    super.writeTo(output);
  }

  @Override
  public Paging mergeFrom(ProtoInput input) throws IOException {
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
        // Tag 10 is field 1 with wire type 2, length-delimited ((1 << 3) | 2); a second copy of
        // the field merges into the existing links instead of replacing it.
        case 10: {
          if (this.links == null) {
            this.links = new PagingLinks();
          }
          input.readMessage(this.links);
          break;
        }
      }
    }
  }
}
