/*
 * Holds three long values and a flag under field numbers 1 to 4, and converts them to and from
 * protocol buffer bytes. Zero longs and a false flag are left out of both the size count and the
 * output, so a freshly cleared instance counts as only the base class's part. mergeFrom assigns
 * each field as its tag comes, leaving fields absent from the input unchanged.
 */
package d.g.c.a;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import d.p.d.a.BundleSerializer;
import d.p.d.a.FieldUtil;
import d.p.d.a.ProtoInput;

import java.io.IOException;

/** Protocol buffer message with field numbers 1 to 4. */
public final class TorrentSettings extends BundleSerializer {
  public long maxRequestBytes;
  public long initialPickerThreshold;
  public long wholePiecesThreshold;
  public boolean prioritizePartialPieces;

  public TorrentSettings() {
    clear();
  }

  public static TorrentSettings parseFrom(byte[] bytes) throws InvalidProtocolBufferNanoException {
    TorrentSettings message = new TorrentSettings();
    BundleSerializer.mergeFrom(message, bytes);
    return message;
  }

  public TorrentSettings clear() {
    this.maxRequestBytes = 0L;
    this.initialPickerThreshold = 0L;
    this.wholePiecesThreshold = 0L;
    this.prioritizePartialPieces = false;
    this.cachedSize = -1;
    return this;
  }

  @Override
  public int computeSerializedSize() {
    int size = super.computeSerializedSize();
    // The three long fields share one rule: only non-zero values are counted. writeTo applies the
    // same test, so the two stay in step.
    if (this.maxRequestBytes != 0L) {
      size += CodedOutputByteBufferNano.u(1, this.maxRequestBytes);
    }
    if (this.initialPickerThreshold != 0L) {
      size += CodedOutputByteBufferNano.u(2, this.initialPickerThreshold);
    }
    if (this.wholePiecesThreshold != 0L) {
      size += CodedOutputByteBufferNano.u(3, this.wholePiecesThreshold);
    }
    if (this.prioritizePartialPieces) {
      size += CodedOutputByteBufferNano.computeBoolSize(4, this.prioritizePartialPieces);
    }
    return size;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output) throws IOException {
    if (this.maxRequestBytes != 0L) {
      output.r0(1, this.maxRequestBytes);
    }
    if (this.initialPickerThreshold != 0L) {
      output.r0(2, this.initialPickerThreshold);
    }
    if (this.wholePiecesThreshold != 0L) {
      output.r0(3, this.wholePiecesThreshold);
    }
    // A false flag is not written; readers get false back from clear.
    if (this.prioritizePartialPieces) {
      output.writeBool(4, this.prioritizePartialPieces);
    }
    super.writeTo(output);
  }

  @Override
  public TorrentSettings mergeFrom(ProtoInput input) throws IOException {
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
        // All four fields are varints with wire type 0, so each tag is the field number times 8:
        // 8, 16, 24 and 32.
        case 8: {
          this.maxRequestBytes = input.readInt64();
          break;
        }
        case 16: {
          this.initialPickerThreshold = input.readInt64();
          break;
        }
        case 24: {
          this.wholePiecesThreshold = input.readInt64();
          break;
        }
        // The flag takes whatever readBool returns, overwriting an earlier value.
        case 32: {
          this.prioritizePartialPieces = input.readBool();
          break;
        }
      }
    }
  }
}
