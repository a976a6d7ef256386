// Stand-in for protobuf-nano (com.google.protobuf.nano): map fields, each entry a length-delimited
// message with the key as field 1 (string) and the value as field 2 (string, int64 or double).
package com.google.protobuf.nano;

import d.p.d.a.FieldUtil;
import d.p.d.a.ProtoInput;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public final class InternalNano {
  private InternalNano() {
  }

  private static int valueSize(Object value) {
    if (value instanceof String) {
      return CodedOutputByteBufferNano.computeStringSize(2, (String) value);
    } else if (value instanceof Double) {
      return CodedOutputByteBufferNano.computeDoubleSize(2, (Double) value);
    }
    return CodedOutputByteBufferNano.u(2, ((Number) value).longValue());
  }

  private static int entrySize(String key, Object value) {
    return CodedOutputByteBufferNano.computeStringSize(1, key) + valueSize(value);
  }

  public static int computeMapFieldSize(Map<String, ?> map, int number) {
    int size = 0;
    for (Map.Entry<String, ?> e : map.entrySet()) {
      // Entries with a null key or value are skipped here and in serializeMapField;
      // protobuf-nano's serializeMapField throws IllegalStateException for them.
      if (e.getKey() == null || e.getValue() == null) {
        continue;
      }
      int entry = entrySize(e.getKey(), e.getValue());
      size += CodedOutputByteBufferNano.computeTagSize(number)
          + CodedOutputByteBufferNano.computeRawVarint32Size(entry) + entry;
    }
    return size;
  }

  public static void serializeMapField(CodedOutputByteBufferNano output, Map<String, ?> map, int number)
      throws IOException {
    for (Map.Entry<String, ?> e : map.entrySet()) {
      Object value = e.getValue();
      if (e.getKey() == null || value == null) {
        continue;
      }
      output.writeTag(number, FieldUtil.WIRETYPE_LENGTH_DELIMITED);
      output.writeRawVarint32(entrySize(e.getKey(), value));
      output.writeString(1, e.getKey());
      if (value instanceof String) {
        output.writeString(2, (String) value);
      } else if (value instanceof Double) {
        output.writeDouble(2, (Double) value);
      } else {
        output.r0(2, ((Number) value).longValue());
      }
    }
  }

  /** Reads one entry (its tag already read) into {@code map}; the default value gives the type. */
  @SuppressWarnings("unchecked")
  public static <V> Map<String, V> mergeMapEntry(ProtoInput input, Map<String, V> map, V defaultValue)
      throws IOException {
    if (map == null) {
      map = new LinkedHashMap<>();
    }
    int oldLimit = input.pushLimit(input.readRawVarint32());
    String key = "";
    Object value = defaultValue;
    while (true) {
      int tag = input.readTag();
      if (tag == 0) {
        break;
      } else if (tag == 10) {
        key = input.readString();
      } else if (tag == 18 && defaultValue instanceof String) {
        value = input.readString();
      } else if (tag == 17 && defaultValue instanceof Double) {
        value = input.readDouble();
      } else if (tag == 16 && defaultValue instanceof Long) {
        value = input.readInt64();
      } else if (!FieldUtil.skipField(input, tag)) {
        break;
      }
    }
    input.checkLastTagWas(0);
    input.popLimit(oldLimit);
    map.put(key, (V) value);
    return map;
  }
}
