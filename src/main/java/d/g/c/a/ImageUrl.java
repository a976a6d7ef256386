/*
 * Holds an image url with an int width and height, using protocol buffer field 1 for the url and
 * fields 3 and 4 for the sizes. No field 2 appears here, so a field-2 record read by mergeFrom
 * goes to FieldUtil.skipField. A zero dimension or an empty url is what clear sets, and neither is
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
public final class ImageUrl extends BundleSerializer {
  public String url;
  public int width;
  public int height;

  public ImageUrl() {
    clear();
  }

  public static ImageUrl parseFrom(byte[] bytes) throws InvalidProtocolBufferNanoException {
    ImageUrl message = new ImageUrl();
    BundleSerializer.mergeFrom(message, bytes);
    return message;
  }

  public ImageUrl clear() {
    this.url = "";
    this.width = 0;
    this.height = 0;
    this.cachedSize = -1;
    return this;
  }

  @Override
  public int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (!this.url.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(1, this.url);
    }
    // Width uses field 3, not 2. Changing the number here must be matched in writeTo and in the
    // tag 24 case of mergeFrom.
    if (this.width != 0) {
      size += CodedOutputByteBufferNano.computeInt32Size(3, this.width);
    }
    if (this.height != 0) {
      size += CodedOutputByteBufferNano.computeInt32Size(4, this.height);
    }
    return size;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output) throws IOException {
    if (!this.url.equals("")) {
      output.writeString(1, this.url);
    }
    if (this.width != 0) {
      output.writeInt32(3, this.width);
    }
    if (this.height != 0) {
      output.writeInt32(4, this.height);
    }
    super.writeTo(output);
  }

  @Override
  public ImageUrl mergeFrom(ProtoInput input) throws IOException {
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
          this.url = input.readString();
          break;
        }
        // Tag 24 is field 3 with the varint wire type (3 << 3 | 0), and tag 32 below is field 4 (4
        // << 3 | 0).
        case 24: {
          this.width = input.readInt32();
          break;
        }
        case 32: {
          this.height = input.readInt32();
          break;
        }
      }
    }
  }
}
