/*
 * Groups an original and a thumbnail ImageUrl as protocol buffer fields 1 and 2, with a static
 * helper that hands out one shared zero-length ItemImages array. Size and write skip either image
 * when it is null. mergeFrom creates each image only on first sight of its tag and merges later
 * occurrences into the same object.
 */
package d.g.c.a;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import d.p.d.a.BundleSerializer;
import d.p.d.a.EmptyLocks;
import d.p.d.a.FieldUtil;
import d.p.d.a.ProtoInput;

import java.io.IOException;

/** Protocol buffer message with field numbers 1 and 2. */
public final class ItemImages extends BundleSerializer {
  /**
   * Written at most once under the lock and read without it; volatile makes the new array visible
   * to threads that then see it as non-null.
   */
  public static volatile ItemImages[] emptyCache;

  public ImageUrl original;
  public ImageUrl thumbnail;

  /**
   * The first null check avoids taking the lock once the array exists. The second check, inside
   * the lock, stops two threads that both saw null from each creating an array, so every call
   * after that returns the same instance.
   */
  public static ItemImages[] emptyArray() {
    if (emptyCache == null) {
      synchronized (EmptyLocks.LOCK) {
        if (emptyCache == null) {
          emptyCache = new ItemImages[0];
        }
      }
    }
    return emptyCache;
  }

  public ItemImages() {
    clear();
  }

  public static ItemImages parseFrom(byte[] bytes) throws InvalidProtocolBufferNanoException {
    ItemImages message = new ItemImages();
    BundleSerializer.mergeFrom(message, bytes);
    return message;
  }

  public ItemImages clear() {
    this.original = null;
    this.thumbnail = null;
    this.cachedSize = -1;
    return this;
  }

  @Override
  public int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (this.original != null) {
      size += CodedOutputByteBufferNano.w(1, this.original);
    }
    if (this.thumbnail != null) {
      size += CodedOutputByteBufferNano.w(2, this.thumbnail);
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
    super.writeTo(output);
  }

  @Override
  public ItemImages mergeFrom(ProtoInput input) throws IOException {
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
      }
    }
  }
}
