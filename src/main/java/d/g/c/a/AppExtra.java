/*
 * Holds one message of seven string fields, two long counters and a final string, numbered 1 to
 * 10, and moves it to and from the protocol buffer wire format. clear sets every field to its
 * default, parseFrom builds an instance and fills it through BundleSerializer.mergeFrom, and
 * mergeFrom reads tags until a 0 tag or one that FieldUtil.skipField declines.
 * computeSerializedSize and writeTo test the same conditions, so a field left at its default is
 * neither counted nor written.
 */
package d.g.c.a;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import d.p.d.a.BundleSerializer;
import d.p.d.a.FieldUtil;
import d.p.d.a.ProtoInput;

import java.io.IOException;

/** Protocol buffer message with field numbers 1 to 10. */
public final class AppExtra extends BundleSerializer {
  public String label;
  public String source;
  public String description;
  public String text;
  public String priceText;
  public String value;
  public String url;
  public long downloadCount;
  public long registerCount;
  public String preRegisterInfo;

  /**
   * The constructor relies on clear, so a new instance starts with empty strings and zero counters
   * rather than null fields.
   */
  public AppExtra() {
    clear();
  }

  public static AppExtra parseFrom(byte[] bytes) throws InvalidProtocolBufferNanoException {
    AppExtra message = new AppExtra();
    BundleSerializer.mergeFrom(message, bytes);
    return message;
  }

  /**
   * Strings get "" rather than null because computeSerializedSize and writeTo call equals on them,
   * so a string field set to null later would throw there. Returns this so calls can chain.
   */
  public AppExtra clear() {
    this.label = "";
    this.source = "";
    this.description = "";
    this.text = "";
    this.priceText = "";
    this.value = "";
    this.url = "";
    this.downloadCount = 0L;
    this.registerCount = 0L;
    this.preRegisterInfo = "";
    this.cachedSize = -1;
    return this;
  }

  @Override
  public int computeSerializedSize() {
    // Starts from the base class's size so that whatever super.writeTo emits at the end of writeTo
    // is counted too; each condition below must match its twin in writeTo, or the computed size
    // and the written bytes diverge.
    int size = super.computeSerializedSize();
    if (!this.label.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(1, this.label);
    }
    if (!this.source.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(2, this.source);
    }
    if (!this.description.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(3, this.description);
    }
    if (!this.text.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(4, this.text);
    }
    if (!this.priceText.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(5, this.priceText);
    }
    if (!this.value.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(6, this.value);
    }
    if (!this.url.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(7, this.url);
    }
    // Counters take part only when nonzero, so a count of 0 costs no bytes and reads back as the
    // 0L default that clear sets.
    if (this.downloadCount != 0L) {
      size += CodedOutputByteBufferNano.u(8, this.downloadCount);
    }
    if (this.registerCount != 0L) {
      size += CodedOutputByteBufferNano.u(9, this.registerCount);
    }
    if (!this.preRegisterInfo.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(10, this.preRegisterInfo);
    }
    return size;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output) throws IOException {
    if (!this.label.equals("")) {
      output.writeString(1, this.label);
    }
    if (!this.source.equals("")) {
      output.writeString(2, this.source);
    }
    if (!this.description.equals("")) {
      output.writeString(3, this.description);
    }
    if (!this.text.equals("")) {
      output.writeString(4, this.text);
    }
    if (!this.priceText.equals("")) {
      output.writeString(5, this.priceText);
    }
    if (!this.value.equals("")) {
      output.writeString(6, this.value);
    }
    if (!this.url.equals("")) {
      output.writeString(7, this.url);
    }
    if (this.downloadCount != 0L) {
      output.r0(8, this.downloadCount);
    }
    if (this.registerCount != 0L) {
      output.r0(9, this.registerCount);
    }
    if (!this.preRegisterInfo.equals("")) {
      output.writeString(10, this.preRegisterInfo);
    }
    // The base class writes after all ten fields, matching the super call that opens
    // computeSerializedSize.
    super.writeTo(output);
  }

  @Override
  public AppExtra mergeFrom(ProtoInput input) throws IOException {
    // Each tag is the field number shifted left three bits plus the wire type: field 1 as a
    // length-delimited string gives 1*8+2 = 10, field 8 as a varint gives 8*8+0 = 64, and field 10
    // gives 82. A tag matching no case goes to default, whatever its place in the switch.
    while (true) {
      int tag = input.readTag();
      switch (tag) {
        case 0:
          return this;
        default: {
          // When FieldUtil.skipField returns false, reading stops and the fields already set are
          // kept.
          if (!FieldUtil.skipField(input, tag)) {
            return this;
          }
          break;
        }
        case 10: {
          // A repeated occurrence of a scalar field overwrites the earlier value, so the last one
          // in the input wins.
          this.label = input.readString();
          break;
        }
        case 18: {
          this.source = input.readString();
          break;
        }
        case 26: {
          this.description = input.readString();
          break;
        }
        case 34: {
          this.text = input.readString();
          break;
        }
        case 42: {
          this.priceText = input.readString();
          break;
        }
        case 50: {
          this.value = input.readString();
          break;
        }
        case 58: {
          this.url = input.readString();
          break;
        }
        case 64: {
          this.downloadCount = input.readInt64();
          break;
        }
        case 72: {
          this.registerCount = input.readInt64();
          break;
        }
        case 82: {
          this.preRegisterInfo = input.readString();
          break;
        }
      }
    }
  }
}
