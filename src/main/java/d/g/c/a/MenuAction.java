/*
 * Models a menu entry with two string fields, title (1) and url (2), each sent only when nonempty.
 * OpenConfig holds an array of these, starting from the shared empty array that emptyArray
 * returns.
 */
package d.g.c.a;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import d.p.d.a.BundleSerializer;
import d.p.d.a.EmptyLocks;
import d.p.d.a.FieldUtil;
import d.p.d.a.ProtoInput;

import java.io.IOException;

/** Protocol buffer message with field numbers 1 to 2. */
public final class MenuAction extends BundleSerializer {
  public static volatile MenuAction[] emptyCache;

  public String title;
  public String url;

  /**
   * Uses the same double-checked lazy initialisation as the other emptyArray methods and shares
   * the EmptyLocks.LOCK monitor. The returned array has length zero, so one instance can serve
   * every message.
   */
  public static MenuAction[] emptyArray() {
    if (emptyCache == null) {
      synchronized (EmptyLocks.LOCK) {
        if (emptyCache == null) {
          emptyCache = new MenuAction[0];
        }
      }
    }
    return emptyCache;
  }

  public MenuAction() {
    clear();
  }

  public static MenuAction parseFrom(byte[] bytes) throws InvalidProtocolBufferNanoException {
    MenuAction message = new MenuAction();
    BundleSerializer.mergeFrom(message, bytes);
    return message;
  }

  /**
   * Resets both strings to "", which writeTo treats as absent, so a cleared message adds no field
   * bytes of its own. Both must stay non-null because the size and write methods call equals on
   * them.
   */
  public MenuAction clear() {
    this.title = "";
    this.url = "";
    this.cachedSize = -1;
    return this;
  }

  @Override
  public int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (!this.title.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(1, this.title);
    }
    if (!this.url.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(2, this.url);
    }
    return size;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output) throws IOException {
    if (!this.title.equals("")) {
      output.writeString(1, this.title);
    }
    if (!this.url.equals("")) {
      output.writeString(2, this.url);
    }
    super.writeTo(output);
  }

  /**
   * Tags 10 and 18 are fields 1 and 2 as length-delimited strings. Any other nonzero tag goes to
   * skipField, and a repeated title or url keeps the last value read.
   */
  @Override
  public MenuAction mergeFrom(ProtoInput input) throws IOException {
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
          this.title = input.readString();
          break;
        }
        case 18: {
          this.url = input.readString();
          break;
        }
      }
    }
  }
}
