/*
 * Models a page of notifications: a repeated NotifyInfo message (field 1), three 64-bit counters
 * (fields 2 to 4) and a nested PageInfo (field 5). Writing compares each field with its clear()
 * default and skips it when equal, using the same order and tests as computeSerializedSize.
 * Parsing appends repeated entries and merges into an existing paging object instead of replacing
 * it.
 */
package d.g.c.a;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import d.p.d.a.BundleSerializer;
import d.p.d.a.FieldUtil;
import d.p.d.a.ProtoInput;

import java.io.IOException;

/** Protocol buffer message with field numbers 1 to 5. */
public final class NotifyData extends BundleSerializer {
  public NotifyInfo[] notifyInfos;
  public long total;
  public long sequence;
  public long totalCount;
  public PageInfo paging;

  public NotifyData() {
    clear();
  }

  public static NotifyData parseFrom(byte[] bytes) throws InvalidProtocolBufferNanoException {
    NotifyData message = new NotifyData();
    BundleSerializer.mergeFrom(message, bytes);
    return message;
  }

  /**
   * paging starts null rather than as an empty PageInfo, so a nested message is written only after
   * a caller sets one or the input supplies field 5.
   */
  public NotifyData clear() {
    this.notifyInfos = NotifyInfo.emptyArray();
    this.total = 0L;
    this.sequence = 0L;
    this.totalCount = 0L;
    this.paging = null;
    this.cachedSize = -1;
    return this;
  }

  @Override
  public int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (this.notifyInfos != null) {
      for (NotifyInfo element : this.notifyInfos) {
        if (element != null) {
          size += CodedOutputByteBufferNano.w(1, element);
        }
      }
    }
    // Zero counters are left out entirely, so a reader cannot tell a sent 0 from an absent field.
    if (this.total != 0L) {
      size += CodedOutputByteBufferNano.u(2, this.total);
    }
    if (this.sequence != 0L) {
      size += CodedOutputByteBufferNano.u(3, this.sequence);
    }
    if (this.totalCount != 0L) {
      size += CodedOutputByteBufferNano.u(4, this.totalCount);
    }
    if (this.paging != null) {
      size += CodedOutputByteBufferNano.w(5, this.paging);
    }
    return size;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output) throws IOException {
    if (this.notifyInfos != null) {
      for (NotifyInfo element : this.notifyInfos) {
        if (element != null) {
          output.t0(1, element);
        }
      }
    }
    if (this.total != 0L) {
      output.r0(2, this.total);
    }
    if (this.sequence != 0L) {
      output.r0(3, this.sequence);
    }
    if (this.totalCount != 0L) {
      output.r0(4, this.totalCount);
    }
    if (this.paging != null) {
      output.t0(5, this.paging);
    }
    super.writeTo(output);
  }

  @Override
  public NotifyData mergeFrom(ProtoInput input) throws IOException {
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
        // Uses the same append scheme as the other repeated message fields. The old array is
        // copied, and the new tail is filled one message at a time. A readTag between elements
        // consumes the repeated tag 10, so the last element needs none.
        case 10: {
          int arrayLength = FieldUtil.repeatedCount(input, tag);
          int i = this.notifyInfos == null ? 0 : this.notifyInfos.length;
          NotifyInfo[] newArray = new NotifyInfo[i + arrayLength];
          if (i != 0) {
            System.arraycopy(this.notifyInfos, 0, newArray, 0, i);
          }
          for (; i < newArray.length - 1; i++) {
            newArray[i] = new NotifyInfo();
            input.readMessage(newArray[i]);
            input.readTag();
          }
          newArray[i] = new NotifyInfo();
          input.readMessage(newArray[i]);
          this.notifyInfos = newArray;
          break;
        }
        // Tags 16, 24 and 32 are fields 2, 3 and 4 with wire type 0 (for example, 2 << 3 | 0 =
        // 16).
        case 16: {
          this.total = input.readInt64();
          break;
        }
        case 24: {
          this.sequence = input.readInt64();
          break;
        }
        case 32: {
          this.totalCount = input.readInt64();
          break;
        }
        // An existing PageInfo is reused, so a second field 5 in the input merges into the first
        // instead of replacing it.
        case 42: {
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
