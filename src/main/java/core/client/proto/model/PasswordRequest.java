/*
 * Holds three string fields and converts them to and from protobuf wire bytes on top of
 * BundleSerializer. The constructor calls clear so every field starts as "". Empty fields are
 * neither counted nor written. mergeFrom fills fields by tag until the input ends, so a message
 * parsed from bytes keeps "" for any field the bytes lack.
 */
package core.client.proto.model;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import d.p.d.a.BundleSerializer;
import d.p.d.a.FieldUtil;
import d.p.d.a.ProtoInput;

import java.io.IOException;

/** Protocol buffer message with field numbers 1 to 3. */
public final class PasswordRequest extends BundleSerializer {
  public String currentPassword;
  public String newPassword;
  public String nonce;

  public PasswordRequest() {
    clear();
  }

  /**
   * The bytes are merged into a freshly cleared message, so fields not present keep their empty
   * defaults.
   */
  public static PasswordRequest parseFrom(byte[] bytes) throws InvalidProtocolBufferNanoException {
    PasswordRequest message = new PasswordRequest();
    BundleSerializer.mergeFrom(message, bytes);
    return message;
  }

  public PasswordRequest clear() {
    this.currentPassword = "";
    this.newPassword = "";
    this.nonce = "";
    // As in protobuf nano messages, -1 in cachedSize marks the size as not yet computed after the
    // fields are reset.
    this.cachedSize = -1;
    return this;
  }

  @Override
  public int computeSerializedSize() {
    int size = super.computeSerializedSize();
    // The same three empty checks appear in writeTo, and both methods must change together.
    // Otherwise the computed size no longer matches the written bytes.
    if (!this.currentPassword.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(1, this.currentPassword);
    }
    if (!this.newPassword.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(2, this.newPassword);
    }
    if (!this.nonce.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(3, this.nonce);
    }
    return size;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output) throws IOException {
    if (!this.currentPassword.equals("")) {
      output.writeString(1, this.currentPassword);
    }
    if (!this.newPassword.equals("")) {
      output.writeString(2, this.newPassword);
    }
    if (!this.nonce.equals("")) {
      output.writeString(3, this.nonce);
    }
    // The base class writes after the fields, matching its share counted first in
    // computeSerializedSize.
    super.writeTo(output);
  }

  @Override
  public PasswordRequest mergeFrom(ProtoInput input) throws IOException {
    while (true) {
      int tag = input.readTag();
      // Tags 10, 18 and 26 are fields 1, 2 and 3 with wire type 2, since tag = field << 3 | 2. A
      // repeated field overwrites the earlier value. Because default is chosen only when no case
      // matches, its position among the labels does not matter.
      switch (tag) {
        case 0:
          // A tag of 0 ends the loop.
          return this;
        default: {
          // Unknown fields are skipped. When skipField returns false, reading stops and the fields
          // read so far are kept.
          if (!FieldUtil.skipField(input, tag)) {
            return this;
          }
          break;
        }
        case 10: {
          this.currentPassword = input.readString();
          break;
        }
        case 18: {
          this.newPassword = input.readString();
          break;
        }
        case 26: {
          this.nonce = input.readString();
          break;
        }
      }
    }
  }
}
