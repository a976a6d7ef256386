/*
 * Holds a repeated list of UploadPart messages as field 1 and serializes and parses it. clear()
 * points the list at UploadPart's shared empty array. Size and write both skip null entries, so
 * the two always agree. Parsing appends each run of field-1 entries to whatever the list already
 * holds.
 */
package app.common.proto;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import d.p.d.a.BundleSerializer;
import d.p.d.a.FieldUtil;
import d.p.d.a.ProtoInput;

import java.io.IOException;

/** Protocol buffer message with field numbers 1 to 1. */
public final class UploadPartsResult extends BundleSerializer {
  public UploadPart[] parts;

  public UploadPartsResult() {
    clear();
  }

  public static UploadPartsResult parseFrom(byte[] bytes) throws InvalidProtocolBufferNanoException {
    UploadPartsResult message = new UploadPartsResult();
    BundleSerializer.mergeFrom(message, bytes);
    return message;
  }

  public UploadPartsResult clear() {
    this.parts = UploadPart.emptyArray();
    this.cachedSize = -1;
    return this;
  }

  @Override
  public int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (this.parts != null) {
      for (UploadPart element : this.parts) {
        if (element != null) {
          size += CodedOutputByteBufferNano.w(1, element);
        }
      }
    }
    return size;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output) throws IOException {
    if (this.parts != null) {
      for (UploadPart element : this.parts) {
        if (element != null) {
          output.t0(1, element);
        }
      }
    }
    super.writeTo(output);
  }

  @Override
  public UploadPartsResult mergeFrom(ProtoInput input) throws IOException {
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
        // Tag 10 is field 1, length-delimited. The array grows once per run: existing entries are
        // copied, then one message is read per new slot. Between messages readTag() consumes the
        // next entry's tag, so arrayLength must count consecutive entries with this same tag; the
        // last one is read without consuming a tag. For example, 2 held parts and 3 incoming give
        // a length-5 array: slots 2 and 3 are each followed by readTag(), and slot 4 is not.
        case 10: {
          int arrayLength = FieldUtil.repeatedCount(input, tag);
          int i = this.parts == null ? 0 : this.parts.length;
          UploadPart[] newArray = new UploadPart[i + arrayLength];
          if (i != 0) {
            System.arraycopy(this.parts, 0, newArray, 0, i);
          }
          for (; i < newArray.length - 1; i++) {
            newArray[i] = new UploadPart();
            input.readMessage(newArray[i]);
            input.readTag();
          }
          newArray[i] = new UploadPart();
          input.readMessage(newArray[i]);
          this.parts = newArray;
          break;
        }
      }
    }
  }
}
