/*
 * Pairs a nonce string (field 1) with an AppDetail body (field 2) in protocol buffer wire format.
 * Size and write both visit the fields in number order, skip an empty nonce and a null body, and
 * then add what BundleSerializer contributes; mergeFrom reads tags until 0 and creates the body
 * only when field 2 arrives.
 */
package shared.client.proto.message;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import d.g.c.a.AppDetail;
import d.p.d.a.BundleSerializer;
import d.p.d.a.FieldUtil;
import d.p.d.a.ProtoInput;

import java.io.IOException;

/** Protocol buffer message with field numbers 1 to 2. */
public final class UserInfoRequest extends BundleSerializer {
  public String nonce;
  public AppDetail body;

  public UserInfoRequest() {
    clear();
  }

  public static UserInfoRequest parseFrom(byte[] bytes) throws InvalidProtocolBufferNanoException {
    UserInfoRequest message = new UserInfoRequest();
    BundleSerializer.mergeFrom(message, bytes);
    return message;
  }

  public UserInfoRequest clear() {
    this.nonce = "";
    // A message parsed without field 2 keeps body null.
    this.body = null;
    this.cachedSize = -1;
    return this;
  }

  @Override
  public int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (!this.nonce.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(1, this.nonce);
    }
    if (this.body != null) {
      size += CodedOutputByteBufferNano.w(2, this.body);
    }
    return size;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output) throws IOException {
    if (!this.nonce.equals("")) {
      output.writeString(1, this.nonce);
    }
    if (this.body != null) {
      output.t0(2, this.body);
    }
    super.writeTo(output);
  }

  @Override
  public UserInfoRequest mergeFrom(ProtoInput input) throws IOException {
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
        // Tag 10: field 1 as a length-delimited string; a later copy replaces an earlier one.
        case 10: {
          this.nonce = input.readString();
          break;
        }
        // Tag 18 = (2 << 3) | 2: the body, length-delimited; a second copy merges into the
        // AppDetail already built.
        case 18: {
          if (this.body == null) {
            this.body = new AppDetail();
          }
          input.readMessage(this.body);
          break;
        }
      }
    }
  }
}
