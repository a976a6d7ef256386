/*
 * Holds three string fields and converts them to and from protobuf wire bytes using the same
 * pattern as the other message classes. clear sets every field to "". computeSerializedSize and
 * writeTo both leave out empty fields. mergeFrom assigns fields by tag until the input ends, so
 * empty and missing fields cannot be told apart after a round trip.
 */
package core.client.protocol.message;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import d.p.d.a.BundleSerializer;
import d.p.d.a.FieldUtil;
import d.p.d.a.ProtoInput;

import java.io.IOException;

/** Protocol buffer message with field numbers 1 to 3. */
public final class CancelAccountRequest extends BundleSerializer {
  public String nickname;
  public String email;
  public String reason;

  public CancelAccountRequest() {
    clear();
  }

  /**
   * Bytes are merged into a new, cleared message, so any field the bytes lack reads as "".
   */
  public static CancelAccountRequest parseFrom(byte[] bytes) throws InvalidProtocolBufferNanoException {
    CancelAccountRequest message = new CancelAccountRequest();
    BundleSerializer.mergeFrom(message, bytes);
    return message;
  }

  public CancelAccountRequest clear() {
    this.nickname = "";
    this.email = "";
    this.reason = "";
    // As in protobuf nano messages, -1 in cachedSize marks the size as not yet computed.
    this.cachedSize = -1;
    return this;
  }

  @Override
  public int computeSerializedSize() {
    int size = super.computeSerializedSize();
    // Each check here mirrors one in writeTo. Counting a field that writeTo skips, or the reverse,
    // would make the size disagree with the bytes.
    if (!this.nickname.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(1, this.nickname);
    }
    if (!this.email.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(2, this.email);
    }
    if (!this.reason.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(3, this.reason);
    }
    return size;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output) throws IOException {
    if (!this.nickname.equals("")) {
      output.writeString(1, this.nickname);
    }
    if (!this.email.equals("")) {
      output.writeString(2, this.email);
    }
    if (!this.reason.equals("")) {
      output.writeString(3, this.reason);
    }
    // The base class writes last, after the three fields, while its size is counted first in
    // computeSerializedSize.
    super.writeTo(output);
  }

  @Override
  public CancelAccountRequest mergeFrom(ProtoInput input) throws IOException {
    while (true) {
      int tag = input.readTag();
      // A tag is field number << 3 | 2 for these string fields, so 10, 18 and 26 are fields 1, 2
      // and 3. A later copy of a field replaces the earlier one. Tag 0 ends the loop.
      switch (tag) {
        case 0:
          return this;
        default: {
          // Unknown tags are skipped. When skipField returns false, reading stops and the fields
          // read so far are kept.
          if (!FieldUtil.skipField(input, tag)) {
            return this;
          }
          break;
        }
        case 10: {
          this.nickname = input.readString();
          break;
        }
        case 18: {
          this.email = input.readString();
          break;
        }
        case 26: {
          this.reason = input.readString();
          break;
        }
      }
    }
  }
}
