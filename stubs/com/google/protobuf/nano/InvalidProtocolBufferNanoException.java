// Stand-in for protobuf-nano (com.google.protobuf.nano): thrown when bytes are not a valid message.
package com.google.protobuf.nano;

import java.io.IOException;

public class InvalidProtocolBufferNanoException extends IOException {
  public InvalidProtocolBufferNanoException(String description) {
    super(description);
  }
}
