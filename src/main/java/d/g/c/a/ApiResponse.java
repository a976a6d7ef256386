/*
 * An envelope message whose one field, number 1, holds the ResponseData. ConfigManager.syncConfig
 * reads data after a request and treats null as a failure. With data null, the message writes no
 * bytes of its own.
 */
package d.g.c.a;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import d.p.d.a.BundleSerializer;
import d.p.d.a.FieldUtil;
import d.p.d.a.ProtoInput;

import java.io.IOException;

/** Protocol buffer message with field numbers 1 to 4. */
public final class ApiResponse extends BundleSerializer {
  public ResponseData data;

  public ApiResponse() {
    clear();
  }

  public static ApiResponse parseFrom(byte[] bytes) throws InvalidProtocolBufferNanoException {
    ApiResponse message = new ApiResponse();
    BundleSerializer.mergeFrom(message, bytes);
    return message;
  }

  public ApiResponse clear() {
    this.data = null;
    this.cachedSize = -1;
    return this;
  }

  @Override
  public int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (this.data != null) {
      size += CodedOutputByteBufferNano.w(1, this.data);
    }
    return size;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output) throws IOException {
    if (this.data != null) {
      output.t0(1, this.data);
    }
    super.writeTo(output);
  }

  @Override
  public ApiResponse mergeFrom(ProtoInput input) throws IOException {
    while (true) {
      int tag = input.readTag();
      // Tag 10 is field 1 as length-delimited (1 × 8 + 2). Other tags are skipped, and tag 0 or a
      // failed skip ends the parse.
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
          // A second field 1 in the input is merged into the same ResponseData rather than
          // replacing it.
          if (this.data == null) {
            this.data = new ResponseData();
          }
          input.readMessage(this.data);
          break;
        }
      }
    }
  }
}
