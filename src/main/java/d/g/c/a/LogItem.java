/*
 * Models one log entry with a string in field 1, raw bytes in field 2 and a 64-bit integer in
 * field 3. Each field is written only when it differs from the default set by clear().
 * computeSerializedSize uses the identical conditions, so the size it returns agrees with what
 * writeTo emits. emptyArray supplies the shared empty default that LogBatch uses for its item
 * list.
 */
package d.g.c.a;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import d.p.d.a.BundleSerializer;
import d.p.d.a.EmptyLocks;
import d.p.d.a.FieldUtil;
import d.p.d.a.ProtoInput;

import java.io.IOException;

/** Protocol buffer message with field numbers 1 to 3. */
public final class LogItem extends BundleSerializer {
  public static volatile LogItem[] emptyCache;

  public String type;
  public byte[] data;
  public long elapsedMs;

  /**
   * Lazily creates one shared zero-length array with double-checked locking. emptyCache is
   * volatile, and the second null test inside the EmptyLocks.LOCK block stops two threads that
   * both saw null from each storing a new array.
   */
  public static LogItem[] emptyArray() {
    if (emptyCache == null) {
      synchronized (EmptyLocks.LOCK) {
        if (emptyCache == null) {
          emptyCache = new LogItem[0];
        }
      }
    }
    return emptyCache;
  }

  public LogItem() {
    clear();
  }

  public static LogItem parseFrom(byte[] bytes) throws InvalidProtocolBufferNanoException {
    LogItem message = new LogItem();
    BundleSerializer.mergeFrom(message, bytes);
    return message;
  }

  /**
   * type and data are dereferenced without a null check in computeSerializedSize and writeTo, so
   * callers must keep them non-null; clear() gives them "" and FieldUtil.EMPTY_BYTES.
   */
  public LogItem clear() {
    this.type = "";
    this.data = FieldUtil.EMPTY_BYTES;
    this.elapsedMs = 0L;
    this.cachedSize = -1;
    return this;
  }

  @Override
  public int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (!this.type.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(1, this.type);
    }
    if (this.data.length != 0) {
      size += CodedOutputByteBufferNano.computeBytesSize(2, this.data);
    }
    if (this.elapsedMs != 0L) {
      size += CodedOutputByteBufferNano.u(3, this.elapsedMs);
    }
    return size;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output) throws IOException {
    if (!this.type.equals("")) {
      output.writeString(1, this.type);
    }
    if (this.data.length != 0) {
      output.writeBytes(2, this.data);
    }
    if (this.elapsedMs != 0L) {
      output.r0(3, this.elapsedMs);
    }
    super.writeTo(output);
  }

  /**
   * Reads tags until 0 or a false skipField result. A field number that appears twice keeps the
   * later value. Tag 24 is field 3 with wire type 0 (3 << 3 | 0).
   */
  @Override
  public LogItem mergeFrom(ProtoInput input) throws IOException {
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
          this.type = input.readString();
          break;
        }
        case 18: {
          this.data = input.readBytes();
          break;
        }
        case 24: {
          this.elapsedMs = input.readInt64();
          break;
        }
      }
    }
  }
}
