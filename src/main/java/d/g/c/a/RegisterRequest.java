/*
 * Bundles a string, a nested AppDetail message and a string-to-string map as protobuf fields 1 to
 * 3. clear() leaves the string at its default and the other two at null. computeSerializedSize and
 * writeTo leave out any field still in that state, and mergeFrom fills fields back in from tagged
 * input.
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

/** Protocol buffer message with field numbers 1 to 3. */
public final class RegisterRequest extends BundleSerializer {
  public String nonce;
  /**
   * Null means field 2 is absent; mergeFrom creates the object the first time tag 18 appears.
   */
  public AppDetail detail;
  /**
   * Null until it is assigned or until a field 3 entry is merged; a null map writes nothing.
   */
  public Map<String, String> commonParams;

  public RegisterRequest() {
    clear();
  }

  public static RegisterRequest parseFrom(byte[] bytes) throws InvalidProtocolBufferNanoException {
    RegisterRequest message = new RegisterRequest();
    BundleSerializer.mergeFrom(message, bytes);
    return message;
  }

  public RegisterRequest clear() {
    this.nonce = "";
    this.detail = null;
    this.commonParams = null;
    this.cachedSize = -1;
    return this;
  }

  @Override
  public int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (!this.nonce.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(1, this.nonce);
    }
    if (this.detail != null) {
      size += CodedOutputByteBufferNano.w(2, this.detail);
    }
    if (this.commonParams != null) {
      // Both the size and the output of the map go through InternalNano with field number 3, which
      // keeps the two in agreement.
      size += InternalNano.computeMapFieldSize(this.commonParams, 3);
    }
    return size;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output) throws IOException {
    if (!this.nonce.equals("")) {
      output.writeString(1, this.nonce);
    }
    if (this.detail != null) {
      output.t0(2, this.detail);
    }
    if (this.commonParams != null) {
      InternalNano.serializeMapField(output, this.commonParams, 3);
    }
    super.writeTo(output);
  }

  @Override
  public RegisterRequest mergeFrom(ProtoInput input) throws IOException {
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
          this.nonce = input.readString();
          break;
        }
        case 18: {
          // Reuses an existing AppDetail, so a second field 2 entry is read into the same object
          // instead of replacing it.
          if (this.detail == null) {
            this.detail = new AppDetail();
          }
          input.readMessage(this.detail);
          break;
        }
        case 26: {
          // Each tag 26 carries one map entry. The map returned replaces commonParams, which may
          // start out null.
          this.commonParams = InternalNano.mergeMapEntry(input, this.commonParams, "");
          break;
        }
      }
    }
  }
}
