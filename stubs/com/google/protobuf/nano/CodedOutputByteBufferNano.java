// Stand-in for protobuf-nano (com.google.protobuf.nano): writes the protobuf wire format into a
// byte array. w/u/t0/r0 keep the shrunk names the app calls: w and t0 size and write a
// sub-message field, u and r0 an int64 (varint) field.
package com.google.protobuf.nano;

import d.p.d.a.FieldUtil;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class CodedOutputByteBufferNano {
  private final byte[] buffer;
  private final int limit;
  private int position;

  private CodedOutputByteBufferNano(byte[] buffer, int offset, int length) {
    this.buffer = buffer;
    this.position = offset;
    this.limit = offset + length;
  }

  public static CodedOutputByteBufferNano newInstance(byte[] flatArray) {
    return new CodedOutputByteBufferNano(flatArray, 0, flatArray.length);
  }

  // --- sizes ---

  public static int computeTagSize(int fieldNumber) {
    return computeRawVarint32Size(FieldUtil.makeTag(fieldNumber, 0));
  }

  public static int computeRawVarint32Size(int value) {
    if (value < 0) {
      return 10; // negative int32 values are sign-extended to 64 bits
    }
    return computeRawVarint64Size(value);
  }

  public static int computeRawVarint64Size(long value) {
    int size = 1;
    while ((value & ~0x7FL) != 0) {
      value >>>= 7;
      size++;
    }
    return size;
  }

  public static int computeStringSizeNoTag(String value) {
    int length = value.getBytes(StandardCharsets.UTF_8).length;
    return computeRawVarint32Size(length) + length;
  }

  public static int computeStringSize(int fieldNumber, String value) {
    return computeTagSize(fieldNumber) + computeStringSizeNoTag(value);
  }

  public static int computeBytesSize(int fieldNumber, byte[] value) {
    return computeTagSize(fieldNumber) + computeRawVarint32Size(value.length) + value.length;
  }

  public static int computeDoubleSize(int fieldNumber, double value) {
    return computeTagSize(fieldNumber) + 8;
  }

  public static int computeFloatSize(int fieldNumber, float value) {
    return computeTagSize(fieldNumber) + 4;
  }

  public static int computeBoolSize(int fieldNumber, boolean value) {
    return computeTagSize(fieldNumber) + 1;
  }

  public static int computeInt32Size(int fieldNumber, int value) {
    return computeTagSize(fieldNumber) + computeRawVarint32Size(value);
  }

  /** Size of an int64 field. */
  public static int u(int fieldNumber, long value) {
    return computeTagSize(fieldNumber) + computeRawVarint64Size(value);
  }

  /** Size of a sub-message field: tag, length prefix and the message. */
  public static int w(int fieldNumber, MessageNano value) {
    int size = value.getSerializedSize();
    return computeTagSize(fieldNumber) + computeRawVarint32Size(size) + size;
  }

  // --- writes ---

  public void writeTag(int fieldNumber, int wireType) throws IOException {
    writeRawVarint32(FieldUtil.makeTag(fieldNumber, wireType));
  }

  public void writeString(int fieldNumber, String value) throws IOException {
    writeTag(fieldNumber, FieldUtil.WIRETYPE_LENGTH_DELIMITED);
    byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
    writeRawVarint32(bytes.length);
    writeRawBytes(bytes);
  }

  public void writeBytes(int fieldNumber, byte[] value) throws IOException {
    writeTag(fieldNumber, FieldUtil.WIRETYPE_LENGTH_DELIMITED);
    writeRawVarint32(value.length);
    writeRawBytes(value);
  }

  public void writeDouble(int fieldNumber, double value) throws IOException {
    writeTag(fieldNumber, FieldUtil.WIRETYPE_FIXED64);
    writeRawLittleEndian64(Double.doubleToLongBits(value));
  }

  public void writeFloat(int fieldNumber, float value) throws IOException {
    writeTag(fieldNumber, FieldUtil.WIRETYPE_FIXED32);
    writeRawLittleEndian32(Float.floatToIntBits(value));
  }

  public void writeBool(int fieldNumber, boolean value) throws IOException {
    writeTag(fieldNumber, FieldUtil.WIRETYPE_VARINT);
    writeRawByte(value ? 1 : 0);
  }

  public void writeInt32(int fieldNumber, int value) throws IOException {
    writeTag(fieldNumber, FieldUtil.WIRETYPE_VARINT);
    writeRawVarint32(value);
  }

  /** Writes an int64 field. */
  public void r0(int fieldNumber, long value) throws IOException {
    writeTag(fieldNumber, FieldUtil.WIRETYPE_VARINT);
    writeRawVarint64(value);
  }

  /** Writes a sub-message field: tag, length prefix and the message. */
  public void t0(int fieldNumber, MessageNano value) throws IOException {
    writeTag(fieldNumber, FieldUtil.WIRETYPE_LENGTH_DELIMITED);
    writeRawVarint32(value.getCachedSize());
    value.writeTo(this);
  }

  public void writeRawVarint32(int value) throws IOException {
    if (value < 0) {
      writeRawVarint64(value);
    } else {
      writeRawVarint64(value & 0xffffffffL);
    }
  }

  public void writeRawVarint64(long value) throws IOException {
    while ((value & ~0x7FL) != 0) {
      writeRawByte(((int) value & 0x7F) | 0x80);
      value >>>= 7;
    }
    writeRawByte((int) value);
  }

  public void writeRawLittleEndian32(int value) throws IOException {
    for (int i = 0; i < 4; i++) {
      writeRawByte(value >>> (8 * i));
    }
  }

  public void writeRawLittleEndian64(long value) throws IOException {
    writeRawLittleEndian32((int) value);
    writeRawLittleEndian32((int) (value >>> 32));
  }

  public void writeRawBytes(byte[] value) throws IOException {
    if (limit - position < value.length) {
      throw new IOException("CodedOutputStream was writing to a flat byte array and ran out of space.");
    }
    System.arraycopy(value, 0, buffer, position, value.length);
    position += value.length;
  }

  public void writeRawByte(int value) throws IOException {
    // Running out of room throws a plain IOException with this fixed message, both here and in
    // writeRawBytes; protobuf-nano throws its OutOfSpaceException subclass, whose message also
    // gives the position and the limit.
    if (position == limit) {
      throw new IOException("CodedOutputStream was writing to a flat byte array and ran out of space.");
    }
    buffer[position++] = (byte) value;
  }

  public void checkNoSpaceLeft() {
    if (limit != position) {
      throw new IllegalStateException("Did not write as much data as expected.");
    }
  }
}
