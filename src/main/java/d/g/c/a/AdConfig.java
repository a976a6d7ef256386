/*
 * Holds the ad settings: parseFrom builds one from bytes, mergeFrom reads fields by tag, and
 * computeSerializedSize and writeTo turn it back into bytes. A field still at the default clear
 * gives it (0, null, false or "") is left out, so a reader gets that default back. The size and
 * write methods test the same fields in the same order, so the reported size matches the bytes
 * written.
 */
package d.g.c.a;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import d.p.d.a.BundleSerializer;
import d.p.d.a.FieldUtil;
import d.p.d.a.ProtoInput;

import java.io.IOException;

/** Protocol buffer message with field numbers 1 to 4. */
public final class AdConfig extends BundleSerializer {
  public long intervalHours;
  public SplashAdInfo splashAd;
  public boolean adsEnabled;
  public String installAd;

  public AdConfig() {
    clear();
  }

  public static AdConfig parseFrom(byte[] bytes) throws InvalidProtocolBufferNanoException {
    AdConfig message = new AdConfig();
    BundleSerializer.mergeFrom(message, bytes);
    return message;
  }

  public AdConfig clear() {
    this.intervalHours = 0L;
    this.splashAd = null;
    this.adsEnabled = false;
    // installAd must stay non-null, because both writers call equals on it.
    this.installAd = "";
    this.cachedSize = -1;
    return this;
  }

  @Override
  public int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (this.intervalHours != 0L) {
      size += CodedOutputByteBufferNano.u(1, this.intervalHours);
    }
    if (this.splashAd != null) {
      size += CodedOutputByteBufferNano.w(2, this.splashAd);
    }
    if (this.adsEnabled) {
      size += CodedOutputByteBufferNano.computeBoolSize(3, this.adsEnabled);
    }
    if (!this.installAd.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(4, this.installAd);
    }
    return size;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output) throws IOException {
    if (this.intervalHours != 0L) {
      output.r0(1, this.intervalHours);
    }
    if (this.splashAd != null) {
      output.t0(2, this.splashAd);
    }
    if (this.adsEnabled) {
      output.writeBool(3, this.adsEnabled);
    }
    if (!this.installAd.equals("")) {
      output.writeString(4, this.installAd);
    }
    super.writeTo(output);
  }

  @Override
  public AdConfig mergeFrom(ProtoInput input) throws IOException {
    while (true) {
      int tag = input.readTag();
      // A tag is the field number times 8 plus the wire type: 8 is field 1 as a varint, 18 is
      // field 2 as length-delimited, 24 is field 3 and 34 is field 4. A tag of 0 ends the loop;
      // other tags are skipped, and a false from skipField stops the parse with what was read so
      // far.
      switch (tag) {
        case 0:
          return this;
        default: {
          if (!FieldUtil.skipField(input, tag)) {
            return this;
          }
          break;
        }
        case 8: {
          this.intervalHours = input.readInt64();
          break;
        }
        case 18: {
          // A second field 2 in the input merges into the existing SplashAdInfo instead of
          // replacing it.
          if (this.splashAd == null) {
            this.splashAd = new SplashAdInfo();
          }
          input.readMessage(this.splashAd);
          break;
        }
        case 24: {
          this.adsEnabled = input.readBool();
          break;
        }
        case 34: {
          this.installAd = input.readString();
          break;
        }
      }
    }
  }
}
