/*
 * Holds two strings, type and value, as fields 1 and 2 of a protocol buffer message, and hands out
 * a shared empty array from emptyArray. writeTo and computeSerializedSize skip each empty string
 * alike, and mergeFrom assigns each string as its tag arrives.
 */
package d.g.c.a;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import d.p.d.a.BundleSerializer;
import d.p.d.a.EmptyLocks;
import d.p.d.a.FieldUtil;
import d.p.d.a.ProtoInput;

import java.io.IOException;

/** Protocol buffer message with field numbers 1 to 2. */
public final class Tag extends BundleSerializer {
  /**
   * Set once by emptyArray and then read without a lock; volatile makes the finished array visible
   * to other threads.
   */
  public static volatile Tag[] emptyCache;

  public String type;
  public String value;

  public static Tag[] emptyArray() {
    if (emptyCache == null) {
      synchronized (EmptyLocks.LOCK) {
        if (emptyCache == null) {
          emptyCache = new Tag[0];
        }
      }
    }
    return emptyCache;
  }

  public Tag() {
    clear();
  }

  public static Tag parseFrom(byte[] bytes) throws InvalidProtocolBufferNanoException {
    Tag message = new Tag();
    BundleSerializer.mergeFrom(message, bytes);
    return message;
  }

  public Tag clear() {
    this.type = "";
    this.value = "";
    this.cachedSize = -1;
    return this;
  }

  @Override
  public int computeSerializedSize() {
    int size = super.computeSerializedSize();
    // Both strings must be non-null here. A Tag with type "" and value "" counts only the base
    // class's bytes.
    if (!this.type.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(1, this.type);
    }
    if (!this.value.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(2, this.value);
    }
    return size;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output) throws IOException {
    if (!this.type.equals("")) {
      output.writeString(1, this.type);
    }
    if (!this.value.equals("")) {
      output.writeString(2, this.value);
    }
    super.writeTo(output);
  }

  @Override
  public Tag mergeFrom(ProtoInput input) throws IOException {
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
        // 10 and 18 are fields 1 and 2 with wire type 2 (1 << 3 | 2 and 2 << 3 | 2).
        case 10: {
          this.type = input.readString();
          break;
        }
        case 18: {
          this.value = input.readString();
          break;
        }
      }
    }
  }
}
