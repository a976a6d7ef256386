/*
 * Stores a double rating and a text string as fields 1 and 2 and converts them to and from the
 * protocol buffer format, leaving each out when it holds its default.
 */
package d.g.c.a;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import d.p.d.a.BundleSerializer;
import d.p.d.a.FieldUtil;
import d.p.d.a.ProtoInput;

import java.io.IOException;

/** Protocol buffer message with field numbers 1 to 2. */
public final class Author extends BundleSerializer {
  public double rating;
  public String text;

  public Author() {
    clear();
  }

  public static Author parseFrom(byte[] bytes) throws InvalidProtocolBufferNanoException {
    Author message = new Author();
    BundleSerializer.mergeFrom(message, bytes);
    return message;
  }

  public Author clear() {
    this.rating = 0.0;
    this.text = "";
    this.cachedSize = -1;
    return this;
  }

  @Override
  public int computeSerializedSize() {
    int size = super.computeSerializedSize();
    // Comparing raw bits rather than using != means -0.0, whose bits differ from those of 0.0, is
    // written, and a NaN rating is written too, while only positive zero is dropped.
    if (Double.doubleToLongBits(this.rating) != Double.doubleToLongBits(0.0)) {
      size += CodedOutputByteBufferNano.computeDoubleSize(1, this.rating);
    }
    if (!this.text.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(2, this.text);
    }
    return size;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output) throws IOException {
    if (Double.doubleToLongBits(this.rating) != Double.doubleToLongBits(0.0)) {
      output.writeDouble(1, this.rating);
    }
    if (!this.text.equals("")) {
      output.writeString(2, this.text);
    }
    super.writeTo(output);
  }

  @Override
  public Author mergeFrom(ProtoInput input) throws IOException {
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
        // Tag 9 is field 1 with wire type 1, the fixed 64-bit form: 1*8+1 = 9, which is why
        // readDouble is used here rather than a varint read.
        case 9: {
          this.rating = input.readDouble();
          break;
        }
        case 18: {
          this.text = input.readString();
          break;
        }
      }
    }
  }
}
