/*
 * A protobuf nano message with a comment id as field 1 and a CmsExtra as field 2. clear() resets
 * them; computeSerializedSize and writeTo emit only the fields that differ from their defaults;
 * mergeFrom reads tags until the input ends.
 */
package app.main.proto.model;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import d.g.c.a.CmsExtra;
import d.p.d.a.BundleSerializer;
import d.p.d.a.FieldUtil;
import d.p.d.a.ProtoInput;

import java.io.IOException;

/** Protocol buffer message with field numbers 1 to 2. */
public final class CommentInfo extends BundleSerializer {
  public long commentId;
  public CmsExtra commentItem;

  public CommentInfo() {
    clear();
  }

  public static CommentInfo parseFrom(byte[] bytes) throws InvalidProtocolBufferNanoException {
    CommentInfo message = new CommentInfo();
    BundleSerializer.mergeFrom(message, bytes);
    return message;
  }

  public CommentInfo clear() {
    this.commentId = 0L;
    this.commentItem = null;
    // -1 marks the size as not yet computed.
    this.cachedSize = -1;
    return this;
  }

  @Override
  public int computeSerializedSize() {
    int size = super.computeSerializedSize();
    // A zero id counts as the default and is neither counted nor written, so zero and unset read
    // back the same.
    if (this.commentId != 0L) {
      size += CodedOutputByteBufferNano.u(1, this.commentId);
    }
    if (this.commentItem != null) {
      size += CodedOutputByteBufferNano.w(2, this.commentItem);
    }
    return size;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output) throws IOException {
    if (this.commentId != 0L) {
      output.r0(1, this.commentId);
    }
    if (this.commentItem != null) {
      output.t0(2, this.commentItem);
    }
    super.writeTo(output);
  }

  @Override
  public CommentInfo mergeFrom(ProtoInput input) throws IOException {
    while (true) {
      int tag = input.readTag();
      switch (tag) {
        case 0:
          return this;
        default: {
          // Unknown fields are skipped, and a false result from skipField ends parsing.
          if (!FieldUtil.skipField(input, tag)) {
            return this;
          }
          break;
        }
        // Tag 8 is field 1 with wire type 0 (1 << 3 | 0), a varint.
        case 8: {
          this.commentId = input.readInt64();
          break;
        }
        // Tag 18 is field 2 with wire type 2 (2 << 3 | 2), length-delimited; a repeated field 2
        // merges into the existing message instead of replacing it.
        case 18: {
          if (this.commentItem == null) {
            this.commentItem = new CmsExtra();
          }
          input.readMessage(this.commentItem);
          break;
        }
      }
    }
  }
}
