/*
 * Holds one map field, aiHeadlines, from String keys to Double values under field number 1. Size
 * and write both hand the whole map to InternalNano helpers and skip it when it is null, which is
 * its state after clear. mergeFrom passes each tag-10 record to InternalNano.mergeMapEntry.
 */
package d.g.c.a;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import d.p.d.a.BundleSerializer;
import d.p.d.a.FieldUtil;
import d.p.d.a.ProtoInput;

import java.io.IOException;
import java.util.Map;

/** Protocol buffer message with field numbers 1 to 1. */
public final class HeadlineMessage extends BundleSerializer {
  public Map<String, Double> aiHeadlines;

  public HeadlineMessage() {
    clear();
  }

  public static HeadlineMessage parseFrom(byte[] bytes) throws InvalidProtocolBufferNanoException {
    HeadlineMessage message = new HeadlineMessage();
    BundleSerializer.mergeFrom(message, bytes);
    return message;
  }

  public HeadlineMessage clear() {
    this.aiHeadlines = null;
    this.cachedSize = -1;
    return this;
  }

  @Override
  public int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (this.aiHeadlines != null) {
      size += InternalNano.computeMapFieldSize(this.aiHeadlines, 1);
    }
    return size;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output) throws IOException {
    if (this.aiHeadlines != null) {
      InternalNano.serializeMapField(output, this.aiHeadlines, 1);
    }
    super.writeTo(output);
  }

  @Override
  public HeadlineMessage mergeFrom(ProtoInput input) throws IOException {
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
          // Each map entry arrives as its own tag-10 record. The returned map is stored back into
          // the field, so it can take the place of the null left by clear.
          this.aiHeadlines = InternalNano.mergeMapEntry(input, this.aiHeadlines, 0.0);
          break;
        }
      }
    }
  }
}
