/*
 * Describes a topic with seven string fields, a comment total, an image set and a nested extra
 * message, encoded as protocol buffer fields 1 to 10. Defaults mark absence: empty strings, a zero
 * total and null messages are neither counted nor written, so a value equal to its default reads
 * back as unset. mergeFrom overwrites scalars with the last value seen and merges nested messages
 * into existing instances.
 */
package d.g.c.a;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import d.p.d.a.BundleSerializer;
import d.p.d.a.FieldUtil;
import d.p.d.a.ProtoInput;

import java.io.IOException;

/** Protocol buffer message with field numbers 1 to 10. */
public final class CmsTopic extends BundleSerializer {
  public String id;
  public String topicId;
  public String name;
  public String title;
  public String description;
  public String createDate;
  public String fontColor;
  public long commentTotal;
  public ItemImages images;
  public CmsExtra source;

  public CmsTopic() {
    clear();
  }

  public static CmsTopic parseFrom(byte[] bytes) throws InvalidProtocolBufferNanoException {
    CmsTopic message = new CmsTopic();
    BundleSerializer.mergeFrom(message, bytes);
    return message;
  }

  /**
   * Strings reset to empty rather than null, because the size and write paths call equals on each
   * string without a null check.
   */
  public CmsTopic clear() {
    this.id = "";
    this.topicId = "";
    this.name = "";
    this.title = "";
    this.description = "";
    this.createDate = "";
    this.fontColor = "";
    this.commentTotal = 0L;
    this.images = null;
    this.source = null;
    this.cachedSize = -1;
    return this;
  }

  @Override
  public int computeSerializedSize() {
    // Base size comes first; writeTo appends the base output last, after field 10.
    int size = super.computeSerializedSize();
    if (!this.id.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(1, this.id);
    }
    if (!this.topicId.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(2, this.topicId);
    }
    if (!this.name.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(3, this.name);
    }
    if (!this.title.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(4, this.title);
    }
    if (!this.description.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(5, this.description);
    }
    if (!this.createDate.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(6, this.createDate);
    }
    if (!this.fontColor.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(7, this.fontColor);
    }
    // Zero counts as unset, so a total of 0 is never encoded.
    if (this.commentTotal != 0L) {
      size += CodedOutputByteBufferNano.u(8, this.commentTotal);
    }
    if (this.images != null) {
      size += CodedOutputByteBufferNano.w(9, this.images);
    }
    if (this.source != null) {
      size += CodedOutputByteBufferNano.w(10, this.source);
    }
    return size;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output) throws IOException {
    if (!this.id.equals("")) {
      output.writeString(1, this.id);
    }
    if (!this.topicId.equals("")) {
      output.writeString(2, this.topicId);
    }
    if (!this.name.equals("")) {
      output.writeString(3, this.name);
    }
    if (!this.title.equals("")) {
      output.writeString(4, this.title);
    }
    if (!this.description.equals("")) {
      output.writeString(5, this.description);
    }
    if (!this.createDate.equals("")) {
      output.writeString(6, this.createDate);
    }
    if (!this.fontColor.equals("")) {
      output.writeString(7, this.fontColor);
    }
    if (this.commentTotal != 0L) {
      output.r0(8, this.commentTotal);
    }
    if (this.images != null) {
      output.t0(9, this.images);
    }
    if (this.source != null) {
      output.t0(10, this.source);
    }
    // Base output is written after all ten fields, in the same position its size was counted.
    super.writeTo(output);
  }

  @Override
  public CmsTopic mergeFrom(ProtoInput input) throws IOException {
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
        // 10 is field 1 with wire type 2; a second record for the same string field overwrites the
        // earlier value.
        case 10: {
          this.id = input.readString();
          break;
        }
        case 18: {
          this.topicId = input.readString();
          break;
        }
        case 26: {
          this.name = input.readString();
          break;
        }
        case 34: {
          this.title = input.readString();
          break;
        }
        case 42: {
          this.description = input.readString();
          break;
        }
        case 50: {
          this.createDate = input.readString();
          break;
        }
        case 58: {
          this.fontColor = input.readString();
          break;
        }
        // 64 is field 8 with wire type 0 (8 × 8 + 0), the only varint tag in this message.
        case 64: {
          this.commentTotal = input.readInt64();
          break;
        }
        case 74: {
          if (this.images == null) {
            this.images = new ItemImages();
          }
          input.readMessage(this.images);
          break;
        }
        // 82 is field 10; an existing source instance absorbs the new record's fields instead of
        // being replaced.
        case 82: {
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
