package d.g.c.a;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import d.p.d.a.BundleSerializer;
import d.p.d.a.EmptyLocks;
import d.p.d.a.FieldUtil;
import d.p.d.a.ProtoInput;

import java.io.IOException;

/** Protocol buffer message with field numbers 1 to 10. */
public final class ItemImages extends BundleSerializer {
  public static volatile ItemImages[] emptyCache;

  public ImageUrl original;
  public ImageUrl thumbnail;
  public ImageUrl icon;
  public ImageUrl appIcon;
  public ImageUrl iconImage;
  public ImageUrl image;
  public ImageUrl info;
  public ImageUrl kind;
  public ImageUrl name;
  public ImageUrl imageInfo;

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
    this.icon = null;
    this.appIcon = null;
    this.iconImage = null;
    this.image = null;
    this.info = null;
    this.kind = null;
    this.name = null;
    this.imageInfo = null;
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
    if (this.icon != null) {
      size += CodedOutputByteBufferNano.w(3, this.icon);
    }
    if (this.appIcon != null) {
      size += CodedOutputByteBufferNano.w(4, this.appIcon);
    }
    if (this.iconImage != null) {
      size += CodedOutputByteBufferNano.w(5, this.iconImage);
    }
    if (this.image != null) {
      size += CodedOutputByteBufferNano.w(6, this.image);
    }
    if (this.info != null) {
      size += CodedOutputByteBufferNano.w(7, this.info);
    }
    if (this.kind != null) {
      size += CodedOutputByteBufferNano.w(8, this.kind);
    }
    if (this.name != null) {
      size += CodedOutputByteBufferNano.w(9, this.name);
    }
    if (this.imageInfo != null) {
      size += CodedOutputByteBufferNano.w(10, this.imageInfo);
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
    if (this.icon != null) {
      output.t0(3, this.icon);
    }
    if (this.appIcon != null) {
      output.t0(4, this.appIcon);
    }
    if (this.iconImage != null) {
      output.t0(5, this.iconImage);
    }
    if (this.image != null) {
      output.t0(6, this.image);
    }
    if (this.info != null) {
      output.t0(7, this.info);
    }
    if (this.kind != null) {
      output.t0(8, this.kind);
    }
    if (this.name != null) {
      output.t0(9, this.name);
    }
    if (this.imageInfo != null) {
      output.t0(10, this.imageInfo);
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
        case 26: {
          if (this.icon == null) {
            this.icon = new ImageUrl();
          }
          input.readMessage(this.icon);
          break;
        }
        case 34: {
          if (this.appIcon == null) {
            this.appIcon = new ImageUrl();
          }
          input.readMessage(this.appIcon);
          break;
        }
        case 42: {
          if (this.iconImage == null) {
            this.iconImage = new ImageUrl();
          }
          input.readMessage(this.iconImage);
          break;
        }
        case 50: {
          if (this.image == null) {
            this.image = new ImageUrl();
          }
          input.readMessage(this.image);
          break;
        }
        case 58: {
          if (this.info == null) {
            this.info = new ImageUrl();
          }
          input.readMessage(this.info);
          break;
        }
        case 66: {
          if (this.kind == null) {
            this.kind = new ImageUrl();
          }
          input.readMessage(this.kind);
          break;
        }
        case 74: {
          if (this.name == null) {
            this.name = new ImageUrl();
          }
          input.readMessage(this.name);
          break;
        }
        case 82: {
          if (this.imageInfo == null) {
            this.imageInfo = new ImageUrl();
          }
          input.readMessage(this.imageInfo);
          break;
        }
      }
    }
  }
}
