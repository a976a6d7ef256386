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
  public ResponseData payload;
  public ResponseData result;
  public ResponseData status;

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
    this.payload = null;
    this.result = null;
    this.status = null;
    this.cachedSize = -1;
    return this;
  }

  @Override
  public int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (this.data != null) {
      size += CodedOutputByteBufferNano.w(1, this.data);
    }
    if (this.payload != null) {
      size += CodedOutputByteBufferNano.w(2, this.payload);
    }
    if (this.result != null) {
      size += CodedOutputByteBufferNano.w(3, this.result);
    }
    if (this.status != null) {
      size += CodedOutputByteBufferNano.w(4, this.status);
    }
    return size;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output) throws IOException {
    if (this.data != null) {
      output.t0(1, this.data);
    }
    if (this.payload != null) {
      output.t0(2, this.payload);
    }
    if (this.result != null) {
      output.t0(3, this.result);
    }
    if (this.status != null) {
      output.t0(4, this.status);
    }
    super.writeTo(output);
  }

  @Override
  public ApiResponse mergeFrom(ProtoInput input) throws IOException {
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
          if (this.data == null) {
            this.data = new ResponseData();
          }
          input.readMessage(this.data);
          break;
        }
        case 18: {
          if (this.payload == null) {
            this.payload = new ResponseData();
          }
          input.readMessage(this.payload);
          break;
        }
        case 26: {
          if (this.result == null) {
            this.result = new ResponseData();
          }
          input.readMessage(this.result);
          break;
        }
        case 34: {
          if (this.status == null) {
            this.status = new ResponseData();
          }
          input.readMessage(this.status);
          break;
        }
      }
    }
  }
}
