/*
 * Holds five strings as protobuf fields 1 to 5 and moves them to and from the wire format. clear()
 * sets all five to the same default. computeSerializedSize and writeTo skip any field still at
 * that default, so the two methods must keep identical checks in the same order. mergeFrom sets
 * each field from its tag and skips tags it does not know.
 */
package d.g.c.a;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import d.p.d.a.BundleSerializer;
import d.p.d.a.FieldUtil;
import d.p.d.a.ProtoInput;

import java.io.IOException;

/** Protocol buffer message with field numbers 1 to 5. */
public final class PushMessage extends BundleSerializer {
  /**
   * None of the five fields may be null, because each one is checked with equals before it is
   * sized or written.
   */
  public String title;
  public String content;
  public String icon;
  public String banner;
  public String style;

  public PushMessage() {
    clear();
  }

  public static PushMessage parseFrom(byte[] bytes) throws InvalidProtocolBufferNanoException {
    PushMessage message = new PushMessage();
    BundleSerializer.mergeFrom(message, bytes);
    return message;
  }

  /**
   * Resets every field and cachedSize, then returns this so the call can be chained.
   */
  public PushMessage clear() {
    this.title = "";
    this.content = "";
    this.icon = "";
    this.banner = "";
    this.style = "";
    this.cachedSize = -1;
    return this;
  }

  @Override
  public int computeSerializedSize() {
    // Starts with the superclass share, then adds one term for each field that differs from its
    // default.
    int size = super.computeSerializedSize();
    if (!this.title.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(1, this.title);
    }
    if (!this.content.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(2, this.content);
    }
    if (!this.icon.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(3, this.icon);
    }
    if (!this.banner.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(4, this.banner);
    }
    if (!this.style.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(5, this.style);
    }
    return size;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output) throws IOException {
    if (!this.title.equals("")) {
      output.writeString(1, this.title);
    }
    if (!this.content.equals("")) {
      output.writeString(2, this.content);
    }
    if (!this.icon.equals("")) {
      output.writeString(3, this.icon);
    }
    if (!this.banner.equals("")) {
      output.writeString(4, this.banner);
    }
    if (!this.style.equals("")) {
      output.writeString(5, this.style);
    }
    // Superclass output follows the five fields. The superclass size was counted first in
    // computeSerializedSize, and because that is a sum the order does not affect the total.
    super.writeTo(output);
  }

  @Override
  public PushMessage mergeFrom(ProtoInput input) throws IOException {
    // The loop ends on a tag of 0, or when FieldUtil.skipField declines an unknown tag.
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
        // Tags 10, 18, 26, 34 and 42 are fields 1 to 5 with wire type 2 (42 = 5 × 8 + 2). If a
        // field appears twice, it keeps the last value read.
        case 10: {
          this.title = input.readString();
          break;
        }
        case 18: {
          this.content = input.readString();
          break;
        }
        case 26: {
          this.icon = input.readString();
          break;
        }
        case 34: {
          this.banner = input.readString();
          break;
        }
        case 42: {
          this.style = input.readString();
          break;
        }
      }
    }
  }
}
