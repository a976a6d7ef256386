/*
 * Holds three strings, two longs and two flags under field numbers 1 to 7, and writes them to or
 * reads them from protocol buffer bytes. A value equal to its default ("", 0 or false) is neither
 * counted nor written, so such fields cost no bytes and read back as their defaults after clear. A
 * field read later in the input overwrites an earlier one, since mergeFrom assigns each value as
 * it comes.
 */
package d.g.c.a;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import d.p.d.a.BundleSerializer;
import d.p.d.a.FieldUtil;
import d.p.d.a.ProtoInput;

import java.io.IOException;

/** Protocol buffer message with field numbers 1 to 7. */
public final class SplashAdInfo extends BundleSerializer {
  public String type;
  public String url;
  public String fileName;
  public long showTime;
  public long endTime;
  public boolean showAdLabel;
  public boolean showCountdown;

  public SplashAdInfo() {
    clear();
  }

  public static SplashAdInfo parseFrom(byte[] bytes) throws InvalidProtocolBufferNanoException {
    SplashAdInfo message = new SplashAdInfo();
    BundleSerializer.mergeFrom(message, bytes);
    return message;
  }

  /**
   * Resets every field to its default and cachedSize to -1, and returns this so the call can be
   * chained.
   */
  public SplashAdInfo clear() {
    this.type = "";
    this.url = "";
    this.fileName = "";
    this.showTime = 0L;
    this.endTime = 0L;
    this.showAdLabel = false;
    this.showCountdown = false;
    this.cachedSize = -1;
    return this;
  }

  @Override
  public int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (!this.type.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(1, this.type);
    }
    if (!this.url.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(2, this.url);
    }
    if (!this.fileName.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(3, this.fileName);
    }
    // Zero is skipped like an empty string; a negative time is non-zero and so is still counted.
    if (this.showTime != 0L) {
      size += CodedOutputByteBufferNano.u(4, this.showTime);
    }
    if (this.endTime != 0L) {
      size += CodedOutputByteBufferNano.u(5, this.endTime);
    }
    // Only true is counted, matching writeTo, which writes the flag only when it is true.
    if (this.showAdLabel) {
      size += CodedOutputByteBufferNano.computeBoolSize(6, this.showAdLabel);
    }
    if (this.showCountdown) {
      size += CodedOutputByteBufferNano.computeBoolSize(7, this.showCountdown);
    }
    return size;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output) throws IOException {
    if (!this.type.equals("")) {
      output.writeString(1, this.type);
    }
    if (!this.url.equals("")) {
      output.writeString(2, this.url);
    }
    if (!this.fileName.equals("")) {
      output.writeString(3, this.fileName);
    }
    if (this.showTime != 0L) {
      output.r0(4, this.showTime);
    }
    if (this.endTime != 0L) {
      output.r0(5, this.endTime);
    }
    if (this.showAdLabel) {
      output.writeBool(6, this.showAdLabel);
    }
    if (this.showCountdown) {
      output.writeBool(7, this.showCountdown);
    }
    super.writeTo(output);
  }

  @Override
  public SplashAdInfo mergeFrom(ProtoInput input) throws IOException {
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
          this.type = input.readString();
          break;
        }
        case 18: {
          this.url = input.readString();
          break;
        }
        case 26: {
          this.fileName = input.readString();
          break;
        }
        // Tags here are the field number times 8 plus the wire type: 32 is field 4 and 40 is field
        // 5, both wire type 0 varints read as 64-bit values.
        case 32: {
          this.showTime = input.readInt64();
          break;
        }
        case 40: {
          this.endTime = input.readInt64();
          break;
        }
        // 48 and 56 are fields 6 and 7 as varints, and each bool read sets its flag directly.
        case 48: {
          this.showAdLabel = input.readBool();
          break;
        }
        case 56: {
          this.showCountdown = input.readBool();
          break;
        }
      }
    }
  }
}
