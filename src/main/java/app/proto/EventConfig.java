/*
 * Converts a message holding an event name (field 1) and a string-to-string parameter map (field
 * 2) to and from protobuf wire format. clear sets the defaults. computeSerializedSize and writeTo
 * leave out any field still at its default, and mergeFrom reads tags until the input ends.
 */
package app.proto;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import d.p.d.a.BundleSerializer;
import d.p.d.a.FieldUtil;
import d.p.d.a.ProtoInput;

import java.io.IOException;
import java.util.Map;

/** Protocol buffer message with field numbers 1 to 2. */
public final class EventConfig extends BundleSerializer {
  public String eventName;
  public Map<String, String> eventParams;

  public EventConfig() {
    clear();
  }

  public static EventConfig parseFrom(byte[] bytes) throws InvalidProtocolBufferNanoException {
    EventConfig message = new EventConfig();
    BundleSerializer.mergeFrom(message, bytes);
    return message;
  }

  public EventConfig clear() {
    this.eventName = "";
    this.eventParams = null;
    // -1 marks the serialized size as not yet computed.
    this.cachedSize = -1;
    return this;
  }

  @Override
  public int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (!this.eventName.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(1, this.eventName);
    }
    if (this.eventParams != null) {
      size += InternalNano.computeMapFieldSize(this.eventParams, 2);
    }
    return size;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output) throws IOException {
    if (!this.eventName.equals("")) {
      output.writeString(1, this.eventName);
    }
    if (this.eventParams != null) {
      InternalNano.serializeMapField(output, this.eventParams, 2);
    }
    super.writeTo(output);
  }

  @Override
  public EventConfig mergeFrom(ProtoInput input) throws IOException {
    while (true) {
      int tag = input.readTag();
      switch (tag) {
        case 0:
          return this;
        default: {
          // An unknown field is skipped. If skipField returns false, parsing stops and the fields
          // read so far are kept.
          if (!FieldUtil.skipField(input, tag)) {
            return this;
          }
          break;
        }
        // Tag 10 is field 1 with wire type 2 (1 << 3 | 2), a length-delimited string.
        case 10: {
          this.eventName = input.readString();
          break;
        }
        case 18: {
          // Each tag-18 record carries one map entry, which is merged into eventParams; clear
          // leaves that map null.
          this.eventParams = InternalNano.mergeMapEntry(input, this.eventParams, "");
          break;
        }
      }
    }
  }
}
