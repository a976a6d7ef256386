/*
 * Models a request carrying two strings, type (1) and projectId (2), and a repeated string field
 * ids (3). Size computation and writing skip empty strings and null elements identically. Parsing
 * appends ids to any already present.
 */
package d.g.c.a;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import d.p.d.a.BundleSerializer;
import d.p.d.a.FieldUtil;
import d.p.d.a.ProtoInput;

import java.io.IOException;

/** Protocol buffer message with field numbers 1 to 3. */
public final class NotifyRequest extends BundleSerializer {
  public String type;
  public String projectId;
  public String[] ids;

  public NotifyRequest() {
    clear();
  }

  public static NotifyRequest parseFrom(byte[] bytes) throws InvalidProtocolBufferNanoException {
    NotifyRequest message = new NotifyRequest();
    BundleSerializer.mergeFrom(message, bytes);
    return message;
  }

  /**
   * type and projectId are dereferenced without a null check in computeSerializedSize and writeTo,
   * so they must stay non-null; clear() gives them "".
   */
  public NotifyRequest clear() {
    this.type = "";
    this.projectId = "";
    this.ids = FieldUtil.EMPTY_STRINGS;
    this.cachedSize = -1;
    return this;
  }

  @Override
  public int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (!this.type.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(1, this.type);
    }
    if (!this.projectId.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(2, this.projectId);
    }
    // Each id costs one tag byte (3 << 3 | 2 = 26) plus its length-prefixed bytes. The same null
    // check appears in writeTo.
    if (this.ids != null) {
      for (String element : this.ids) {
        if (element != null) {
          size += 1 + CodedOutputByteBufferNano.computeStringSizeNoTag(element);
        }
      }
    }
    return size;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output) throws IOException {
    if (!this.type.equals("")) {
      output.writeString(1, this.type);
    }
    if (!this.projectId.equals("")) {
      output.writeString(2, this.projectId);
    }
    if (this.ids != null) {
      for (String element : this.ids) {
        if (element != null) {
          output.writeString(3, element);
        }
      }
    }
    super.writeTo(output);
  }

  /**
   * Reads tags until 0 or a false skipField result. Repeated type or projectId values keep the
   * last one read.
   */
  @Override
  public NotifyRequest mergeFrom(ProtoInput input) throws IOException {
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
          this.type = input.readString();
          break;
        }
        case 18: {
          this.projectId = input.readString();
          break;
        }
        // Existing ids stay in front. With 0 held ids and a count of 1, the loop body never runs
        // and index 0 is filled by the final read.
        case 26: {
          int arrayLength = FieldUtil.repeatedCount(input, tag);
          int i = this.ids == null ? 0 : this.ids.length;
          String[] newArray = new String[i + arrayLength];
          if (i != 0) {
            System.arraycopy(this.ids, 0, newArray, 0, i);
          }
          for (; i < newArray.length - 1; i++) {
            newArray[i] = input.readString();
            input.readTag();
          }
          newArray[i] = input.readString();
          this.ids = newArray;
          break;
        }
      }
    }
  }
}
