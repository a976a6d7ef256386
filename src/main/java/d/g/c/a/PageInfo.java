/*
 * Carries a string and two 64-bit counters as protobuf fields 1 to 3, with parse, size, write and
 * merge methods built the same way as the other messages here.
 */
package d.g.c.a;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import d.p.d.a.BundleSerializer;
import d.p.d.a.FieldUtil;
import d.p.d.a.ProtoInput;

import java.io.IOException;

/** Protocol buffer message with field numbers 1 to 3. */
public final class PageInfo extends BundleSerializer {
  /**
   * Must stay non-null: computeSerializedSize and writeTo call equals on it.
   */
  public String nextUrl;
  public long total;
  public long currentPage;

  public PageInfo() {
    clear();
  }

  public static PageInfo parseFrom(byte[] bytes) throws InvalidProtocolBufferNanoException {
    PageInfo message = new PageInfo();
    BundleSerializer.mergeFrom(message, bytes);
    return message;
  }

  public PageInfo clear() {
    this.nextUrl = "";
    this.total = 0L;
    this.currentPage = 0L;
    this.cachedSize = -1;
    return this;
  }

  @Override
  public int computeSerializedSize() {
    int size = super.computeSerializedSize();
    // A field still equal to its clear() default is left out of both the size and the output. A
    // cleared PageInfo therefore encodes only what the superclass adds.
    if (!this.nextUrl.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(1, this.nextUrl);
    }
    if (this.total != 0L) {
      size += CodedOutputByteBufferNano.u(2, this.total);
    }
    if (this.currentPage != 0L) {
      size += CodedOutputByteBufferNano.u(3, this.currentPage);
    }
    return size;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output) throws IOException {
    if (!this.nextUrl.equals("")) {
      output.writeString(1, this.nextUrl);
    }
    if (this.total != 0L) {
      // Uses the same non-zero test as computeSerializedSize, so the counted size matches the
      // bytes written.
      output.r0(2, this.total);
    }
    if (this.currentPage != 0L) {
      output.r0(3, this.currentPage);
    }
    super.writeTo(output);
  }

  @Override
  public PageInfo mergeFrom(ProtoInput input) throws IOException {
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
        // Tags 10, 16 and 24 are fields 1, 2 and 3. Fields 2 and 3 carry wire type 0 (16 = 2 × 8 +
        // 0) and are read as int64. A repeated tag overwrites the earlier value.
        case 10: {
          this.nextUrl = input.readString();
          break;
        }
        case 16: {
          this.total = input.readInt64();
          break;
        }
        case 24: {
          this.currentPage = input.readInt64();
          break;
        }
      }
    }
  }
}
