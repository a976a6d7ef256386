/*
 * Holds a repeated banner list (field 1) and one page-info message (field 4), and converts them to
 * and from protocol buffer wire bytes. parseFrom pairs a fresh, cleared instance with the bytes
 * through the base class. mergeFrom reads tags until input ends. computeSerializedSize and writeTo
 * test the same null guards in the same field order, so the size they report matches the bytes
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
public final class BannerList extends BundleSerializer {
  public BannerItem[] items;
  public PageInfo pageInfo;

  public BannerList() {
    clear();
  }

  public static BannerList parseFrom(byte[] bytes) throws InvalidProtocolBufferNanoException {
    BannerList message = new BannerList();
    BundleSerializer.mergeFrom(message, bytes);
    return message;
  }

  public BannerList clear() {
    this.items = BannerItem.emptyArray();
    this.pageInfo = null;
    // -1 marks any previously cached serialized size as stale once the fields are reset.
    this.cachedSize = -1;
    return this;
  }

  @Override
  public int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (this.items != null) {
      for (BannerItem element : this.items) {
        if (element != null) {
          size += CodedOutputByteBufferNano.w(1, element);
        }
      }
    }
    if (this.pageInfo != null) {
      size += CodedOutputByteBufferNano.w(4, this.pageInfo);
    }
    return size;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output) throws IOException {
    if (this.items != null) {
      for (BannerItem element : this.items) {
        if (element != null) {
          output.t0(1, element);
        }
      }
    }
    if (this.pageInfo != null) {
      output.t0(4, this.pageInfo);
    }
    super.writeTo(output);
  }

  @Override
  public BannerList mergeFrom(ProtoInput input) throws IOException {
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
          // Repeated items append rather than replace: with 2 items already held and a run of 3
          // reported, the new array has 5 slots, with the old 2 copied to the front and the 3 new
          // ones read into slots 2 to 4.
          int arrayLength = FieldUtil.repeatedCount(input, tag);
          int i = this.items == null ? 0 : this.items.length;
          BannerItem[] newArray = new BannerItem[i + arrayLength];
          if (i != 0) {
            System.arraycopy(this.items, 0, newArray, 0, i);
          }
          // The tag between consecutive items is read and discarded, but the one after the last
          // item is left for the outer loop's readTag.
          for (; i < newArray.length - 1; i++) {
            newArray[i] = new BannerItem();
            input.readMessage(newArray[i]);
            input.readTag();
          }
          newArray[i] = new BannerItem();
          input.readMessage(newArray[i]);
          this.items = newArray;
          break;
        }
        // 34 is field 4 (4 × 8 + 2, length-delimited); a later occurrence merges into the existing
        // pageInfo instead of replacing it.
        case 34: {
          if (this.pageInfo == null) {
            this.pageInfo = new PageInfo();
          }
          input.readMessage(this.pageInfo);
          break;
        }
      }
    }
  }
}
