/*
 * Holds four string fields and converts them to and from protobuf wire bytes on top of
 * BundleSerializer. clear sets the defaults. computeSerializedSize and writeTo must agree on which
 * fields are written. mergeFrom reads tags until the input ends. An empty string is never written,
 * so an empty field and an absent field read back the same.
 */
package core.client.proto.model;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import d.p.d.a.BundleSerializer;
import d.p.d.a.FieldUtil;
import d.p.d.a.ProtoInput;

import java.io.IOException;

/** Protocol buffer message with field numbers 1 to 4. */
public final class EmailPasswordRequest extends BundleSerializer {
  public String email;
  public String code;
  public String nonce;
  public String password;

  public EmailPasswordRequest() {
    // Starting from clear means no field is null after construction.
    clear();
  }

  public static EmailPasswordRequest parseFrom(byte[] bytes) throws InvalidProtocolBufferNanoException {
    EmailPasswordRequest message = new EmailPasswordRequest();
    // The bytes are merged into a fresh message, so fields missing from them stay empty strings.
    BundleSerializer.mergeFrom(message, bytes);
    return message;
  }

  public EmailPasswordRequest clear() {
    this.email = "";
    this.code = "";
    this.nonce = "";
    this.password = "";
    // As in protobuf nano messages, -1 in cachedSize marks the serialized size as not yet
    // computed.
    this.cachedSize = -1;
    return this;
  }

  @Override
  public int computeSerializedSize() {
    // Fields equal to "" are skipped here and in writeTo alike. The base class's share is counted
    // first here and written last in writeTo, so the computed size matches the bytes written.
    int size = super.computeSerializedSize();
    if (!this.email.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(1, this.email);
    }
    if (!this.code.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(2, this.code);
    }
    if (!this.nonce.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(3, this.nonce);
    }
    if (!this.password.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(4, this.password);
    }
    return size;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output) throws IOException {
    if (!this.email.equals("")) {
      output.writeString(1, this.email);
    }
    if (!this.code.equals("")) {
      output.writeString(2, this.code);
    }
    if (!this.nonce.equals("")) {
      output.writeString(3, this.nonce);
    }
    if (!this.password.equals("")) {
      output.writeString(4, this.password);
    }
    super.writeTo(output);
  }

  @Override
  public EmailPasswordRequest mergeFrom(ProtoInput input) throws IOException {
    while (true) {
      int tag = input.readTag();
      // A tag is (field number << 3) | wire type. 10, 18, 26 and 34 are fields 1 to 4 with wire
      // type 2 (length-delimited); for example, 34 = 4 << 3 | 2. Java matches case labels whatever
      // their order, so default takes only the other tags. If a field appears twice, the last
      // value wins.
      switch (tag) {
        // A tag of 0 ends the loop; no field can have number 0.
        case 0:
          return this;
        default: {
          // Unknown tags are skipped. When skipField returns false, parsing stops and the fields
          // read so far are kept.
          if (!FieldUtil.skipField(input, tag)) {
            return this;
          }
          break;
        }
        case 10: {
          this.email = input.readString();
          break;
        }
        case 18: {
          this.code = input.readString();
          break;
        }
        case 26: {
          this.nonce = input.readString();
          break;
        }
        case 34: {
          this.password = input.readString();
          break;
        }
      }
    }
  }
}
