/*
 * Describes a banner with a long id, a style string and two repeated message lists, CmsItem under
 * field 4 and BannerEntry under field 5, and converts it to and from the protocol buffer wire
 * format. clear points both lists at the shared empty arrays from emptyArray, so they start
 * non-null. Each list element is written as its own tagged entry, and mergeFrom appends what it
 * reads to the current arrays instead of replacing them.
 */
package d.g.c.a;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import d.p.d.a.BundleSerializer;
import d.p.d.a.EmptyLocks;
import d.p.d.a.FieldUtil;
import d.p.d.a.ProtoInput;

import java.io.IOException;

/** Protocol buffer message with field numbers 1 to 5. */
public final class BannerItem extends BundleSerializer {
  public static volatile BannerItem[] emptyCache;

  public long id;
  public String style;
  public CmsItem[] cmsItems;
  public BannerEntry[] entries;

  public static BannerItem[] emptyArray() {
    if (emptyCache == null) {
      synchronized (EmptyLocks.LOCK) {
        if (emptyCache == null) {
          emptyCache = new BannerItem[0];
        }
      }
    }
    return emptyCache;
  }

  public BannerItem() {
    clear();
  }

  public static BannerItem parseFrom(byte[] bytes) throws InvalidProtocolBufferNanoException {
    BannerItem message = new BannerItem();
    BundleSerializer.mergeFrom(message, bytes);
    return message;
  }

  public BannerItem clear() {
    this.id = 0L;
    this.style = "";
    // Shared zero-length arrays rather than null; mergeFrom builds new arrays instead of writing
    // into these, so the shared instances are never changed.
    this.cmsItems = CmsItem.emptyArray();
    this.entries = BannerEntry.emptyArray();
    this.cachedSize = -1;
    return this;
  }

  @Override
  public int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (this.id != 0L) {
      size += CodedOutputByteBufferNano.u(1, this.id);
    }
    if (!this.style.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(2, this.style);
    }
    // Null lists and null elements are both skipped, and each remaining element is counted once
    // with field number 4; writeTo applies the same checks, keeping size and output in step.
    if (this.cmsItems != null) {
      for (CmsItem element : this.cmsItems) {
        if (element != null) {
          size += CodedOutputByteBufferNano.w(4, element);
        }
      }
    }
    if (this.entries != null) {
      for (BannerEntry element : this.entries) {
        if (element != null) {
          size += CodedOutputByteBufferNano.w(5, element);
        }
      }
    }
    return size;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output) throws IOException {
    if (this.id != 0L) {
      output.r0(1, this.id);
    }
    if (!this.style.equals("")) {
      output.writeString(2, this.style);
    }
    if (this.cmsItems != null) {
      for (CmsItem element : this.cmsItems) {
        if (element != null) {
          output.t0(4, element);
        }
      }
    }
    if (this.entries != null) {
      for (BannerEntry element : this.entries) {
        if (element != null) {
          output.t0(5, element);
        }
      }
    }
    super.writeTo(output);
  }

  @Override
  public BannerItem mergeFrom(ProtoInput input) throws IOException {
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
        case 8: {
          this.id = input.readInt64();
          break;
        }
        case 18: {
          this.style = input.readString();
          break;
        }
        case 34: {
          // FieldUtil.repeatedCount gives how many elements to read for this run of tag 34. All
          // but the last are read followed by readTag, which consumes the next element's tag; the
          // last is read without one, so the outer loop's readTag picks up the tag after the run.
          // Example: 2 existing items and a count of 3 give a 5-slot array, slots 0 and 1 copied,
          // 2 and 3 read each with a trailing readTag, slot 4 read alone.
          int arrayLength = FieldUtil.repeatedCount(input, tag);
          // i starts at the old length so new elements land after existing ones; a null array
          // counts as length 0.
          int i = this.cmsItems == null ? 0 : this.cmsItems.length;
          CmsItem[] newArray = new CmsItem[i + arrayLength];
          if (i != 0) {
            System.arraycopy(this.cmsItems, 0, newArray, 0, i);
          }
          for (; i < newArray.length - 1; i++) {
            newArray[i] = new CmsItem();
            input.readMessage(newArray[i]);
            input.readTag();
          }
          newArray[i] = new CmsItem();
          input.readMessage(newArray[i]);
          this.cmsItems = newArray;
          break;
        }
        case 42: {
          // Same append scheme for BannerEntry under tag 42, field 5 as 5*8+2.
          int arrayLength = FieldUtil.repeatedCount(input, tag);
          int i = this.entries == null ? 0 : this.entries.length;
          BannerEntry[] newArray = new BannerEntry[i + arrayLength];
          if (i != 0) {
            System.arraycopy(this.entries, 0, newArray, 0, i);
          }
          for (; i < newArray.length - 1; i++) {
            newArray[i] = new BannerEntry();
            input.readMessage(newArray[i]);
            input.readTag();
          }
          newArray[i] = new BannerEntry();
          input.readMessage(newArray[i]);
          this.entries = newArray;
          break;
        }
      }
    }
  }
}
