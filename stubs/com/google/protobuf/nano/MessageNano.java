// Stand-in for protobuf-nano (com.google.protobuf.nano): the base of every message, with the
// static toByteArray/mergeFrom that encode and decode the protobuf wire format.
package com.google.protobuf.nano;

import d.p.d.a.ProtoInput;

import java.io.IOException;

public abstract class MessageNano {
  protected volatile int cachedSize = -1;

  public int getCachedSize() {
    if (cachedSize < 0) {
      getSerializedSize();
    }
    return cachedSize;
  }

  public int getSerializedSize() {
    int size = computeSerializedSize();
    cachedSize = size;
    return size;
  }

  /** Size of the fields the base writes; messages add theirs. */
  protected int computeSerializedSize() {
    return 0;
  }

  public void writeTo(CodedOutputByteBufferNano output) throws IOException {
  }

  public abstract MessageNano mergeFrom(ProtoInput input) throws IOException;

  public static byte[] toByteArray(MessageNano msg) {
    byte[] result = new byte[msg.getSerializedSize()];
    CodedOutputByteBufferNano output = CodedOutputByteBufferNano.newInstance(result);
    try {
      msg.writeTo(output);
    } catch (IOException e) {
      throw new RuntimeException("Serializing to a byte array threw an IOException", e);
    }
    output.checkNoSpaceLeft();
    return result;
  }

  public static <T extends MessageNano> T mergeFrom(T msg, byte[] data)
      throws InvalidProtocolBufferNanoException {
    try {
      ProtoInput input = new ProtoInput(data, 0, data.length);
      msg.mergeFrom(input);
      input.checkLastTagWas(0);
      return msg;
    } catch (InvalidProtocolBufferNanoException e) {
      throw e;
    } catch (IOException e) {
      throw new RuntimeException("Reading from a byte array threw an IOException", e);
    }
  }
}
