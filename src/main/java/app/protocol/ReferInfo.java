/*
 * Converts a reference to and from protobuf wire format: type, target id and label strings (fields
 * 1 to 3) and a followed flag (field 4). A field at its default, empty or false, is neither
 * counted nor written, so a cleared message adds no bytes for these fields. mergeFrom sets each
 * field from its tag until the input ends.
 */
package app.protocol;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import d.p.d.a.BundleSerializer;
import d.p.d.a.EmptyLocks;
import d.p.d.a.FieldUtil;
import d.p.d.a.ProtoInput;

import java.io.IOException;

/** Protocol buffer message with field numbers 1 to 4. */
public final class ReferInfo extends BundleSerializer {
  /**
   * A zero-length array shared through emptyArray. It is volatile so the double-checked lock in
   * emptyArray publishes it fully to other threads.
   */
  public static volatile ReferInfo[] emptyCache;

  public String type;
  public String targetId;
  public String label;
  public boolean followed;

  /**
   * The array is created once under EmptyLocks.LOCK. The second null check stops a thread that
   * waited on the lock from replacing an array another thread has just made.
   */
  public static ReferInfo[] emptyArray() {
    if (emptyCache == null) {
      synchronized (EmptyLocks.LOCK) {
        if (emptyCache == null) {
          emptyCache = new ReferInfo[0];
        }
      }
    }
    return emptyCache;
  }

  public ReferInfo() {
    clear();
  }

  public static ReferInfo parseFrom(byte[] bytes) throws InvalidProtocolBufferNanoException {
    ReferInfo message = new ReferInfo();
    BundleSerializer.mergeFrom(message, bytes);
    return message;
  }

  public ReferInfo clear() {
    this.type = "";
    this.targetId = "";
    this.label = "";
    this.followed = false;
    this.cachedSize = -1;
    return this;
  }

  @Override
  public int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (!this.type.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(1, this.type);
    }
    if (!this.targetId.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(2, this.targetId);
    }
    if (!this.label.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(3, this.label);
    }
    if (this.followed) {
      size += CodedOutputByteBufferNano.computeBoolSize(4, this.followed);
    }
    return size;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output) throws IOException {
    if (!this.type.equals("")) {
      output.writeString(1, this.type);
    }
    if (!this.targetId.equals("")) {
      output.writeString(2, this.targetId);
    }
    if (!this.label.equals("")) {
      output.writeString(3, this.label);
    }
    if (this.followed) {
      output.writeBool(4, this.followed);
    }
    super.writeTo(output);
  }

  @Override
  public ReferInfo mergeFrom(ProtoInput input) throws IOException {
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
        // A tag is the field number shifted left by 3, OR'd with the wire type, so 10, 18 and 26
        // are fields 1 to 3 as length-delimited strings.
        case 10: {
          this.type = input.readString();
          break;
        }
        case 18: {
          this.targetId = input.readString();
          break;
        }
        case 26: {
          this.label = input.readString();
          break;
        }
        // Tag 32 is field 4 with wire type 0 (4 << 3 | 0), a varint read as a boolean.
        case 32: {
          this.followed = input.readBool();
          break;
        }
      }
    }
  }
}
