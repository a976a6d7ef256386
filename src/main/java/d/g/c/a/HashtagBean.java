/*
 * Holds a hashtag's id, name, color, long and short description, a followed flag and two optional
 * nested messages, images and source, as protocol buffer fields 1 to 8. computeSerializedSize and
 * writeTo walk the fields in number order with matching conditions, so the reported size covers
 * exactly what writeTo emits before the base class adds its part. Strings at their clear value, a
 * false flag and null nested messages are left out. mergeFrom decodes the same fields by tag.
 */
package d.g.c.a;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import d.p.d.a.BundleSerializer;
import d.p.d.a.FieldUtil;
import d.p.d.a.ProtoInput;

import java.io.IOException;

/** Protocol buffer message with field numbers 1 to 8. */
public final class HashtagBean extends BundleSerializer {
  public String id;
  public String name;
  public String color;
  public String description;
  public String descriptionShort;
  public boolean followed;
  public ItemImages images;
  public CmsExtra source;

  public HashtagBean() {
    clear();
  }

  public static HashtagBean parseFrom(byte[] bytes) throws InvalidProtocolBufferNanoException {
    HashtagBean message = new HashtagBean();
    BundleSerializer.mergeFrom(message, bytes);
    return message;
  }

  public HashtagBean clear() {
    this.id = "";
    this.name = "";
    this.color = "";
    this.description = "";
    this.descriptionShort = "";
    this.followed = false;
    this.images = null;
    this.source = null;
    this.cachedSize = -1;
    return this;
  }

  @Override
  public int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (!this.id.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(1, this.id);
    }
    if (!this.name.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(2, this.name);
    }
    if (!this.color.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(3, this.color);
    }
    if (!this.description.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(4, this.description);
    }
    if (!this.descriptionShort.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(5, this.descriptionShort);
    }
    // Only true is written; false is the value clear sets, so a missing field 6 reads back as
    // false after parseFrom.
    if (this.followed) {
      size += CodedOutputByteBufferNano.computeBoolSize(6, this.followed);
    }
    if (this.images != null) {
      size += CodedOutputByteBufferNano.w(7, this.images);
    }
    if (this.source != null) {
      size += CodedOutputByteBufferNano.w(8, this.source);
    }
    return size;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output) throws IOException {
    if (!this.id.equals("")) {
      output.writeString(1, this.id);
    }
    if (!this.name.equals("")) {
      output.writeString(2, this.name);
    }
    if (!this.color.equals("")) {
      output.writeString(3, this.color);
    }
    if (!this.description.equals("")) {
      output.writeString(4, this.description);
    }
    if (!this.descriptionShort.equals("")) {
      output.writeString(5, this.descriptionShort);
    }
    if (this.followed) {
      output.writeBool(6, this.followed);
    }
    if (this.images != null) {
      output.t0(7, this.images);
    }
    if (this.source != null) {
      output.t0(8, this.source);
    }
    super.writeTo(output);
  }

  @Override
  public HashtagBean mergeFrom(ProtoInput input) throws IOException {
    while (true) {
      int tag = input.readTag();
      switch (tag) {
        case 0:
          return this;
        // Any tag not matched below, including a listed field number arriving with a different
        // wire type, goes to FieldUtil.skipField.
        default: {
          if (!FieldUtil.skipField(input, tag)) {
            return this;
          }
          break;
        }
        case 10: {
          this.id = input.readString();
          break;
        }
        case 18: {
          this.name = input.readString();
          break;
        }
        case 26: {
          this.color = input.readString();
          break;
        }
        case 34: {
          this.description = input.readString();
          break;
        }
        case 42: {
          this.descriptionShort = input.readString();
          break;
        }
        // Tag 48 is field 6 with the varint wire type (6 << 3 | 0), unlike the length-delimited
        // string tags such as 42 for field 5 (5 << 3 | 2).
        case 48: {
          this.followed = input.readBool();
          break;
        }
        case 58: {
          // images and source are reused when already set, so a second occurrence merges into the
          // existing object, while the string fields take the last value read.
          if (this.images == null) {
            this.images = new ItemImages();
          }
          input.readMessage(this.images);
          break;
        }
        case 66: {
          if (this.source == null) {
            this.source = new CmsExtra();
          }
          input.readMessage(this.source);
          break;
        }
      }
    }
  }
}
