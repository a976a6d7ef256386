/*
 * A message with no declared fields. clear only resets cachedSize, and size and output come solely
 * from the BundleSerializer base. mergeFrom reads tags until 0 and passes every other tag to
 * FieldUtil.skipField.
 */
package d.g.c.a;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import d.p.d.a.BundleSerializer;
import d.p.d.a.FieldUtil;
import d.p.d.a.ProtoInput;

import java.io.IOException;

/** Protocol buffer message with no fields of its own. */
public final class Extras extends BundleSerializer {

  public Extras() {
    clear();
  }

  public static Extras parseFrom(byte[] bytes) throws InvalidProtocolBufferNanoException {
    Extras message = new Extras();
    BundleSerializer.mergeFrom(message, bytes);
    return message;
  }

  public Extras clear() {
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
  public Extras mergeFrom(ProtoInput input) throws IOException {
    while (true) {
      int tag = input.readTag();
      switch (tag) {
        case 0:
          return this;
        default: {
          // When skipField reports false, reading stops early and returns what has been merged,
          // just as when tag 0 is reached.
          if (!FieldUtil.skipField(input, tag)) {
            return this;
          }
          break;
        }
      }
    }
  }
}
