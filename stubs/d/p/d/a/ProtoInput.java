// Stand-in for protobuf-nano under its shrunk name d.p.d.a (CodedInputByteBufferNano): reads the
// protobuf wire format from a byte array.
package d.p.d.a;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Reads protobuf wire data from one byte array, keeping a position, a limit narrowed by pushLimit
 * for each nested message, the last tag and the nesting depth.
 */
public final class ProtoInput {
  private static final int MAX_DEPTH = 64;

  private final byte[] buffer;
  private final int start;
  private int pos;
  private int limit;
  private int lastTag;
  private int depth;

  public ProtoInput(byte[] buffer, int offset, int length) {
    this.buffer = buffer;
    this.start = offset;
    this.pos = offset;
    this.limit = offset + length;
  }

  public static ProtoInput newInstance(byte[] buf) {
    return new ProtoInput(buf, 0, buf.length);
  }

  /** Reads a field's tag, or 0 at the end of the input (or of the current message). */
  public int readTag() throws IOException {
    if (pos == limit) {
      lastTag = 0;
      return 0;
    }
    lastTag = readRawVarint32();
    if (lastTag == 0) {
      throw new InvalidProtocolBufferNanoException("Protocol message contained an invalid tag (zero).");
    }
    return lastTag;
  }

  public void checkLastTagWas(int value) throws InvalidProtocolBufferNanoException {
    if (lastTag != value) {
      throw new InvalidProtocolBufferNanoException("Protocol message end-group tag did not match expected tag.");
    }
  }

  public double readDouble() throws IOException {
    return Double.longBitsToDouble(readRawLittleEndian64());
  }

  public float readFloat() throws IOException {
    return Float.intBitsToFloat(readRawLittleEndian32());
  }

  public long readInt64() throws IOException {
    return readRawVarint64();
  }

  public int readInt32() throws IOException {
    return readRawVarint32();
  }

  public int readSInt32() throws IOException {
    int n = readRawVarint32();
    return (n >>> 1) ^ -(n & 1);
  }

  public long readSInt64() throws IOException {
    long n = readRawVarint64();
    return (n >>> 1) ^ -(n & 1);
  }

  public boolean readBool() throws IOException {
    return readRawVarint64() != 0;
  }

  public String readString() throws IOException {
    int size = readRawVarint32();
    checkAvailable(size);
    String result = new String(buffer, pos, size, StandardCharsets.UTF_8);
    pos += size;
    return result;
  }

  public byte[] readBytes() throws IOException {
    int size = readRawVarint32();
    checkAvailable(size);
    byte[] result = new byte[size];
    System.arraycopy(buffer, pos, result, 0, size);
    pos += size;
    return result;
  }

  /** Reads a length-delimited sub-message into {@code msg}, merging with what it holds. */
  public void readMessage(MessageNano msg) throws IOException {
    int length = readRawVarint32();
    if (depth >= MAX_DEPTH) {
      throw new InvalidProtocolBufferNanoException("Protocol message had too many levels of nesting.");
    }
    int oldLimit = pushLimit(length);
    depth++;
    msg.mergeFrom(this);
    checkLastTagWas(0);
    depth--;
    popLimit(oldLimit);
  }

  public int readRawVarint32() throws IOException {
    return (int) readRawVarint64();
  }

  public long readRawVarint64() throws IOException {
    long result = 0;
    for (int shift = 0; shift < 64; shift += 7) {
      byte b = readRawByte();
      result |= (long) (b & 0x7F) << shift;
      if ((b & 0x80) == 0) {
        return result;
      }
    }
    throw new InvalidProtocolBufferNanoException("CodedInputStream encountered a malformed varint.");
  }

  public int readRawLittleEndian32() throws IOException {
    checkAvailable(4);
    int result = (buffer[pos] & 0xff) | (buffer[pos + 1] & 0xff) << 8
        | (buffer[pos + 2] & 0xff) << 16 | (buffer[pos + 3] & 0xff) << 24;
    pos += 4;
    return result;
  }

  public long readRawLittleEndian64() throws IOException {
    long low = readRawLittleEndian32() & 0xffffffffL;
    long high = readRawLittleEndian32() & 0xffffffffL;
    return low | high << 32;
  }

  public int pushLimit(int byteLimit) throws InvalidProtocolBufferNanoException {
    if (byteLimit < 0) {
      throw new InvalidProtocolBufferNanoException("CodedInputStream encountered an embedded string or message which claimed to have negative size.");
    }
    checkAvailable(byteLimit);
    int old = limit;
    limit = pos + byteLimit;
    return old;
  }

  public void popLimit(int oldLimit) {
    limit = oldLimit;
  }

  public boolean isAtEnd() {
    return pos == limit;
  }

  public int getPosition() {
    return pos - start;
  }

  /**
   * Unlike protobuf-nano, which throws IllegalArgumentException for a negative position or one
   * beyond the current position, this stub moves to any position without a check.
   */
  public void rewindToPosition(int position) {
    pos = start + position;
  }

  public byte readRawByte() throws IOException {
    checkAvailable(1);
    return buffer[pos++];
  }

  public void skipRawBytes(int size) throws IOException {
    if (size < 0) {
      throw new InvalidProtocolBufferNanoException("CodedInputStream encountered an embedded string or message which claimed to have negative size.");
    }
    checkAvailable(size);
    pos += size;
  }

  private void checkAvailable(int size) throws InvalidProtocolBufferNanoException {
    if (size < 0 || size > limit - pos) {
      throw new InvalidProtocolBufferNanoException("While parsing a protocol message, the input ended unexpectedly in the middle of a field.");
    }
  }
}
