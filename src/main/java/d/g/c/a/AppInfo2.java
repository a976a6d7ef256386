/*
 * Carries an AppDetail, a summary string and a ContentRecord as fields 1 to 3 and converts them to
 * and from the protocol buffer wire format. Nested messages stay null until set or read, and only
 * non-null ones and a non-empty summary are sized and written, with computeSerializedSize and
 * writeTo testing the same conditions.
 */
package d.g.c.a;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import d.p.d.a.BundleSerializer;
import d.p.d.a.FieldUtil;
import d.p.d.a.ProtoInput;

import java.io.IOException;

/** Protocol buffer message with field numbers 1 to 3. */
public final class AppInfo2 extends BundleSerializer {
  public AppDetail detail;
  public String summary;
  public ContentRecord latestVersion;

  public AppInfo2() {
    clear();
  }

  public static AppInfo2 parseFrom(byte[] bytes) throws InvalidProtocolBufferNanoException {
    AppInfo2 message = new AppInfo2();
    BundleSerializer.mergeFrom(message, bytes);
    return message;
  }

  /**
   * Nested messages go back to null, the state that leaves them out of output; summary becomes ""
   * so the equals checks in sizing and writing never meet null.
   */
  public AppInfo2 clear() {
    this.detail = null;
    this.summary = "";
    this.latestVersion = null;
    this.cachedSize = -1;
    return this;
  }

  @Override
  public int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (this.detail != null) {
      size += CodedOutputByteBufferNano.w(1, this.detail);
    }
    if (!this.summary.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(2, this.summary);
    }
    if (this.latestVersion != null) {
      size += CodedOutputByteBufferNano.w(3, this.latestVersion);
    }
    return size;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output) throws IOException {
    if (this.detail != null) {
      output.t0(1, this.detail);
    }
    if (!this.summary.equals("")) {
      output.writeString(2, this.summary);
    }
    if (this.latestVersion != null) {
      output.t0(3, this.latestVersion);
    }
    super.writeTo(output);
  }

  @Override
  public AppInfo2 mergeFrom(ProtoInput input) throws IOException {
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
          // The AppDetail is created only on first sight; a second field-1 entry is read into the
          // same object, merging into it instead of replacing it.
          if (this.detail == null) {
            this.detail = new AppDetail();
          }
          input.readMessage(this.detail);
          break;
        }
        case 18: {
          this.summary = input.readString();
          break;
        }
        // Tag 26 is field 3 as a length-delimited entry (3*8+2), and it gets the same create-once,
        // merge-after treatment.
        case 26: {
          if (this.latestVersion == null) {
            this.latestVersion = new ContentRecord();
          }
          input.readMessage(this.latestVersion);
          break;
        }
      }
    }
  }
}
