/*
 * Message carrying an upload id, a key and a token as strings plus a repeated list of UploadPart
 * messages as field 4. Strings are written only when non-empty, and parts only when the array is
 * non-null, skipping null entries; computeSerializedSize and writeTo apply the same checks.
 * mergeFrom appends parsed parts to any already held rather than replacing them.
 */
package app.common.proto;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import d.p.d.a.BundleSerializer;
import d.p.d.a.FieldUtil;
import d.p.d.a.ProtoInput;

import java.io.IOException;

/** Protocol buffer message with field numbers 1 to 4. */
public final class CompleteUploadRequest extends BundleSerializer {
  public String uploadId;
  public String key;
  public String token;
  public UploadPart[] parts;

  public CompleteUploadRequest() {
    clear();
  }

  public static CompleteUploadRequest parseFrom(byte[] bytes) throws InvalidProtocolBufferNanoException {
    CompleteUploadRequest message = new CompleteUploadRequest();
    BundleSerializer.mergeFrom(message, bytes);
    return message;
  }

  public CompleteUploadRequest clear() {
    this.uploadId = "";
    this.key = "";
    this.token = "";
    // Parts start as an empty array rather than null.
    this.parts = UploadPart.emptyArray();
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
    // Each non-null part adds its own field-4 entry to the size, matching the loop in writeTo.
    if (this.parts != null) {
      for (UploadPart element : this.parts) {
        if (element != null) {
          size += CodedOutputByteBufferNano.w(4, element);
        }
      }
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
    if (this.parts != null) {
      for (UploadPart element : this.parts) {
        if (element != null) {
          output.t0(4, element);
        }
      }
    }
    super.writeTo(output);
  }

  @Override
  public CompleteUploadRequest mergeFrom(ProtoInput input) throws IOException {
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
        // Tags 10, 18 and 26 are fields 1 to 3 with the length-delimited wire type.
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
        // 34 is field 4, (4 << 3) | 2, each part being a length-delimited message.
        case 34: {
          int arrayLength = FieldUtil.repeatedCount(input, tag);
          // New parts go after existing ones, e.g. 2 held plus 3 read gives a 5-element array with
          // the old 2 first.
          int i = this.parts == null ? 0 : this.parts.length;
          UploadPart[] newArray = new UploadPart[i + arrayLength];
          if (i != 0) {
            System.arraycopy(this.parts, 0, newArray, 0, i);
          }
          // The tag after each message except the last is read here to step past the repeated
          // field's tags; the tag after the last message is left for the outer loop.
          for (; i < newArray.length - 1; i++) {
            newArray[i] = new UploadPart();
            input.readMessage(newArray[i]);
            input.readTag();
          }
          newArray[i] = new UploadPart();
          input.readMessage(newArray[i]);
          // The array is swapped in only after every message in this run has been read.
          this.parts = newArray;
          break;
        }
      }
    }
  }
}
