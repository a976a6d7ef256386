/*
 * Carries an optional PageInfo and a repeated list of ContentRecord messages for protocol buffer
 * encoding. clear starts items as the shared array from ContentRecord.emptyArray, yet size and
 * write still guard against a null array. Both skip null elements and emit the rest under field 2
 * in array order. mergeFrom appends records, so parsing onto an existing message extends the list.
 */
package d.g.c.a;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import d.p.d.a.BundleSerializer;
import d.p.d.a.FieldUtil;
import d.p.d.a.ProtoInput;

import java.io.IOException;

/** Protocol buffer message with field numbers 1 to 2. */
public final class FollowListData extends BundleSerializer {
  public PageInfo pageInfo;
  public ContentRecord[] items;

  public FollowListData() {
    clear();
  }

  public static FollowListData parseFrom(byte[] bytes) throws InvalidProtocolBufferNanoException {
    FollowListData message = new FollowListData();
    BundleSerializer.mergeFrom(message, bytes);
    return message;
  }

  public FollowListData clear() {
    this.pageInfo = null;
    this.items = ContentRecord.emptyArray();
    this.cachedSize = -1;
    return this;
  }

  @Override
  public int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (this.pageInfo != null) {
      size += CodedOutputByteBufferNano.w(1, this.pageInfo);
    }
    if (this.items != null) {
      for (ContentRecord element : this.items) {
        if (element != null) {
          size += CodedOutputByteBufferNano.w(2, element);
        }
      }
    }
    return size;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output) throws IOException {
    if (this.pageInfo != null) {
      output.t0(1, this.pageInfo);
    }
    if (this.items != null) {
      for (ContentRecord element : this.items) {
        if (element != null) {
          output.t0(2, element);
        }
      }
    }
    super.writeTo(output);
  }

  @Override
  public FollowListData mergeFrom(ProtoInput input) throws IOException {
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
          if (this.pageInfo == null) {
            this.pageInfo = new PageInfo();
          }
          input.readMessage(this.pageInfo);
          break;
        }
        case 18: {
          // Tag 18 is field 2, length-delimited. The count from repeatedCount sizes one new array
          // holding the old items plus the new run; for example, 2 existing items and a count of 3
          // give a length of 5.
          int arrayLength = FieldUtil.repeatedCount(input, tag);
          int i = this.items == null ? 0 : this.items.length;
          ContentRecord[] newArray = new ContentRecord[i + arrayLength];
          if (i != 0) {
            System.arraycopy(this.items, 0, newArray, 0, i);
          }
          // Each record but the last is followed by a readTag that consumes the repeated tag. In
          // the example, indexes 2 and 3 are filled here and index 4 after the loop, and the tag
          // after the last record is left for the outer loop.
          for (; i < newArray.length - 1; i++) {
            newArray[i] = new ContentRecord();
            input.readMessage(newArray[i]);
            input.readTag();
          }
          newArray[i] = new ContentRecord();
          input.readMessage(newArray[i]);
          this.items = newArray;
          break;
        }
      }
    }
  }
}
