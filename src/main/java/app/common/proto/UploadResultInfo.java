/*
 * Carries an action string (field 1), a completion flag (field 2) and a repeated list of
 * BannerItem sections (field 3), and serializes and parses them in that field order. Each field is
 * left off the wire while it holds its clear() default: the empty string, false, or a null entry
 * in sections. mergeFrom() overwrites the scalar fields with the last value read and appends
 * sections to those already held.
 */
package app.common.proto;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import d.g.c.a.BannerItem;
import d.p.d.a.BundleSerializer;
import d.p.d.a.FieldUtil;
import d.p.d.a.ProtoInput;

import java.io.IOException;

/** Protocol buffer message with field numbers 1 to 3. */
public final class UploadResultInfo extends BundleSerializer {
  public String action;
  public boolean completed;
  public BannerItem[] sections;

  public UploadResultInfo() {
    clear();
  }

  public static UploadResultInfo parseFrom(byte[] bytes) throws InvalidProtocolBufferNanoException {
    UploadResultInfo message = new UploadResultInfo();
    BundleSerializer.mergeFrom(message, bytes);
    return message;
  }

  public UploadResultInfo clear() {
    this.action = "";
    this.completed = false;
    this.sections = BannerItem.emptyArray();
    this.cachedSize = -1;
    return this;
  }

  @Override
  public int computeSerializedSize() {
    int size = super.computeSerializedSize();
    // action must be non-null here, as equals() is called on it; clear() sets it to the empty
    // string.
    if (!this.action.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(1, this.action);
    }
    if (this.completed) {
      size += CodedOutputByteBufferNano.computeBoolSize(2, this.completed);
    }
    if (this.sections != null) {
      for (BannerItem element : this.sections) {
        if (element != null) {
          size += CodedOutputByteBufferNano.w(3, element);
        }
      }
    }
    return size;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output) throws IOException {
    if (!this.action.equals("")) {
      output.writeString(1, this.action);
    }
    if (this.completed) {
      output.writeBool(2, this.completed);
    }
    if (this.sections != null) {
      for (BannerItem element : this.sections) {
        if (element != null) {
          output.t0(3, element);
        }
      }
    }
    super.writeTo(output);
  }

  @Override
  public UploadResultInfo mergeFrom(ProtoInput input) throws IOException {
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
        // Tags follow field number << 3 | wire type: 10 is field 1 length-delimited, 16 is field 2
        // varint, 26 is field 3 length-delimited.
        case 10: {
          this.action = input.readString();
          break;
        }
        case 16: {
          this.completed = input.readBool();
          break;
        }
        case 26: {
          // Existing sections are kept and arrayLength new BannerItems are read after them, with
          // readTag() between them consuming each following entry's tag 26. With 0 held and 1
          // incoming, the loop body does not run and slot 0 is read directly.
          int arrayLength = FieldUtil.repeatedCount(input, tag);
          int i = this.sections == null ? 0 : this.sections.length;
          BannerItem[] newArray = new BannerItem[i + arrayLength];
          if (i != 0) {
            System.arraycopy(this.sections, 0, newArray, 0, i);
          }
          for (; i < newArray.length - 1; i++) {
            newArray[i] = new BannerItem();
            input.readMessage(newArray[i]);
            input.readTag();
          }
          newArray[i] = new BannerItem();
          input.readMessage(newArray[i]);
          this.sections = newArray;
          break;
        }
      }
    }
  }
}
