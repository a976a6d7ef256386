/*
 * Serializes and parses a page of tag groups in the protobuf wire format, with groups as repeated
 * field 1 and paging as field 2. Writing emits the non-null groups, then paging. Parsing appends
 * each batch of groups to the existing array and merges paging into any object already there.
 */
package app.core.proto.model;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import d.g.c.a.PageInfo;
import d.p.d.a.BundleSerializer;
import d.p.d.a.FieldUtil;
import d.p.d.a.ProtoInput;

import java.io.IOException;

/** A page of the user's followed tags: each group is a tag with its apps; paging holds the next page's address. */
public final class TagPage extends BundleSerializer {
  public TagGroup[] groups;
  public PageInfo paging;

  public TagPage() {
    clear();
  }

  public static TagPage parseFrom(byte[] bytes) throws InvalidProtocolBufferNanoException {
    TagPage message = new TagPage();
    BundleSerializer.mergeFrom(message, bytes);
    return message;
  }

  public TagPage clear() {
    this.groups = new TagGroup[0];
    this.paging = null;
    // -1 marks the serialized size as not yet computed, so a cleared message is measured again.
    this.cachedSize = -1;
    return this;
  }

  @Override
  public int computeSerializedSize() {
    int size = super.computeSerializedSize();
    for (TagGroup element : this.groups) {
      if (element != null) {
        size += CodedOutputByteBufferNano.w(1, element);
      }
    }
    if (this.paging != null) {
      size += CodedOutputByteBufferNano.w(2, this.paging);
    }
    return size;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output) throws IOException {
    for (TagGroup element : this.groups) {
      if (element != null) {
        output.t0(1, element);
      }
    }
    if (this.paging != null) {
      output.t0(2, this.paging);
    }
    super.writeTo(output);
  }

  @Override
  public TagPage mergeFrom(ProtoInput input) throws IOException {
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
          // The count read here sets how many groups this pass reads; with 1 group held and a
          // count of 2, the array grows to 3.
          int arrayLength = FieldUtil.repeatedCount(input, tag);
          int i = this.groups.length;
          TagGroup[] newArray = new TagGroup[i + arrayLength];
          System.arraycopy(this.groups, 0, newArray, 0, i);
          for (; i < newArray.length - 1; i++) {
            newArray[i] = new TagGroup();
            input.readMessage(newArray[i]);
            // The next tag is consumed between groups but not after the last, which leaves it for
            // the readTag at the top of the loop.
            input.readTag();
          }
          newArray[i] = new TagGroup();
          input.readMessage(newArray[i]);
          this.groups = newArray;
          break;
        }
        case 18: {
          // A repeated field 2 merges into the same paging object instead of replacing it.
          if (this.paging == null) {
            this.paging = new PageInfo();
          }
          input.readMessage(this.paging);
          break;
        }
      }
    }
  }
}
