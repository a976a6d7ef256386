/*
 * Wraps one search keyword as string field 1 in protocol buffer wire format; an empty keyword
 * counts as unset and is neither measured nor written. Reading loops over tags until tag 0, the
 * end of input, and a parsed message starts from clear, so an absent field keeps its empty
 * default.
 */
package protocol.model;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import d.p.d.a.BundleSerializer;
import d.p.d.a.FieldUtil;
import d.p.d.a.ProtoInput;

import java.io.IOException;

/** Protocol buffer message with field numbers 1 to 1. */
public final class HotKeyword extends BundleSerializer {
  public String keyword;

  public HotKeyword() {
    clear();
  }

  public static HotKeyword parseFrom(byte[] bytes) throws InvalidProtocolBufferNanoException {
    HotKeyword message = new HotKeyword();
    BundleSerializer.mergeFrom(message, bytes);
    return message;
  }

  public HotKeyword clear() {
    this.keyword = "";
    this.cachedSize = -1;
    return this;
  }

  @Override
  public int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (!this.keyword.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(1, this.keyword);
    }
    return size;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output) throws IOException {
    if (!this.keyword.equals("")) {
      output.writeString(1, this.keyword);
    }
    super.writeTo(output);
  }

  @Override
  public HotKeyword mergeFrom(ProtoInput input) throws IOException {
    while (true) {
      int tag = input.readTag();
      switch (tag) {
        case 0:
          return this;
        // Other fields are skipped rather than rejected, so a reply with extra fields still
        // parses; a false from skipField ends the read early.
        default: {
          if (!FieldUtil.skipField(input, tag)) {
            return this;
          }
          break;
        }
        // 10 = (1 << 3) | 2: field 1, length-delimited.
        case 10: {
          this.keyword = input.readString();
          break;
        }
      }
    }
  }
}
