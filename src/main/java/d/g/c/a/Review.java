/*
 * Holds a message of three strings and one nested CommentImage, and moves it to and from the
 * protocol buffer wire format. parseFrom builds a cleared instance and hands the bytes to
 * BundleSerializer.mergeFrom, which drives mergeFrom here. computeSerializedSize and writeTo skip
 * the same default values, so the counted size matches the bytes written. emptyArray gives out one
 * shared zero-length array.
 */
package d.g.c.a;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import d.p.d.a.BundleSerializer;
import d.p.d.a.EmptyLocks;
import d.p.d.a.FieldUtil;
import d.p.d.a.ProtoInput;

import java.io.IOException;

/** Protocol buffer message with field numbers 1 to 5. */
public final class Review extends BundleSerializer {
  public static volatile Review[] emptyCache;

  public String title;
  public String videoId;
  public String duration;
  public CommentImage cover;

  /**
   * Double-checked locking: the lock on EmptyLocks.LOCK is taken only while the cache is still
   * null, and the second check stops two threads from each making an array. After the first call,
   * the same instance is returned every time.
   */
  public static Review[] emptyArray() {
    if (emptyCache == null) {
      synchronized (EmptyLocks.LOCK) {
        if (emptyCache == null) {
          emptyCache = new Review[0];
        }
      }
    }
    return emptyCache;
  }

  public Review() {
    clear();
  }

  public static Review parseFrom(byte[] bytes) throws InvalidProtocolBufferNanoException {
    Review message = new Review();
    BundleSerializer.mergeFrom(message, bytes);
    return message;
  }

  public Review clear() {
    this.title = "";
    this.videoId = "";
    this.duration = "";
    this.cover = null;
    this.cachedSize = -1;
    return this;
  }

  @Override
  public int computeSerializedSize() {
    int size = super.computeSerializedSize();
    // Empty strings are left out of the output, and equals is called on each field, so these
    // fields must never be null; clear sets each one to "" for that reason.
    if (!this.title.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(1, this.title);
    }
    if (!this.videoId.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(2, this.videoId);
    }
    if (!this.duration.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(3, this.duration);
    }
    if (this.cover != null) {
      size += CodedOutputByteBufferNano.w(4, this.cover);
    }
    return size;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output) throws IOException {
    if (!this.title.equals("")) {
      output.writeString(1, this.title);
    }
    if (!this.videoId.equals("")) {
      output.writeString(2, this.videoId);
    }
    if (!this.duration.equals("")) {
      output.writeString(3, this.duration);
    }
    if (this.cover != null) {
      output.t0(4, this.cover);
    }
    super.writeTo(output);
  }

  @Override
  public Review mergeFrom(ProtoInput input) throws IOException {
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
          this.videoId = input.readString();
          break;
        }
        case 26: {
          this.duration = input.readString();
          break;
        }
        // Tag 34 is field 4 with wire type 2 (4 << 3 | 2). An existing cover object is passed to
        // readMessage rather than replaced by a new one.
        case 34: {
          if (this.cover == null) {
            this.cover = new CommentImage();
          }
          input.readMessage(this.cover);
          break;
        }
      }
    }
  }
}
