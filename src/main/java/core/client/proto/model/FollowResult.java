/*
 * Holds a PageInfo message and an array of AppDetail messages and converts them to and from
 * protobuf wire bytes. clear, the size count, writeTo and mergeFrom follow one pattern. items
 * starts as an empty array rather than null. Nested messages are written only when non-null, so
 * null entries in items are dropped on write and never come back after a parse.
 */
package core.client.proto.model;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import d.g.c.a.AppDetail;
import d.g.c.a.PageInfo;
import d.p.d.a.BundleSerializer;
import d.p.d.a.FieldUtil;
import d.p.d.a.ProtoInput;

import java.io.IOException;

/** Protocol buffer message with field numbers 1 to 2. */
public final class FollowResult extends BundleSerializer {
  public PageInfo pageInfo;
  public AppDetail[] items;

  public FollowResult() {
    clear();
  }

  public static FollowResult parseFrom(byte[] bytes) throws InvalidProtocolBufferNanoException {
    FollowResult message = new FollowResult();
    BundleSerializer.mergeFrom(message, bytes);
    return message;
  }

  public FollowResult clear() {
    this.pageInfo = null;
    // emptyArray keeps items non-null after clear, so the loops below need no special case for a
    // new message.
    this.items = AppDetail.emptyArray();
    this.cachedSize = -1;
    return this;
  }

  @Override
  public int computeSerializedSize() {
    int size = super.computeSerializedSize();
    // A null pageInfo is left out of both the size count and the written bytes.
    if (this.pageInfo != null) {
      size += CodedOutputByteBufferNano.w(1, this.pageInfo);
    }
    if (this.items != null) {
      for (AppDetail element : this.items) {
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
      for (AppDetail element : this.items) {
        if (element != null) {
          output.t0(2, element);
        }
      }
    }
    // The base class's bytes follow the fields, matching its share counted first in
    // computeSerializedSize.
    super.writeTo(output);
  }

  @Override
  public FollowResult mergeFrom(ProtoInput input) throws IOException {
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
          // A second field-1 entry merges into the PageInfo already held instead of replacing it.
          if (this.pageInfo == null) {
            this.pageInfo = new PageInfo();
          }
          input.readMessage(this.pageInfo);
          break;
        }
        case 18: {
          // Entries read here are appended after any items already held. The loop consumes the tag
          // between entries, so arrayLength entries are read back to back, and the tag after the
          // last one is left for the outer readTag. For example, with 2 items held and arrayLength
          // 3, the new array has length 5. Indices 2 and 3 are read in the loop, each followed by
          // a tag, and index 4 is read last.
          int arrayLength = FieldUtil.repeatedCount(input, tag);
          int i = this.items == null ? 0 : this.items.length;
          AppDetail[] newArray = new AppDetail[i + arrayLength];
          if (i != 0) {
            System.arraycopy(this.items, 0, newArray, 0, i);
          }
          for (; i < newArray.length - 1; i++) {
            newArray[i] = new AppDetail();
            input.readMessage(newArray[i]);
            input.readTag();
          }
          newArray[i] = new AppDetail();
          input.readMessage(newArray[i]);
          this.items = newArray;
          break;
        }
      }
    }
  }
}
