/*
 * Carries eight string fields and a nested CommentImage under field numbers 1 to 8 and 10, and
 * converts them to and from protocol buffer bytes. The constructor calls clear, so every string
 * starts as "" and the image as null. writeTo and computeSerializedSize test the same conditions
 * in the same field order, and both end with the base class's part. mergeFrom reads tags until 0
 * and can be called on a filled message, keeping any fields the input lacks.
 */
package d.g.c.a;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import d.p.d.a.BundleSerializer;
import d.p.d.a.FieldUtil;
import d.p.d.a.ProtoInput;

import java.io.IOException;

/** Protocol buffer message with field numbers 1 to 10. */
public final class ShareArticle extends BundleSerializer {
  public String url;
  public String link;
  public String title;
  public String summary;
  public String description;
  public String source;
  public String tag;
  public String extra;
  public CommentImage image;

  public ShareArticle() {
    clear();
  }

  /**
   * The message comes from the constructor already cleared, so any field absent from the bytes
   * keeps its default.
   */
  public static ShareArticle parseFrom(byte[] bytes) throws InvalidProtocolBufferNanoException {
    ShareArticle message = new ShareArticle();
    BundleSerializer.mergeFrom(message, bytes);
    return message;
  }

  public ShareArticle clear() {
    this.url = "";
    this.link = "";
    this.title = "";
    this.summary = "";
    this.description = "";
    this.source = "";
    this.tag = "";
    this.extra = "";
    this.image = null;
    this.cachedSize = -1;
    return this;
  }

  @Override
  public int computeSerializedSize() {
    int size = super.computeSerializedSize();
    // A string equal to "" writes nothing, since a reader's clear gives it back as "" anyway. Any
    // change to this check must be mirrored in writeTo, or the computed size will not match the
    // written length.
    if (!this.url.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(1, this.url);
    }
    if (!this.link.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(2, this.link);
    }
    if (!this.title.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(3, this.title);
    }
    if (!this.summary.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(4, this.summary);
    }
    if (!this.description.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(5, this.description);
    }
    if (!this.source.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(6, this.source);
    }
    if (!this.tag.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(7, this.tag);
    }
    if (!this.extra.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(8, this.extra);
    }
    if (this.image != null) {
      size += CodedOutputByteBufferNano.w(10, this.image);
    }
    return size;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output) throws IOException {
    if (!this.url.equals("")) {
      output.writeString(1, this.url);
    }
    if (!this.link.equals("")) {
      output.writeString(2, this.link);
    }
    if (!this.title.equals("")) {
      output.writeString(3, this.title);
    }
    if (!this.summary.equals("")) {
      output.writeString(4, this.summary);
    }
    if (!this.description.equals("")) {
      output.writeString(5, this.description);
    }
    if (!this.source.equals("")) {
      output.writeString(6, this.source);
    }
    if (!this.tag.equals("")) {
      output.writeString(7, this.tag);
    }
    if (!this.extra.equals("")) {
      output.writeString(8, this.extra);
    }
    if (this.image != null) {
      output.t0(10, this.image);
    }
    super.writeTo(output);
  }

  @Override
  public ShareArticle mergeFrom(ProtoInput input) throws IOException {
    while (true) {
      int tag = input.readTag();
      switch (tag) {
        case 0:
          return this;
        default: {
          // Any tag without a case here, such as field 9 (tags 72 to 77), goes to
          // FieldUtil.skipField. When that returns false, parsing stops and the fields read so far
          // stay.
          if (!FieldUtil.skipField(input, tag)) {
            return this;
          }
          break;
        }
        case 10: {
          this.url = input.readString();
          break;
        }
        case 18: {
          this.link = input.readString();
          break;
        }
        case 26: {
          this.title = input.readString();
          break;
        }
        case 34: {
          this.summary = input.readString();
          break;
        }
        case 42: {
          this.description = input.readString();
          break;
        }
        case 50: {
          this.source = input.readString();
          break;
        }
        case 58: {
          this.tag = input.readString();
          break;
        }
        case 66: {
          this.extra = input.readString();
          break;
        }
        // 82 is field 10 with wire type 2: 10 << 3 = 80, plus 2. A second occurrence goes into the
        // same image object.
        case 82: {
          if (this.image == null) {
            this.image = new CommentImage();
          }
          input.readMessage(this.image);
          break;
        }
      }
    }
  }
}
