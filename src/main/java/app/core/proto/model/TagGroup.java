/*
 * Encodes and decodes one protobuf message with a tag as field 1 and a repeated list of content
 * records as field 2. computeSerializedSize and writeTo walk the same non-null fields in field
 * order. mergeFrom reads fields until the input ends, adding to what the object already holds.
 */
package app.core.proto.model;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import d.g.c.a.AppTagInfo;
import d.g.c.a.ContentRecord;
import d.p.d.a.BundleSerializer;
import d.p.d.a.FieldUtil;
import d.p.d.a.ProtoInput;

import java.io.IOException;

/** One followed tag and the apps listed under it. */
public final class TagGroup extends BundleSerializer {
  public AppTagInfo tag;
  public ContentRecord[] contents;

  public TagGroup() {
    clear();
  }

  public static TagGroup parseFrom(byte[] bytes) throws InvalidProtocolBufferNanoException {
    TagGroup message = new TagGroup();
    BundleSerializer.mergeFrom(message, bytes);
    return message;
  }

  public TagGroup clear() {
    this.tag = null;
    // An empty array rather than null lets the size, write and merge code loop over contents
    // without a null check.
    this.contents = new ContentRecord[0];
    this.cachedSize = -1;
    return this;
  }

  @Override
  public int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (this.tag != null) {
      size += CodedOutputByteBufferNano.w(1, this.tag);
    }
    // Null entries are skipped here and in writeTo alike, so the computed size matches what is
    // written.
    for (ContentRecord element : this.contents) {
      if (element != null) {
        size += CodedOutputByteBufferNano.w(2, element);
      }
    }
    return size;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output) throws IOException {
    if (this.tag != null) {
      output.t0(1, this.tag);
    }
    for (ContentRecord element : this.contents) {
      if (element != null) {
        output.t0(2, element);
      }
    }
    super.writeTo(output);
  }

  @Override
  public TagGroup mergeFrom(ProtoInput input) throws IOException {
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
        // Tag 10 is field 1 with the length-delimited wire type (1 << 3 | 2); a second occurrence
        // merges into the existing tag object.
        case 10: {
          if (this.tag == null) {
            this.tag = new AppTagInfo();
          }
          input.readMessage(this.tag);
          break;
        }
        // Appends rather than replaces: with 2 records already held and a count of 3, the new
        // array has 5 slots, and slots 2 to 4 are read.
        case 18: {
          int arrayLength = FieldUtil.repeatedCount(input, tag);
          int i = this.contents.length;
          ContentRecord[] newArray = new ContentRecord[i + arrayLength];
          System.arraycopy(this.contents, 0, newArray, 0, i);
          for (; i < newArray.length - 1; i++) {
            newArray[i] = new ContentRecord();
            input.readMessage(newArray[i]);
            // Reads the tag before each following record; the last one is read without it, so the
            // outer loop's readTag picks up the next field.
            input.readTag();
          }
          newArray[i] = new ContentRecord();
          input.readMessage(newArray[i]);
          this.contents = newArray;
          break;
        }
      }
    }
  }
}
