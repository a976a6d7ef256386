/*
 * Models a batch of log entries: a repeated LogItem message in field 1 and a string-to-string map
 * in field 2. mergeFrom appends incoming items to any already held and merges map entries into the
 * existing map. computeSerializedSize and writeTo apply the same null and per-element checks, so
 * the computed size matches what is written.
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

/** Protocol buffer message with field numbers 1 to 2. */
public final class LogBatch extends BundleSerializer {
  public LogItem[] items;
  public Map<String, String> commonParams;

  public LogBatch() {
    clear();
  }

  public static LogBatch parseFrom(byte[] bytes) throws InvalidProtocolBufferNanoException {
    LogBatch message = new LogBatch();
    BundleSerializer.mergeFrom(message, bytes);
    return message;
  }

  /**
   * Restores defaults. items becomes the shared zero-length array from LogItem.emptyArray() and
   * the map becomes null, so writeTo emits nothing for either field.
   */
  public LogBatch clear() {
    this.items = LogItem.emptyArray();
    this.commonParams = null;
    this.cachedSize = -1;
    return this;
  }

  @Override
  public int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (this.items != null) {
      for (LogItem element : this.items) {
        if (element != null) {
          size += CodedOutputByteBufferNano.w(1, element);
        }
      }
    }
    if (this.commonParams != null) {
      size += InternalNano.computeMapFieldSize(this.commonParams, 2);
    }
    return size;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output) throws IOException {
    if (this.items != null) {
      for (LogItem element : this.items) {
        if (element != null) {
          output.t0(1, element);
        }
      }
    }
    if (this.commonParams != null) {
      InternalNano.serializeMapField(output, this.commonParams, 2);
    }
    super.writeTo(output);
  }

  @Override
  public LogBatch mergeFrom(ProtoInput input) throws IOException {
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
        // Tag 10 is field 1 with wire type 2 (1 << 3 | 2). The new array keeps the old items and
        // adds arrayLength more. For example, 2 held items and a count of 3 give length 5. Indices
        // 2 and 3 each read a message and then consume the next repeated tag. Index 4 is read last
        // without a readTag, because the loop head reads the following tag.
        case 10: {
          int arrayLength = FieldUtil.repeatedCount(input, tag);
          int i = this.items == null ? 0 : this.items.length;
          LogItem[] newArray = new LogItem[i + arrayLength];
          if (i != 0) {
            System.arraycopy(this.items, 0, newArray, 0, i);
          }
          for (; i < newArray.length - 1; i++) {
            newArray[i] = new LogItem();
            input.readMessage(newArray[i]);
            input.readTag();
          }
          newArray[i] = new LogItem();
          input.readMessage(newArray[i]);
          this.items = newArray;
          break;
        }
        // Tag 18 is field 2. The returned map is stored back because the field is null after
        // clear() until the first entry arrives.
        case 18: {
          this.commonParams = InternalNano.mergeMapEntry(input, this.commonParams, "");
          break;
        }
      }
    }
  }
}
