package app.core.proto.model;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import d.p.d.a.BundleSerializer;
import d.p.d.a.FieldUtil;
import d.p.d.a.ProtoInput;

import java.io.IOException;

/** Protocol buffer message with no fields of its own. */
public final class TagPage extends BundleSerializer {

  public TagPage() {
    clear();
  }

  public static TagPage parseFrom(byte[] bytes) throws InvalidProtocolBufferNanoException {
    TagPage message = new TagPage();
    BundleSerializer.mergeFrom(message, bytes);
    return message;
  }

  public TagPage clear() {
    this.cachedSize = -1;
    return this;
  }

  @Override
  public int computeSerializedSize() {
    int size = super.computeSerializedSize();
    return size;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output) throws IOException {
    super.writeTo(output);
  }

  @Override
  public TagPage mergeFrom(ProtoInput input) throws IOException {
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
      }
    }
  }
}
