/*
 * Carries two maps, string keys to longs (field 1) and string keys to doubles (field 2), plus a
 * nested message of its own type (field 3), and converts them to and from protocol buffer wire
 * bytes. A null map or a null nested message is left out of both the size and the output.
 * mergeFrom adds map entries one tag at a time until input ends.
 */
package d.g.c.a;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import d.p.d.a.BundleSerializer;
import d.p.d.a.FieldUtil;
import d.p.d.a.ProtoInput;

import java.io.IOException;
import java.util.Map;

/** Protocol buffer message with field numbers 1 to 3. */
public final class CmsExtra extends BundleSerializer {
  public Map<String, Long> eventIds;
  public Map<String, Double> scores;
  /**
   * Same type as the enclosing message, so instances can nest as deeply as the input supplies.
   */
  public CmsExtra popupConfig;

  public CmsExtra() {
    clear();
  }

  public static CmsExtra parseFrom(byte[] bytes) throws InvalidProtocolBufferNanoException {
    CmsExtra message = new CmsExtra();
    BundleSerializer.mergeFrom(message, bytes);
    return message;
  }

  public CmsExtra clear() {
    this.eventIds = null;
    this.scores = null;
    this.popupConfig = null;
    this.cachedSize = -1;
    return this;
  }

  @Override
  public int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (this.eventIds != null) {
      // The map helpers receive the field number, and it matches the number writeTo passes for the
      // same map.
      size += InternalNano.computeMapFieldSize(this.eventIds, 1);
    }
    if (this.scores != null) {
      size += InternalNano.computeMapFieldSize(this.scores, 2);
    }
    if (this.popupConfig != null) {
      size += CodedOutputByteBufferNano.w(3, this.popupConfig);
    }
    return size;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output) throws IOException {
    if (this.eventIds != null) {
      InternalNano.serializeMapField(output, this.eventIds, 1);
    }
    if (this.scores != null) {
      InternalNano.serializeMapField(output, this.scores, 2);
    }
    if (this.popupConfig != null) {
      output.t0(3, this.popupConfig);
    }
    super.writeTo(output);
  }

  @Override
  public CmsExtra mergeFrom(ProtoInput input) throws IOException {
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
          // Each tag-10 record is one map entry. The field is reassigned from the call's result,
          // so the helper decides which map instance holds the entries afterward, including when
          // the field was null.
          this.eventIds = InternalNano.mergeMapEntry(input, this.eventIds, 0L);
          break;
        }
        case 18: {
          this.scores = InternalNano.mergeMapEntry(input, this.scores, 0.0);
          break;
        }
        // 26 is field 3 with wire type 2; a repeat merges into the existing popupConfig.
        case 26: {
          if (this.popupConfig == null) {
            this.popupConfig = new CmsExtra();
          }
          input.readMessage(this.popupConfig);
          break;
        }
      }
    }
  }
}
