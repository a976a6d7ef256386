/*
 * Nano protobuf message holding paging data as field 1 and repeated user entries as field 2.
 * computeSerializedSize and writeTo go through the same fields in the same order and skip null
 * entries. mergeFrom reads them back, appending new entries to any users already present.
 */
package app.client.model.data;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import d.g.c.a.AppDetail;
import d.g.c.a.PageInfo;
import d.p.d.a.BundleSerializer;
import d.p.d.a.FieldUtil;
import d.p.d.a.ProtoInput;

import java.io.IOException;

/** Protocol buffer message with field numbers 1 to 2. */
public final class UserListResponse extends BundleSerializer {
  public PageInfo paging;
  public AppDetail[] users;

  public UserListResponse() {
    clear();
  }

  public static UserListResponse parseFrom(byte[] bytes) throws InvalidProtocolBufferNanoException {
    UserListResponse message = new UserListResponse();
    BundleSerializer.mergeFrom(message, bytes);
    return message;
  }

  public UserListResponse clear() {
    this.paging = null;
    // Starts from an empty array rather than null, so users can be iterated without a null check.
    this.users = AppDetail.emptyArray();
    // -1 marks the cached size as stale so that it is computed again.
    this.cachedSize = -1;
    return this;
  }

  @Override
  public int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (this.paging != null) {
      size += CodedOutputByteBufferNano.w(1, this.paging);
    }
    if (this.users != null) {
      for (AppDetail element : this.users) {
        if (element != null) {
          size += CodedOutputByteBufferNano.w(2, element);
        }
      }
    }
    return size;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output) throws IOException {
    if (this.paging != null) {
      output.t0(1, this.paging);
    }
    if (this.users != null) {
      for (AppDetail element : this.users) {
        if (element != null) {
          output.t0(2, element);
        }
      }
    }
    super.writeTo(output);
  }

  @Override
  public UserListResponse mergeFrom(ProtoInput input) throws IOException {
    while (true) {
      int tag = input.readTag();
      switch (tag) {
        // Tag 0 means the input has no more fields.
        case 0:
          return this;
        default: {
          // Unknown tags are skipped. If skipping reports false, parsing stops and returns what
          // has been read so far.
          if (!FieldUtil.skipField(input, tag)) {
            return this;
          }
          break;
        }
        // Tag 10 is field 1 with the length-delimited wire type (1<<3|2). A second field 1 merges
        // into the existing paging instead of replacing it.
        case 10: {
          if (this.paging == null) {
            this.paging = new PageInfo();
          }
          input.readMessage(this.paging);
          break;
        }
        // Tag 18 is field 2, length-delimited (2<<3|2). repeatedCount gives the number of
        // consecutive field-2 entries, and the array grows by that many while keeping the old
        // entries.
        case 18: {
          int arrayLength = FieldUtil.repeatedCount(input, tag);
          int i = this.users == null ? 0 : this.users.length;
          AppDetail[] newArray = new AppDetail[i + arrayLength];
          if (i != 0) {
            System.arraycopy(this.users, 0, newArray, 0, i);
          }
          // Each entry except the last is followed by reading the next entry's tag. For example,
          // with 2 existing and 3 new users, the array has 5 slots: indexes 2 and 3 are read in
          // the loop and index 4 after it.
          for (; i < newArray.length - 1; i++) {
            newArray[i] = new AppDetail();
            input.readMessage(newArray[i]);
            input.readTag();
          }
          newArray[i] = new AppDetail();
          input.readMessage(newArray[i]);
          this.users = newArray;
          break;
        }
      }
    }
  }
}
