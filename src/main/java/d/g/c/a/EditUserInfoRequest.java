/*
 * Holds a nonce string and an optional nested AppDetail and converts them to and from protocol
 * buffer wire format. parseFrom builds an instance that its constructor has already reset through
 * clear, then fills it by passing the bytes to BundleSerializer.mergeFrom. computeSerializedSize
 * and writeTo apply the same skip checks, so a field left at its clear value adds neither bytes
 * nor size.
 */
package d.g.c.a;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import d.p.d.a.BundleSerializer;
import d.p.d.a.FieldUtil;
import d.p.d.a.ProtoInput;

import java.io.IOException;

/** Protocol buffer message with field numbers 1 to 2. */
public final class EditUserInfoRequest extends BundleSerializer {
  public String nonce;
  public AppDetail userInfo;

  public EditUserInfoRequest() {
    clear();
  }

  public static EditUserInfoRequest parseFrom(byte[] bytes) throws InvalidProtocolBufferNanoException {
    EditUserInfoRequest message = new EditUserInfoRequest();
    BundleSerializer.mergeFrom(message, bytes);
    return message;
  }

  public EditUserInfoRequest clear() {
    this.nonce = "";
    this.userInfo = null;
    this.cachedSize = -1;
    return this;
  }

  @Override
  public int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (!this.nonce.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(1, this.nonce);
    }
    if (this.userInfo != null) {
      size += CodedOutputByteBufferNano.w(2, this.userInfo);
    }
    return size;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output) throws IOException {
    if (!this.nonce.equals("")) {
      output.writeString(1, this.nonce);
    }
    if (this.userInfo != null) {
      output.t0(2, this.userInfo);
    }
    super.writeTo(output);
  }

  @Override
  public EditUserInfoRequest mergeFrom(ProtoInput input) throws IOException {
    while (true) {
      int tag = input.readTag();
      switch (tag) {
        // Tag 0 ends the loop and returns the message as merged so far.
        case 0:
          return this;
        default: {
          if (!FieldUtil.skipField(input, tag)) {
            return this;
          }
          break;
        }
        // Tag 10 is field 1 with the length-delimited wire type (1 << 3 | 2); a later occurrence
        // replaces the nonce read earlier.
        case 10: {
          this.nonce = input.readString();
          break;
        }
        case 18: {
          // An existing userInfo is kept, so a repeated field 2 merges into the same object
          // instead of replacing it.
          if (this.userInfo == null) {
            this.userInfo = new AppDetail();
          }
          input.readMessage(this.userInfo);
          break;
        }
      }
    }
  }
}
