/*
 * Holds one 64-bit part number and moves it to and from the protobuf wire format as field 1. The
 * constructor and clear() reset it to 0, computeSerializedSize() and writeTo() emit it only when
 * it is nonzero, and mergeFrom() reads it back from tag 8.
 */
package app.common.proto;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import d.p.d.a.BundleSerializer;
import d.p.d.a.EmptyLocks;
import d.p.d.a.FieldUtil;
import d.p.d.a.ProtoInput;

import java.io.IOException;

/** Protocol buffer message with field numbers 1 to 1. */
public final class UploadPart extends BundleSerializer {
  /**
   * Shared zero-length array, built once under EmptyLocks.LOCK; volatile so the double-checked
   * null test in emptyArray() sees a fully built array.
   */
  public static volatile UploadPart[] emptyCache;

  public long partNum;

  public static UploadPart[] emptyArray() {
    if (emptyCache == null) {
      synchronized (EmptyLocks.LOCK) {
        if (emptyCache == null) {
          emptyCache = new UploadPart[0];
        }
      }
    }
    return emptyCache;
  }

  public UploadPart() {
    clear();
  }

  public static UploadPart parseFrom(byte[] bytes) throws InvalidProtocolBufferNanoException {
    UploadPart message = new UploadPart();
    BundleSerializer.mergeFrom(message, bytes);
    return message;
  }

  public UploadPart clear() {
    this.partNum = 0L;
    // Marks the cached serialized size as unknown, since the field just changed.
    this.cachedSize = -1;
    return this;
  }

  @Override
  public int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (this.partNum != 0L) {
      size += CodedOutputByteBufferNano.u(1, this.partNum);
    }
    return size;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output) throws IOException {
    if (this.partNum != 0L) {
      output.r0(1, this.partNum);
    }
    super.writeTo(output);
  }

  @Override
  public UploadPart mergeFrom(ProtoInput input) throws IOException {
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
        // Tag 8 is field 1 with varint wire type (1 << 3 | 0); any other nonzero tag falls to
        // default, where a false result from skipField ends parsing.
        case 8: {
          this.partNum = input.readInt64();
          break;
        }
      }
    }
  }
}
