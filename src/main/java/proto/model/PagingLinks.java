/*
 * Holds the next link as string field 1 and reads and writes it in protocol buffer wire format,
 * with the empty string standing for unset. clear runs from the constructor, so a new message
 * starts with next empty.
 */
package proto.model;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import d.p.d.a.BundleSerializer;
import d.p.d.a.FieldUtil;
import d.p.d.a.ProtoInput;

import java.io.IOException;

/** Protocol buffer message with field numbers 1 to 1. */
public final class PagingLinks extends BundleSerializer {
  public String next;

  public PagingLinks() {
    clear();
  }

  public static PagingLinks parseFrom(byte[] bytes) throws InvalidProtocolBufferNanoException {
    PagingLinks message = new PagingLinks();
    BundleSerializer.mergeFrom(message, bytes);
    return message;
  }

  public PagingLinks clear() {
    this.next = "";
    this.cachedSize = -1;
    return this;
  }

  @Override
  public int computeSerializedSize() {
    int size = super.computeSerializedSize();
    // An empty next is left out of both the size and the output, so the two stay consistent and an
    // empty value reads back as cleared.
    if (!this.next.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(1, this.next);
    }
    return size;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output) throws IOException {
    if (!this.next.equals("")) {
      output.writeString(1, this.next);
    }
    super.writeTo(output);
  }

  @Override
  public PagingLinks mergeFrom(ProtoInput input) throws IOException {
    while (true) {
      int tag = input.readTag();
      switch (tag) {
        case 0:
          return this;
        // Unknown tags are skipped; when skipField returns false, reading stops with what was read
        // so far.
        default: {
          if (!FieldUtil.skipField(input, tag)) {
            return this;
          }
          break;
        }
        // Tag 10 is field 1, length-delimited; if the field appears twice, the last string wins.
        case 10: {
          this.next = input.readString();
          break;
        }
      }
    }
  }
}
