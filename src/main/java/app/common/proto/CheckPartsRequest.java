/*
 * Message carrying three strings, an upload id, a key and a token, plus an int part count. Each
 * field is written only when it differs from its default, empty string or zero, and
 * computeSerializedSize and writeTo test the same conditions, so the two must stay in step.
 * mergeFrom reads tags until the end of input, overwriting fields it finds and skipping unknown
 * ones.
 */
package app.common.proto;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import d.p.d.a.BundleSerializer;
import d.p.d.a.FieldUtil;
import d.p.d.a.ProtoInput;

import java.io.IOException;

/** Protocol buffer message with field numbers 1 to 4. */
public final class CheckPartsRequest extends BundleSerializer {
  public String uploadId;
  public String key;
  public String token;
  public int totalNum;

  public CheckPartsRequest() {
    // Starting from clear means no field is ever null after construction.
    clear();
  }

  public static CheckPartsRequest parseFrom(byte[] bytes) throws InvalidProtocolBufferNanoException {
    CheckPartsRequest message = new CheckPartsRequest();
    BundleSerializer.mergeFrom(message, bytes);
    return message;
  }

  public CheckPartsRequest clear() {
    this.uploadId = "";
    this.key = "";
    this.token = "";
    this.totalNum = 0;
    // -1 marks the serialized size as not yet computed.
    this.cachedSize = -1;
    return this;
  }

  @Override
  public int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (!this.uploadId.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(1, this.uploadId);
    }
    if (!this.key.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(2, this.key);
    }
    if (!this.token.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(3, this.token);
    }
    if (this.totalNum != 0) {
      size += CodedOutputByteBufferNano.computeInt32Size(4, this.totalNum);
    }
    return size;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output) throws IOException {
    if (!this.uploadId.equals("")) {
      output.writeString(1, this.uploadId);
    }
    if (!this.key.equals("")) {
      output.writeString(2, this.key);
    }
    if (!this.token.equals("")) {
      output.writeString(3, this.token);
    }
    if (this.totalNum != 0) {
      output.writeInt32(4, this.totalNum);
    }
    super.writeTo(output);
  }

  @Override
  public CheckPartsRequest mergeFrom(ProtoInput input) throws IOException {
    while (true) {
      int tag = input.readTag();
      // A tag is the field number shifted left three bits plus the wire type: 10, 18 and 26 are
      // fields 1 to 3 length-delimited, and 32 is field 4 as a varint.
      switch (tag) {
        // Tag 0 means the input is exhausted.
        case 0:
          return this;
        default: {
          // Unknown fields are skipped; parsing stops if skipField reports it cannot go on.
          if (!FieldUtil.skipField(input, tag)) {
            return this;
          }
          break;
        }
        case 10: {
          this.uploadId = input.readString();
          break;
        }
        case 18: {
          this.key = input.readString();
          break;
        }
        case 26: {
          this.token = input.readString();
          break;
        }
        case 32: {
          this.totalNum = input.readInt32();
          break;
        }
      }
    }
  }
}
