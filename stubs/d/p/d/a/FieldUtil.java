// Stand-in for protobuf-nano under its shrunk name d.p.d.a (WireFormatNano): wire types, empty
// arrays, skipping unknown fields and counting a run of one repeated field.
package d.p.d.a;

import java.io.IOException;

public final class FieldUtil {
  public static final int WIRETYPE_VARINT = 0;
  public static final int WIRETYPE_FIXED64 = 1;
  public static final int WIRETYPE_LENGTH_DELIMITED = 2;
  public static final int WIRETYPE_START_GROUP = 3;
  public static final int WIRETYPE_END_GROUP = 4;
  public static final int WIRETYPE_FIXED32 = 5;

  public static final String[] EMPTY_STRINGS = new String[0];
  public static final int[] EMPTY_INTS = new int[0];
  public static final long[] EMPTY_LONGS = new long[0];
  public static final byte[] EMPTY_BYTES = new byte[0];

  private FieldUtil() {
  }

  public static int makeTag(int fieldNumber, int wireType) {
    return (fieldNumber << 3) | wireType;
  }

  public static int getTagWireType(int tag) {
    return tag & 7;
  }

  public static int getTagFieldNumber(int tag) {
    return tag >>> 3;
  }

  /** Skips the field whose tag was just read; false on an end-group tag. */
  public static boolean skipField(ProtoInput input, int tag) throws IOException {
    switch (getTagWireType(tag)) {
      case WIRETYPE_VARINT:
        input.readInt64();
        return true;
      case WIRETYPE_FIXED64:
        input.readRawLittleEndian64();
        return true;
      case WIRETYPE_LENGTH_DELIMITED:
        input.skipRawBytes(input.readRawVarint32());
        return true;
      case WIRETYPE_START_GROUP:
        while (true) {
          int inner = input.readTag();
          if (inner == 0 || !skipField(input, inner)) {
            break;
          }
        }
        input.checkLastTagWas(makeTag(getTagFieldNumber(tag), WIRETYPE_END_GROUP));
        return true;
      case WIRETYPE_END_GROUP:
        return false;
      case WIRETYPE_FIXED32:
        input.readRawLittleEndian32();
        return true;
      default:
        throw new com.google.protobuf.nano.InvalidProtocolBufferNanoException(
            "Protocol message tag had invalid wire type.");
    }
  }

  /**
   * Counts the values of the field {@code tag} that follow one another from here (the first one's
   * tag already read), without consuming them.
   */
  public static int repeatedCount(ProtoInput input, int tag) throws IOException {
    int count = 1;
    int start = input.getPosition();
    skipField(input, tag);
    while (input.readTag() == tag) {
      skipField(input, tag);
      count++;
    }
    input.rewindToPosition(start);
    return count;
  }
}
