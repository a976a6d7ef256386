/*
 * Carries six strings, two ints and a flag under field numbers 1 to 9, and converts them to and
 * from protocol buffer bytes. clear, run by the constructor, puts every string at "" so the equals
 * checks can run. writeTo and computeSerializedSize skip the same default values in the same
 * order. mergeFrom keeps reading tags until it reaches 0 or FieldUtil.skipField returns false,
 * overwriting a field each time its tag appears.
 */
package d.g.c.a;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import d.p.d.a.BundleSerializer;
import d.p.d.a.FieldUtil;
import d.p.d.a.ProtoInput;

import java.io.IOException;

/** Protocol buffer message with field numbers 1 to 9. */
public final class UploadPrepareInfo extends BundleSerializer {
  public String uploadId;
  public String key;
  public String token;
  public int totalNum;
  public int chunkSize;
  public String putPartUrl;
  public String listUrl;
  public String completeUrl;
  public boolean isRecord;

  public UploadPrepareInfo() {
    clear();
  }

  /**
   * The new instance is cleared first, so numbers missing from the input stay 0 and strings stay
   * "".
   */
  public static UploadPrepareInfo parseFrom(byte[] bytes) throws InvalidProtocolBufferNanoException {
    UploadPrepareInfo message = new UploadPrepareInfo();
    BundleSerializer.mergeFrom(message, bytes);
    return message;
  }

  public UploadPrepareInfo clear() {
    this.uploadId = "";
    this.key = "";
    this.token = "";
    this.totalNum = 0;
    this.chunkSize = 0;
    this.putPartUrl = "";
    this.listUrl = "";
    this.completeUrl = "";
    this.isRecord = false;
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
    // The two int fields are skipped when zero; a negative int32 is non-zero and is counted by
    // computeInt32Size.
    if (this.totalNum != 0) {
      size += CodedOutputByteBufferNano.computeInt32Size(4, this.totalNum);
    }
    if (this.chunkSize != 0) {
      size += CodedOutputByteBufferNano.computeInt32Size(5, this.chunkSize);
    }
    if (!this.putPartUrl.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(6, this.putPartUrl);
    }
    if (!this.listUrl.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(7, this.listUrl);
    }
    if (!this.completeUrl.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(8, this.completeUrl);
    }
    // The flag adds bytes only when true.
    if (this.isRecord) {
      size += CodedOutputByteBufferNano.computeBoolSize(9, this.isRecord);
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
    // This uses the same zero test as computeSerializedSize, so a value of 0 writes nothing and
    // reads back as 0.
    if (this.totalNum != 0) {
      output.writeInt32(4, this.totalNum);
    }
    if (this.chunkSize != 0) {
      output.writeInt32(5, this.chunkSize);
    }
    if (!this.putPartUrl.equals("")) {
      output.writeString(6, this.putPartUrl);
    }
    if (!this.listUrl.equals("")) {
      output.writeString(7, this.listUrl);
    }
    if (!this.completeUrl.equals("")) {
      output.writeString(8, this.completeUrl);
    }
    if (this.isRecord) {
      output.writeBool(9, this.isRecord);
    }
    super.writeTo(output);
  }

  @Override
  public UploadPrepareInfo mergeFrom(ProtoInput input) throws IOException {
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
        // 32 and 40 are fields 4 and 5 as varints (4 << 3 and 5 << 3), read as 32-bit ints.
        case 32: {
          this.totalNum = input.readInt32();
          break;
        }
        case 40: {
          this.chunkSize = input.readInt32();
          break;
        }
        // Strings use wire type 2: 50, 58 and 66 are fields 6, 7 and 8 (for example, 6 << 3 | 2 =
        // 50).
        case 50: {
          this.putPartUrl = input.readString();
          break;
        }
        case 58: {
          this.listUrl = input.readString();
          break;
        }
        case 66: {
          this.completeUrl = input.readString();
          break;
        }
        // 72 is field 9 as a varint: 9 << 3 = 72.
        case 72: {
          this.isRecord = input.readBool();
          break;
        }
      }
    }
  }
}
