/*
 * Groups up to six image URL messages for one comment image as protocol buffer fields 1 to 6, each
 * optional and length-delimited. Size and output skip null entries and keep the same field order.
 * mergeFrom creates a target the first time a field appears and merges later records into it.
 * emptyArray hands out one shared zero-length array, which CommentInfo2 uses as the default for
 * its image list.
 */
package d.g.c.a;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import d.p.d.a.BundleSerializer;
import d.p.d.a.EmptyLocks;
import d.p.d.a.FieldUtil;
import d.p.d.a.ProtoInput;

import java.io.IOException;

/** Protocol buffer message with field numbers 1 to 6. */
public final class CommentImage extends BundleSerializer {
  /**
   * Lazily created shared empty array; it is volatile, so a published reference is seen fully
   * built.
   */
  public static volatile CommentImage[] emptyCache;

  public ImageUrl original;
  public ImageUrl thumbnail;
  public ImageUrl staticImage;
  public ImageUrl gifImage;
  public ImageUrl size;
  public ImageUrl imageUrl;

  /**
   * Checks once without the lock and again inside it, so the array is built at most once even when
   * threads race.
   */
  public static CommentImage[] emptyArray() {
    if (emptyCache == null) {
      synchronized (EmptyLocks.LOCK) {
        if (emptyCache == null) {
          emptyCache = new CommentImage[0];
        }
      }
    }
    return emptyCache;
  }

  public CommentImage() {
    clear();
  }

  public static CommentImage parseFrom(byte[] bytes) throws InvalidProtocolBufferNanoException {
    CommentImage message = new CommentImage();
    BundleSerializer.mergeFrom(message, bytes);
    return message;
  }

  /**
   * Every URL becomes null, meaning absent, and -1 marks the cached size as stale.
   */
  public CommentImage clear() {
    this.original = null;
    this.thumbnail = null;
    this.staticImage = null;
    this.gifImage = null;
    this.size = null;
    this.imageUrl = null;
    this.cachedSize = -1;
    return this;
  }

  @Override
  public int computeSerializedSize() {
    // Base size comes first; writeTo mirrors this order and writes the base output last.
    int size = super.computeSerializedSize();
    if (this.original != null) {
      size += CodedOutputByteBufferNano.w(1, this.original);
    }
    if (this.thumbnail != null) {
      size += CodedOutputByteBufferNano.w(2, this.thumbnail);
    }
    if (this.staticImage != null) {
      size += CodedOutputByteBufferNano.w(3, this.staticImage);
    }
    if (this.gifImage != null) {
      size += CodedOutputByteBufferNano.w(4, this.gifImage);
    }
    if (this.size != null) {
      size += CodedOutputByteBufferNano.w(5, this.size);
    }
    if (this.imageUrl != null) {
      size += CodedOutputByteBufferNano.w(6, this.imageUrl);
    }
    return size;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output) throws IOException {
    if (this.original != null) {
      output.t0(1, this.original);
    }
    if (this.thumbnail != null) {
      output.t0(2, this.thumbnail);
    }
    if (this.staticImage != null) {
      output.t0(3, this.staticImage);
    }
    if (this.gifImage != null) {
      output.t0(4, this.gifImage);
    }
    if (this.size != null) {
      output.t0(5, this.size);
    }
    if (this.imageUrl != null) {
      output.t0(6, this.imageUrl);
    }
    super.writeTo(output);
  }

  @Override
  public CommentImage mergeFrom(ProtoInput input) throws IOException {
    // Loops until tag 0 or a tag that skipField declines; in both cases, fields merged so far stay
    // set. Unrecognised field numbers are skipped and parsing continues.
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
          if (this.original == null) {
            this.original = new ImageUrl();
          }
          input.readMessage(this.original);
          break;
        }
        case 18: {
          if (this.thumbnail == null) {
            this.thumbnail = new ImageUrl();
          }
          input.readMessage(this.thumbnail);
          break;
        }
        case 26: {
          if (this.staticImage == null) {
            this.staticImage = new ImageUrl();
          }
          input.readMessage(this.staticImage);
          break;
        }
        case 34: {
          if (this.gifImage == null) {
            this.gifImage = new ImageUrl();
          }
          input.readMessage(this.gifImage);
          break;
        }
        // 42 is field 5 with wire type 2 (5 × 8 + 2); every case number here is the field number
        // times 8 plus 2.
        case 42: {
          if (this.size == null) {
            this.size = new ImageUrl();
          }
          input.readMessage(this.size);
          break;
        }
        case 50: {
          if (this.imageUrl == null) {
            this.imageUrl = new ImageUrl();
          }
          input.readMessage(this.imageUrl);
          break;
        }
      }
    }
  }
}
